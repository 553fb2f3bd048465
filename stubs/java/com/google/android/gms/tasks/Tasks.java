/* Stand-in for Google Play services' Tasks (Google Play services not served): makes completed tasks. */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new CompletedTask<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        if (exception == null) {
            throw new IllegalArgumentException("exception must not be null");
        }
        return new CompletedTask<>(null, exception);
    }

    private static final class CompletedTask<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        CompletedTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public T getResult() {
            if (exception != null) {
                // A failed task gives IllegalStateException here, where the library throws
                // RuntimeExecutionException wrapping the failure.
                throw new IllegalStateException("Task failed: " + exception.getMessage(), exception);
            }
            return result;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> type) throws X {
            if (exception != null && type.isInstance(exception)) {
                throw type.cast(exception);
            }
            return getResult();
        }
    }
}
