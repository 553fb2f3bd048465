/*
 * Immutable holder of one request's URL, method, body and headers; the fields are visible only
 * inside the package, and only the method has a public getter.
 */
package com.gg.game.overseas;

import java.util.Map;

/**
 * One HTTP request of HttpClient.
 */
public final class Request {
    final String url;
    final String method;
    final String body;
    /**
     * The header map is stored as given, so changes the caller makes to it later show here.
     */
    final Map<String, ?> headers;

    Request(String url, String method, String body, Map<String, ?> headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }

    public String method() {
        return method;
    }
}
