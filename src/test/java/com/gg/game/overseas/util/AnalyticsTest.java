/*
 * Checks what the SDK's analytics and crash reporting send to the test backend, by reading the
 * backend's logs for game sdk_2001. Events must carry the app info reported at init and the user's
 * open id, events tracked before init must still arrive, and install must be reported once.
 * Crashes are thrown on spare threads so they reach the default uncaught-exception handler. Their
 * records must be saved before the earlier handler runs, kept while uploads fail, uploaded
 * together once one succeeds, and then deleted. The record file's path is static, so each crash
 * test waits for the file to go before ending.
 */
package com.gg.game.overseas.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.abroad.standin.BackendServer;
import com.gg.base.DotLogManager;
import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.ServiceTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsTest extends ServiceTestCase {

    /** The logs the backend got for the game that contain the text. */
    private List<String> logs(String text) {
        List<String> found = new ArrayList<>();
        for (String log : backend.datalogs("sdk_2001")) {
            if (log.contains(text)) found.add(log);
        }
        return found;
    }

    /** The event of that type, once the backend has it. */
    private JSONObject event(String type) throws Exception {
        // Matches the JSON exactly as the backend stores it, with no space around the colon.
        String text = "\"event_type\":\"" + type + "\"";
        await(() -> logs(text).size() > 0);
        return new JSONObject(logs(text).get(0));
    }

    private void initAndReport() {
        initSdk();
        await(() -> DotLogManager.getInstance().getUdid() != null);
        // The udid's answer also starts the upload of earlier crash records; a crash before that
        // has looked at the file would be uploaded twice.
        settle();
    }

    /** The crash record's file; its path is fixed when CrashHandler first loads. */
    private static File recordFile() throws Exception {
        Field path = CrashHandler.class.getDeclaredField("crashLogPath");
        path.setAccessible(true);
        // The field is static, so get takes null for the instance.
        return new File((String) path.get(null));
    }

    private void crash(String message) {
        // Thrown on a new thread, the exception is uncaught there and goes to the default
        // uncaught-exception handler instead of failing the test.
        new Thread(() -> {
            throw new IllegalStateException(message);
        }).start();
    }

    @Test
    public void eventsCarryTheAppInfoReportedAtInit() throws Exception {
        initAndLogin();
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        await(() -> reporter.getLastPayload() != null);
        JSONObject info = reporter.getLastPayload();
        assertEquals(asList("sdk_2001", "10001", ANDROID_ID, GGDataSupport.getADID()), asList(
                info.get("game_id"), info.get("app_id"), info.get("android_id"), info.get("adid")));
        String openId = UserManager.getInstance().getOpenId();
        reporter.trackEvent("level_up", "2001");
        reporter.trackShare("2001", "facebook", "link", "https://example.com/a");
        // The event's own app_id wins over the default: gift reports gift-app while level_up
        // reports 10001.
        reporter.trackEventWithParams("gift", "2001", new JSONObject().put("app_id", "gift-app").put("n", 3));
        JSONObject levelUp = event("level_up");
        assertEquals(asList(openId, "10001"), asList(levelUp.get("open_id"), levelUp.get("app_id")));
        JSONObject share = event("user_share");
        assertEquals(asList("facebook", "link", "https://example.com/a", openId), asList(share.get("share_type"),
                share.get("content_type"), share.get("link"), share.get("open_id")));
        JSONObject gift = event("gift");
        assertEquals(asList("gift-app", 3, openId), asList(gift.get("app_id"), gift.get("n"), gift.get("open_id")));
    }

    @Test
    public void eventsTrackedBeforeInitWaitForAdjustsAdid() {
        AnalyticsReporter.getInstance().trackEvent("early", "2001");
        // Half a second passes before init, so the event must be held and not dropped; the await
        // then idles the main looper 100 ms per check to let queued work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        initSdk();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return logs("early").size() > 0;
        });
    }

    @Test
    public void installIsReportedOnce() throws Exception {
        initSdk();
        event("install");
        // A second check after the install was seen returns false, and the count below stays at
        // one.
        assertFalse(new InstallChecker(activity).checkAppInstalledOrUpdated());
        settle();
        // The quotes keep out words that merely contain install.
        assertEquals(1, logs("\"install\"").size());
    }

    @Test
    public void crashIsRecordedUploadedAndThenDeleted() throws Exception {
        initAndReport();
        crash("boom");
        await(() -> logs("boom").size() > 0);
        // An upload body is a JSON array of records, and this test's crash is the first one in it.
        JSONObject record = new JSONArray(logs("boom").get(0)).getJSONObject(0);
        assertEquals(asList("boom", "10001"), asList(record.get("crashMsg"), record.get("app_id")));
        settle();
        // Submitting again after the first upload finds no record left, so the backend still holds
        // a single boom log.
        CrashHandler.submitCrashLog("sdk_2001");
        settle();
        assertEquals(1, logs("boom").size());
    }

    @Test
    public void crashRecordsStayUntilAnUploadSucceeds() throws Exception {
        // The platform's handler ends the app when it is called: the record must be saved by then.
        File record = recordFile();
        List<Boolean> savedBeforeHandler = new CopyOnWriteArrayList<>();
        // This handler is the one in place before init; it notes whether the record file exists at
        // the moment it is called.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> savedBeforeHandler.add(record.exists()));
        initAndReport();
        // With the backend down the first upload fails and its record must remain; after the
        // backend restarts on the same port, the second crash uploads both records, oldest first.
        backend.stop();
        crash("first");
        await(() -> savedBeforeHandler.size() > 0);
        assertTrue(savedBeforeHandler.get(0));
        backend = BackendServer.start(BACKEND_PORT);
        crash("second");
        await(() -> logs("second").size() > 0);
        JSONArray records = new JSONArray(logs("second").get(0));
        assertEquals(asList("first", "second"), asList(records.getJSONObject(0).get("crashMsg"),
                records.getJSONObject(1).get("crashMsg")));
        // Deleted once uploaded; the path is shared by every test, so nothing is left for the next one.
        await(() -> !record.exists());
    }

    @Test
    public void crashWithNoHandlerBeforeTheSdksIsRecordedOnce() throws Exception {
        // With no earlier handler to pass to, the crash must still be recorded and uploaded
        // exactly once.
        Thread.setDefaultUncaughtExceptionHandler(null);
        initAndReport();
        crash("alone");
        await(() -> logs("alone").size() > 0);
        await(() -> !recordFile().exists());
        settle();
        assertEquals(1, logs("crashMsg").size());
    }
}
