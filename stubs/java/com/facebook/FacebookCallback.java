/* Stand-in for the Facebook SDK's FacebookCallback (Facebook not served): the outcome of a login or
   share screen. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
