package com.gg.game.overseas;

/**
 * One link of HttpClient's request chain.
 */
public interface Interceptor {
    Response intercept(Chain chain);

    interface Chain {
        Request request();
    }
}
