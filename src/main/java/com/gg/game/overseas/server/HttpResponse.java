/*
 * Holds the parts of an HTTP response before InfoServer writes them out as text: version, status
 * code and reason on the status line, then headers and body.
 */
package com.gg.game.overseas.server;

import java.util.Map;

public class HttpResponse {
    /***
     * 状态行
     *   HTTP/1.1 200 OK
     */
    //协议版本
    private String version;
    //状态码
    private int statusCode;
    //状态原因
    private String reason;
    /**
     * 响应头
     */
    private Map<String, String> headers;
    /**
     * 响应正文
     */
    private String body;

    /**
     * Defaults to 0 until set; InfoServer sets 200 before writing the status line.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReason() {
        return reason;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public String getVersion() {
        return version;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
