package com.gg.game.overseas;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Sends the SDK's requests off the main thread, through the interceptor chain, and answers on the
 * main thread. A 200 answer goes to onSuccess; another status goes to onFail with the code and
 * message of its JSON body (the status itself when the body has none); a server that cannot be
 * reached answers onFail(Constants.ERROR_CODE_GENERIC, ...). The callback may be null.
 */
public class HttpClient {
    private static HttpClient instance;

    final int timeoutMillis = 15 * Constants.ONE_SECOND_MS;
    private final List<Interceptor> interceptors = Collections.singletonList(new RequestInterceptor(this));
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "gg-http");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Posts the JSON text.
     */
    public void request(String url, String tag, String json, Map<String, ?> headers, ClientLogCallback callback) {
        execute(new Request(url, "POST", json, headers), tag, callback, false);
    }

    /**
     * Posts the map as a JSON object (mode 1, the only mode).
     */
    public void request(String url, String tag, Map<String, ?> body, Map<String, ?> headers, ClientLogCallback callback,
                        int mode) {
        request(url, tag, new JSONObject(body == null ? Collections.emptyMap() : body).toString(), headers, callback);
    }

    /**
     * GETs the url with the params as its query, and answers every HTTP status through onFail
     * (200 meaning success) with the body as the third argument.
     */
    public void request(String url, String tag, Map<String, String> params, Map<String, String> headers,
                        ClientLogCallback callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        execute(new Request(builder.build().toString(), "GET", null, headers), tag, callback, true);
    }

    private void execute(final Request request, final String tag, final ClientLogCallback callback,
                         final boolean statusToFail) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(request, tag, callback, statusToFail);
            }
        });
    }

    private void send(Request request, String tag, ClientLogCallback callback, boolean statusToFail) {
        Logger.debug(tag + " -> " + request.url + " " + request.body);
        Response response;
        try {
            StreamAllocation allocation = new StreamAllocation(request.url);
            response = new InterceptorChain(interceptors, 0, request, allocation)
                    .proceed(request, allocation, null, null);
        } catch (RuntimeException e) {
            Logger.w(tag + " failed: " + e);
            answer(callback, Constants.ERROR_CODE_GENERIC, String.valueOf(e.getMessage()), null, request);
            return;
        }
        Logger.debug(tag + " <- " + response.code + " " + response.body);
        if (statusToFail) {
            answer(callback, response.code, String.valueOf(response.code), response.body, request);
        } else if (response.code == 200) {
            answer(callback, 200, null, response.body, request);
        } else {
            JSONObject error = parse(response.body);
            answer(callback, error.optInt("code", response.code), error.optString("message"), response.body, request);
        }
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void answer(final ClientLogCallback callback, final int code, final String message, final String body,
                        final Request request) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    callback.onSuccess(body, request.body);
                } else {
                    callback.onFail(code, message, body);
                }
            }
        });
    }
}
