/*
 * Sets up service tests on top of SdkTestCase and gives them helpers for driving the SDK's
 * services. Each test gets a freshly started backend, a fixed Android id and package update time,
 * mounted external storage with read and write permission granted, and a cleared Adjust session.
 * Helpers hand an Answer to a service as its callback and block on it, so a test reads a code or a
 * value in one call. capture opens throwaway loopback HTTP servers, and stopServers shuts them
 * down after each test. Answer records every result code, so a test can assert success with ok or
 * read a failure code with fail.
 */
package com.gg.game.overseas;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.provider.Settings;

import com.abroad.standin.BackendServer;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.PurchaseUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Base of the service tests: a fresh backend; a device with an Android id, an install time, mounted
 * storage the SDK may use and no Adjust session yet; helpers that log in and record answers.
 */
public abstract class ServiceTestCase extends SdkTestCase {
    /**
     * Written into secure settings in setUpServices, so any id the SDK reads from ANDROID_ID is
     * the same on every run.
     */
    protected static final String ANDROID_ID = "5e1c0ffee0ddba11";
    /**
     * Servers opened by capture during the current test; stopServers walks this list after the
     * test.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void setUpServices() throws Exception {
        // The backend inherited from SdkTestCase is replaced by a fresh one on the same
        // BACKEND_PORT, so the address stays the same while nothing stored by an earlier test
        // carries over.
        backend.stop();
        backend = BackendServer.start(BACKEND_PORT);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Robolectric's mutable package info lets the test pin lastUpdateTime to a fixed value, so
        // anything derived from it is stable across runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .lastUpdateTime = 1_700_000_000_000L;
        // Mounted storage and both storage permissions let code that checks for them take its
        // storage path instead of skipping it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // sessionConfig is a static field, so the reflective set passes null as the target object;
        // clearing it means no session left by an earlier test in the same JVM is seen.
        Field session = Class.forName("com.adjust.sdk.Adjust").getDeclaredField("sessionConfig");
        session.setAccessible(true);
        session.set(null, null);
    }

    @After
    public void stopServers() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /**
     * Returns at once without waiting; the caller waits through await, ok or fail on the returned
     * answer.
     */
    protected Answer login(LoginPlatform platform) {
        Answer answer = new Answer();
        GGGameClient.getInstance().login(activity, platform, answer);
        return answer;
    }

    /** Inits the SDK and logs in as a guest; returns the id token. */
    protected String initAndLogin() {
        initSdk();
        // ok waits for the guest login, fails the test unless the code is 0, and returns the
        // callback's first argument, the id token.
        return login(LoginPlatform.GUEST).ok();
    }

    /**
     * Unlike login, this waits before returning, so the returned answer is already done; the
     * second argument to authenticate is always an empty string here.
     */
    protected Answer auth(String sdkType, String credential, boolean create) {
        Answer answer = new Answer();
        ServiceManager.getInstance().getLoginService().authenticate(sdkType, "", credential, create, answer);
        return answer.await();
    }

    /** Has the server confirm the order's store purchase, as the pay flow does once the store charged. */
    protected Answer confirm(String orderNo, String storeProductId) throws Exception {
        // The signature is the Base64 of the SHA-256 digest of exactly the purchase string sent as
        // jsonData, so both must come from one string; changing either alone breaks the pair.
        String purchase = new JSONObject().put("productId", storeProductId).put("obfuscatedAccountId", orderNo).toString();
        String signature = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(purchase.getBytes(UTF_8)));
        Answer answer = new Answer();
        // The order query always gets "10001" and "google", two empty strings, then a JSON holding
        // orderId, jsonData and signature.
        ServiceManager.getInstance().getOrderQueryApi().queryOrder("10001", "google", "", "", new JSONObject()
                .put("orderId", orderNo).put("jsonData", purchase).put("signature", signature).toString(), answer);
        return answer.await();
    }

    /** A loopback server answering every request with status and body; keeps the last request. */
    protected Capture capture(final int status, final String body) throws Exception {
        final Capture capture = new Capture();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, and each request overwrites headers, so only the
        // latest request's headers are kept.
        server.createContext("/", exchange -> {
            capture.headers = exchange.getRequestHeaders();
            byte[] out = body.getBytes(UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count; for an
            // empty body it is 0, which HttpServer treats as a chunked response rather than no
            // body.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        servers.add(server);
        capture.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return capture;
    }

    /**
     * url is set once before capture returns; headers is written on the server's handler thread,
     * hence volatile so the test thread sees the latest value.
     */
    public static class Capture {
        public String url;
        public volatile Headers headers;
    }

    /** Records the answers of a service (codes, 0 for a success), whichever of the SDK's callbacks it takes. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class Answer implements RequestCallback, ProductQueryCallback, StringListCallback,
            CreateOrderCallback, BindCallback, AccountLoginCallback, ClientLogCallback, IGGLoginCallback,
            PurchaseUtil.OnCreateOrderCallback, PurchaseUtil.OnOrderQueryCallback, PurchaseUtil.OnRequestH5Callback {
        // Every result in arrival order, so a callback fired twice shows up here, while code and
        // args keep only the latest.
        public final List<Integer> codes = new ArrayList<>();
        // Volatile because callbacks may arrive on another thread while await checks this flag on
        // the test thread.
        public volatile boolean done;
        public int code;
        public Object[] args;

        // code and args are written before the volatile done, so a thread that sees done as true
        // also sees both values.
        private void got(int code, Object... args) {
            this.code = code;
            this.args = args;
            codes.add(code);
            done = true;
        }

        public Answer await() {
            SdkTestCase.await(() -> done);
            return this;
        }

        public <T> T ok() {
            await();
            // On failure args[0] is the message, so the assertion text shows why; on success it is
            // the callback's first value, cast unchecked to T.
            assertEquals("failed: " + args[0], 0, code);
            return (T) args[0];
        }

        public int fail() {
            return await().code;
        }

        public void onSuccess(String result) { got(0, result); }
        public void onSuccess(List list) { got(0, list); }
        public void onSuccess(Order order, String payParam) { got(0, order, payParam); }
        public void onSuccess(String response, String request) { got(0, response, request); }
        public void onSuccess(String idToken, String intercept, List<String> bindList) { got(0, idToken, intercept, bindList); }
        public void onSuccess(String curr, String bind, boolean replace, boolean exist, String idToken) {
            got(0, curr, bind, replace, exist, idToken);
        }
        public void onLoginSuccess(String result) { got(0, result); }
        // Records nothing and leaves done unset, so await keeps waiting for the real outcome.
        public void onStart() { }
        public void onFailed(int code, String message) { got(code, message); }
        public void onFail(int code, String message, String body) { got(code, message, body); }
        public void onLoginFailed(int code, String message) { got(code, message); }
    }
}
