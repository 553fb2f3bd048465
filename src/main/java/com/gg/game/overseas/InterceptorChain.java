/*
 * Forms HttpClient's request pipeline. Each proceed call hands the request to the interceptor at
 * index, with a new chain one step further on. The interceptor passes the request on by calling
 * proceed on that chain. Once the index passes the last interceptor, exchange writes the request
 * to the connection given in that final call and reads the status and body into a Response. I/O
 * errors leave as an unchecked exception, which HttpClient.send answers as a generic failure.
 */
package com.gg.game.overseas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Runs a request through the interceptors in turn; after the last one it sends the request on
 * the allocated connection and reads the response.
 */
public final class InterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    private final StreamAllocation streamAllocation;

    /**
     * Package-private: chains are built by HttpClient for index 0 and by proceed for later steps.
     */
    InterceptorChain(List<Interceptor> interceptors, int index, Request request, StreamAllocation streamAllocation) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.streamAllocation = streamAllocation;
    }

    @Override
    public Request request() {
        return request;
    }

    public StreamAllocation streamAllocation() {
        return streamAllocation;
    }

    public Response proceed(Request request, StreamAllocation streamAllocation, HttpURLConnection stream,
                            HttpURLConnection connection) {
        if (index < interceptors.size()) {
            // The list is shared and never copied; only the index moves, so an interceptor that
            // never calls proceed on next ends the chain with its own Response.
            InterceptorChain next = new InterceptorChain(interceptors, index + 1, request, streamAllocation);
            return interceptors.get(index).intercept(next);
        }
        try {
            // The terminal step sends on the connection argument that the last interceptor passed
            // in; the stream argument is not read here.
            return exchange(request, connection);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Disconnects after both success and failure, so each connection serves one request.
            connection.disconnect();
        }
    }

    private static Response exchange(Request request, HttpURLConnection connection) throws IOException {
        connection.setRequestMethod(request.method);
        if (request.headers != null) {
            for (Map.Entry<String, ?> header : request.headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
        }
        if (request.body != null) {
            connection.setDoOutput(true);
            // Set after the custom headers, so it replaces any Content-Type among them; a GET has
            // no body and gets neither this header nor an output stream.
            connection.setRequestProperty(Constants.CONTENT_TYPE_HEADER, "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int code = connection.getResponseCode();
        // For 400 and above HttpURLConnection throws from getInputStream, so the error stream is
        // read instead; it may be null, which read handles.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new Response(code, read(in));
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            // A missing stream becomes an empty body, which HttpClient.parse turns into an empty
            // JSONObject.
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoding happens once, after all bytes are collected, so a multi-byte character split
        // across two 4096-byte reads stays intact.
        return out.toString("UTF-8");
    }
}
