package com.gg.game.overseas;

/**
 * HTTP status and body of an answered request.
 */
public final class Response {
    final int code;
    final String body;

    Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
