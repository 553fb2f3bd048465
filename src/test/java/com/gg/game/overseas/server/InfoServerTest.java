/*
 * Tests the SDK's debug info server, which start and stop broadcasts turn on and off on local port
 * 9060. fetch talks raw HTTP over a socket and returns null on any IO error, so tests poll it with
 * await to wait for the port to open or to close. The tests check the JSON it serves, that
 * malformed requests are closed without harming the server, and that a stop and a start reopen the
 * port. After each test a stop broadcast keeps a running server from outliving its test.
 */
package com.gg.game.overseas.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.gg.game.overseas.SdkManager;
import com.gg.game.overseas.SdkTestCase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InfoServerTest extends SdkTestCase {

    /** The body the debug port answers, or null when nothing listens there. */
    private static String fetch() {
        // readAllBytes reads until the server closes the connection; the 5 s timeout turns a
        // server that never closes into an IOException, and so into null.
        try (Socket socket = new Socket("127.0.0.1", 9060)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write("GET / HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Headers and body are split at the first "\n\n"; with none found, indexOf gives -1
            // and substring(1) drops only the first character.
            return answer.substring(answer.indexOf("\n\n") + 2);
        } catch (IOException e) {
            return null;
        }
    }

    private void broadcast(String action) {
        activity.getApplication().sendBroadcast(new Intent(action));
    }

    @After
    public void stopServer() {
        broadcast(SdkManager.ACTION_STOP_SERVER);
        settle();
    }

    @Test
    public void startBroadcastServesTheDebugInfo() throws Exception {
        initSdk();
        broadcast(SdkManager.ACTION_START_SERVER);
        await(() -> fetch() != null);
        JSONObject info = new JSONObject(fetch());
        assertFalse(info.getBoolean("debug"));
        // The three versions are joined with spaces so one assertion checks them all.
        assertEquals("1.2.1 standin-1.0 standin-1.0", info.getString("gg_sdk_version") + " "
                + info.getString("facebook_sdk_version") + " " + info.getString("adjust_sdk_version"));
        String url = "http://127.0.0.1:18650/";
        // The concatenation must equal one URL three times, so login, payment and log all point at
        // the same local address.
        assertEquals(url + url + url, info.getString("login_url") + info.getString("payment_url")
                + info.getString("log_url"));
        assertEquals("standin-client.apps.googleusercontent.com", info.getString("google_server_client_id"));
        assertEquals("100000000000001", info.getString("facebook_app_id"));
    }

    @Test
    public void malformedRequestsAreClosedAndTheServerServesOn() throws Exception {
        initSdk();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Collects exceptions uncaught on any thread, so a crash on a server thread fails the
        // final assertion instead of passing unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> uncaught.add(throwable));
        broadcast(SdkManager.ACTION_START_SERVER);
        await(() -> fetch() != null);
        // An empty request, a request line with no version, a header with no colon, and headers
        // with no closing blank line.
        for (String request : new String[]{"", "GET /\r\n\r\n", "GET / HTTP/1.1\r\nNoColon\r\n\r\n",
                "GET / HTTP/1.1\r\nHost: x\r\n"}) {
            try (Socket socket = new Socket("127.0.0.1", 9060)) {
                socket.setSoTimeout(5000);
                socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
                // Shutting the output sends end of stream, so the server cannot wait for more
                // bytes; a read of -1 then means it closed without writing anything.
                socket.shutdownOutput();
                assertEquals(request, -1, socket.getInputStream().read());
            }
        }
        assertNotNull(fetch());
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void stopBroadcastClosesThePortAndAStartReopensIt() {
        initSdk();
        broadcast(SdkManager.ACTION_START_SERVER);
        await(() -> fetch() != null);
        broadcast(SdkManager.ACTION_STOP_SERVER);
        await(() -> fetch() == null);
        broadcast(SdkManager.ACTION_START_SERVER);
        await(() -> fetch() != null);
    }
}
