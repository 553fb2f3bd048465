/*
 * Drives the account services against the test backend through ServiceManager: binding a platform
 * credential to a logged-in visitor, listing SDK types, the dot-log UDID header on requests, the
 * three client-log senders, and the codes passed back on server errors and network failures. The
 * bind and sdkTypes helpers start a call and return its Answer after await.
 */
package com.gg.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.gg.game.overseas.ReportApi;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.ServiceTestCase;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class AccountServicesTest extends ServiceTestCase {

    /**
     * Starts a bind through the shared ServiceManager service and returns the Answer once it has
     * been answered.
     */
    private Answer bind(String idToken, String sdkType, String credential, boolean replace) {
        Answer answer = new Answer();
        ServiceManager.getInstance().getBindService().bind(idToken, sdkType, credential, replace, answer);
        return answer.await();
    }

    private Answer sdkTypes() {
        Answer answer = new Answer();
        new SdkTypeLister().listSdkTypes(answer);
        return answer.await();
    }

    @Test
    public void boundCredentialLogsIntoTheSameAccount() {
        String token = initAndLogin();
        Answer bound = bind(token, "google", "g-1", false);
        // The bind answers the account's existing type and the new one first, then two false
        // flags.
        assertEquals(asList("visitor", "google", false, false), asList(bound.args).subList(0, 4));
        // A later google login with the bound credential reaches the same account, whose types now
        // list both visitor and google.
        assertEquals(asList("visitor", "google"), auth("google", "g-1", false).args[2]);
    }

    @Test
    public void bindToACredentialInUseTellsExistFromReplace() {
        String token = initAndLogin();
        // Creates a separate google account that owns the g-2 credential before the visitor tries
        // to bind it.
        auth("google", "g-2", true).ok();
        Answer kept = bind(token, "google", "g-2", false);
        // Without replace, the third to fifth answer values are false, true and the visitor's own
        // token.
        assertEquals(asList(false, true, token), asList(kept.args).subList(2, 5));
        Answer replaced = bind(token, "google", "g-2", true);
        // With replace, the third and fourth values are both true, and the credential moves to the
        // visitor.
        assertEquals(asList(true, true), asList(replaced.args).subList(2, 4));
        assertEquals(asList("visitor", "google"), auth("google", "g-2", false).args[2]);
    }

    @Test
    public void sdkTypeListerListsTheAndroidPlatforms() {
        initSdk();
        assertEquals(asList("visitor", "google", "facebook"), sdkTypes().ok());
    }

    @Test
    public void dotLogInitGivesTheUdidLaterRequestsCarry() throws Exception {
        initSdk();
        await(() -> DotLogManager.getInstance().getUdid() != null);
        // A capture server answering an empty android list stands in for the auth URL, so the
        // request's headers can be read.
        Capture server = capture(200, "{\"android\":[]}");
        ServiceManager.getInstance().setAuthUrl(server.url);
        sdkTypes().ok();
        assertEquals(DotLogManager.getInstance().getUdid(), server.headers.getFirst("dotLogUdid"));
    }

    @Test
    public void logReporterSendersPostTheirBodiesToDatalog() {
        initSdk();
        ReportApi api = ServiceManager.getInstance().getReportApi();
        // The three senders take a null callback here; the test checks only what reaches the
        // backend.
        api.sendClientLogForGame("g", "{\"n\":1}", null);
        api.sendClientLog("{\"n\":2}", "g", null);
        api.sendClientLog(Collections.singletonMap("n", (Object) 3), "g", null);
        await(() -> backend.datalogs("g").size() == 3);
        List<String> logs = backend.datalogs("g");
        // The sends run in parallel, so the logs are sorted before being compared.
        Collections.sort(logs);
        assertEquals(asList("{\"n\":1}", "{\"n\":2}", "{\"n\":3}"), logs);
    }

    @Test
    public void accountServicesPassServerCodesAndNetworkFailures() {
        initSdk();
        // A malformed token gets the server's code 3500 passed through unchanged.
        assertEquals(3500, bind("not.a.token", "google", "g-1", false).fail());
        backend.stop();
        // Once the backend is stopped, the auth call fails with -1000.
        assertEquals(-1000, auth("visitor", "v-1", true).fail());
    }
}
