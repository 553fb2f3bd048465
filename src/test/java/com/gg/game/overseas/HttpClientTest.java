package com.gg.game.overseas;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class HttpClientTest extends ServiceTestCase {

    private Answer post(String url, String json, Map<String, ?> headers) {
        Answer answer = new Answer();
        HttpClient.getInstance().request(url, "test", json, headers, answer);
        return answer.await();
    }

    private Answer get(String url, Map<String, String> params) {
        Answer answer = new Answer();
        HttpClient.getInstance().request(url, "test", params, null, answer);
        return answer.await();
    }

    @Test
    public void answersTheServersCodeOrTheStatusAndMinus1000WhenDown() throws Exception {
        Answer refused = post(backend.baseUrl() + "login/account/refresh/v1", "{}", null);
        assertEquals(asList(3500, "invalid idToken"), asList(refused.fail(), refused.args[0]));
        Answer broken = post(capture(500, "oops").url, "{}", null);
        assertEquals(asList(500, "", "oops"), asList(broken.fail(), broken.args[0], broken.args[1]));
        // A GET answers every status through onFail, its query built from the params.
        Capture page = capture(200, "page");
        Answer got = get(page.url + "h5", Collections.singletonMap("order", "a b"));
        assertEquals(asList(200, "200", "page", "order=a b"),
                asList(got.fail(), got.args[0], got.args[1], page.query));
        assertEquals(405, get(backend.baseUrl() + "dotlog/init", null).fail());
        backend.stop();
        assertEquals(-1000, post(backend.baseUrl() + "dotlog/init", "{}", null).fail());
        assertEquals(-1000, get(backend.baseUrl() + "dotlog/init", null).fail());
    }
}
