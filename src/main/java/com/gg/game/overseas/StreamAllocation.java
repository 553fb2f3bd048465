package com.gg.game.overseas;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connection a request runs on.
 */
public final class StreamAllocation {
    private final String url;
    private HttpURLConnection connection;

    StreamAllocation(String url) {
        this.url = url;
    }

    /**
     * Opens the connection; with extensive health checks (requests that change data) no cached
     * answer is used.
     */
    public HttpURLConnection newStream(HttpClient client, boolean doExtensiveHealthChecks) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(client.timeoutMillis);
            connection.setReadTimeout(client.timeoutMillis);
            connection.setUseCaches(!doExtensiveHealthChecks);
            return connection;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public HttpURLConnection connection() {
        return connection;
    }
}
