/*
 * Runs a small debug HTTP server on port 9060 that answers every request it can parse with a JSON
 * snapshot of SDK settings. start binds and accepts connections on a background thread and gives
 * each connection a thread of its own. That thread parses the request and writes back a response
 * built as an HttpResponse. stop clears the shared running flag and closes the listening socket.
 * The request changes nothing in the answer except the protocol version echoed in the status line.
 */
package com.gg.game.overseas.server;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;
import com.gg.game.overseas.AppContextHolder;
import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.ServiceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 用于SDK内部调试
 */
public class InfoServer {
    private ServerSocket serverSocket;
    /**
     * volatile because stop runs on a different thread from the accept loop that reads it.
     */
    private volatile boolean running = false;

    public void start() {
        running = true;
        new Thread(){
            @Override
            public void run() {
                try {
                    // If the port is taken, the IOException is printed and the thread ends with
                    // nothing listening.
                    serverSocket = new ServerSocket(9060);
                    while (running){
                        // accept blocks; closing the socket from stop makes it throw a
                        // SocketException, which exits the loop through the catch below.
                        Socket socket = serverSocket.accept();
                        handleClient(socket);
                    }
                    // A stop that came before the bind found no socket to close.
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Clearing running alone would leave accept blocked until one more client connects, so the
     * socket is closed too.
     */
    public void stop(){
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleClient(Socket socket) {
        new Thread(){
            @Override
            public void run() {
                try {
                    //输入流
                    InputStream is = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    // Request line, then headers up to the blank line, then body must be read in
                    // this order from one reader. A bad request line or header throws, no response
                    // is written, and the finally block still closes the socket.
                    HttpRequest request = new HttpRequest();
                    //请求行
                    readRequestLine(reader, request);
                    //请求头
                    readHeaders(reader, request);
                    //请求体
                    readBody(reader, request);
                    OutputStream out = socket.getOutputStream();
                    PrintWriter pw = new PrintWriter(out);
                    String content;
                    // Any exception while gathering values replaces the body with its toString,
                    // which is still sent with status 200 and a JSON content type.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("debug", Logger.isDebug());
                        jsonObject.put("gg_sdk_version",GGDataSupport.getSdkVersion());
                        jsonObject.put("facebook_sdk_version",FacebookSdk.getSdkVersion());
                        jsonObject.put("adjust_sdk_version",Adjust.getDefaultInstance().getSdkVersion());
                        jsonObject.put("log_url", ServiceManager.getInstance().getLogUrl());
                        jsonObject.put("google_server_client_id", ResourceUtil.getString(AppContextHolder.getContext(), "server_client_id"));
                        jsonObject.put("facebook_app_id", ResourceUtil.getString(AppContextHolder.getContext(), "facebook_app_id"));
                        jsonObject.put("login_url", ServiceManager.getInstance().getLoginUrl());
                        jsonObject.put("payment_url", ServiceManager.getInstance().getPayUrl());
                        content = jsonObject.toString();
                    } catch (Exception e) {
                        content = e.toString();
                    }
                    String respMsg = buildResponse(request, content);
                    // PrintWriter encodes with the default charset, the same one getBytes used for
                    // Content-Length, so the declared length matches the body bytes.
                    pw.print(respMsg);
                    pw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }



    /**
     * 构建响应
     */
    private String buildResponse(HttpRequest request, String content) {
        // Example: for a request that said HTTP/1.1, content {"debug":true} yields the line
        // "HTTP/1.1 200 ok", the headers Content-Type and Content-Length:14, a blank line, then
        // the body.
        HttpResponse response = new HttpResponse();
        response.setStatusCode(200);
        response.setReason("ok");
        response.setVersion(request.getVersion());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Counts encoded bytes, not chars: with UTF-8, Android's default, "é" counts as 2.
        headers.put("Content-Length", String.valueOf(content.getBytes().length));
        response.setHeaders(headers);
        response.setBody(content);
        StringBuilder builder = new StringBuilder();
        writeStatusLine(response, builder);
        writeHeaders(response, builder);
        writeBody(response, builder);
        return builder.toString();
    }
    /**
     * 写状态行
     */
    private void writeStatusLine(HttpResponse response,
                                        StringBuilder builder) {
        //HTTP/1.1 200 OK\n
        builder.append(response.getVersion());
        builder.append(" ");
        builder.append(response.getStatusCode());
        builder.append(" ");
        builder.append(response.getReason());
        builder.append("\n");
    }

    /**
     * 写响应头
     */
    private void writeHeaders(HttpResponse response,
                                     StringBuilder builder) {
        Map<String, String> headers = response.getHeaders();
        // HashMap iteration order is unspecified, so the two headers may come out in either order.
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            builder.append(entry.getKey());
            builder.append(":");
            builder.append(entry.getValue());
            builder.append("\n");
        }
        //用于分隔响应头和响应体
        builder.append("\n");
    }
    /**
     * 写响应体内容
     */
    private void writeBody(HttpResponse response,
                                  StringBuilder builder) {
        // Nothing follows the body; the client finds its end by Content-Length or by the socket
        // closing.
        builder.append(response.getBody());
    }

    /**
     * 读取请求行
     */
    private void readRequestLine(BufferedReader reader,
                                        HttpRequest request) throws IOException {
        //GET /dir/index.html HTTP/1.1\n
        String line = reader.readLine();
        // A null line means the client closed before sending anything; it becomes an empty array
        // so the length check rejects it too.
        String []block = line == null ? new String[0] : line.split(" ");
        // "GET /info HTTP/1.1" gives method, path and version; a double space or a missing version
        // gives a count other than three and fails.
        if (block.length != 3) {
            throw new IOException("bad request line: " + line);
        }
        request.setMethod(block[0]);
        request.setPath(block[1]);
        request.setVersion(block[2]);
    }

    /**
     * 读取请求头
     */
    private void readHeaders(BufferedReader reader,
                                             HttpRequest request) throws IOException {
        Map<String, String> headers = new HashMap<>(16);
        String line = reader.readLine();
        // 当读取到空行时，标识所有头部信息读取完毕。
        while (!"".equals(line)) {
            // Splits at the first colon only, so "Host: localhost:9060" keeps localhost:9060 as
            // the value. End of stream before the blank line arrives as null and fails here.
            String[] headerParts = line == null ? new String[0] : line.split(":", 2);
            if (headerParts.length != 2) {
                throw new IOException("bad header line: " + line);
            }
            // A repeated header name overwrites the earlier value, and names keep the client's
            // case.
            headers.put(headerParts[0].trim(), headerParts[1].trim());
            line = reader.readLine();
        }
        request.setHeaders(headers);
    }

    /**
     * 读取请求体
     */
    private void readBody(BufferedReader reader,
                                                      HttpRequest request) throws IOException {
        Map<String, String> headers = request.getHeaders();
        // Lookup is by exact key, so a header sent as content-length is not found and no body is
        // read.
        String strContentLength = headers.get("Content-Length");
        int contentLength;
        try {
            // A missing header counts as 0 and a non-numeric one returns early; either way the
            // body stays null.
            contentLength = Integer.parseInt(strContentLength == null ? "0" : strContentLength);
        } catch (NumberFormatException e) {
            return;
        }
        if (contentLength <= 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        // Each read takes at most 1024 chars, so Content-Length 2500 asks for 1024, 1024, then
        // 452. The length is taken as decoded chars, not bytes.
        char cbuf[] = new char[Math.min(contentLength, 1024)];
        int remaining = contentLength;
        while (remaining > 0) {
            int n = reader.read(cbuf, 0, Math.min(remaining, cbuf.length));
            // End of stream before the full length keeps whatever arrived as a partial body.
            if (n == -1) {
                break;
            }
            body.append(cbuf, 0, n);
            remaining -= n;
        }
        request.setBody(body.toString());
    }
}
