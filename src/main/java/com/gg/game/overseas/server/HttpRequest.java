/*
 * Holds one parsed HTTP request: method, path, version, header map and body text. InfoServer fills
 * it while reading a client, then reads back the version for the status line and the headers to
 * find Content-Length.
 */
package com.gg.game.overseas.server;

import java.util.Map;

public class HttpRequest {
    /**
     * 请求方式：GET|POST
     */
    private String method;
    /**
     * 资源地址：/dir/index.html
     */
    private String path;

    /**
     * 协议版本：HTTP/1.1
     */
    private String version;
    /**
     * 请求头
     */
    private Map<String, String> headers;
    /**
     * 请求体
     */
    private String body;


    /**
     * Stays null until setHeaders runs; readHeaders sets a map, possibly empty, before readBody
     * reads it.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
