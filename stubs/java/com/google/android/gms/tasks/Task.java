/* Stand-in for Google Play services' Task (Google Play services not served): the stand-in's tasks are
   already complete when handed out, either with a result or with a failure. */
package com.google.android.gms.tasks;

public abstract class Task<T> {

    /**
     * @throws IllegalStateException wrapping the failure, if the task failed
     */
    public abstract T getResult();

    /**
     * @throws X the failure, if the task failed with an X
     * @throws IllegalStateException wrapping the failure, if the task failed with something else
     */
    public abstract <X extends Throwable> T getResult(Class<X> type) throws X;
}
