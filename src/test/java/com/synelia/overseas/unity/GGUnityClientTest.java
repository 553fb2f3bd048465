/*
 * Exercises GGUnityClient, the bridge a Unity game calls, through a recording callback. It covers
 * init, login by Unity platform code, login through the platform sheet, account setting, product
 * queries and purchase, language and sharing. Every callback becomes a line of its name and
 * arguments in a shared list guarded by the list's own lock, since answers can arrive on other
 * threads. awaitHeard waits for the first line with a given prefix. Initializing from a looper
 * thread checks that answers come back on that thread.
 */
package com.synelia.overseas.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ListView;

import com.gg.game.overseas.SdkTestCase;
import com.gg.game.overseas.ui.LoginAccountActivity;
import com.gg.game.overseas.util.LanguageManager;
import com.synelia.ggsdk.share.IShareCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class GGUnityClientTest extends SdkTestCase {
    private final List<String> heard = new ArrayList<>();
    /**
     * It is written on whichever thread delivers a callback and read by the test thread, so it is
     * volatile.
     */
    private volatile Thread callbackThread;

    /** Records every Unity callback as "name arg arg". */
    private IGGUnityCallback recorder() {
        return (IGGUnityCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGGUnityCallback.class},
                (proxy, method, args) -> {
                    StringBuilder line = new StringBuilder(method.getName());
                    // A method with no arguments gets null args, so only its name is written.
                    for (Object arg : args == null ? new Object[0] : args) line.append(' ').append(arg);
                    callbackThread = Thread.currentThread();
                    synchronized (heard) {
                        heard.add(line.toString());
                    }
                    return null;
                });
    }

    private String awaitHeard(String prefix) {
        await(() -> {
            synchronized (heard) {
                return heard.stream().anyMatch(l -> l.startsWith(prefix));
            }
        });
        synchronized (heard) {
            // Returns the first matching line in arrival order; get cannot fail after the wait
            // above.
            return heard.stream().filter(l -> l.startsWith(prefix)).findFirst().get();
        }
    }

    private void initOnMain() {
        GGUnityClient.init(recorder());
        awaitHeard("onInitSuccess");
    }

    @Test
    public void initAnswersOnTheLooperOfTheCallingThread() throws Exception {
        HandlerThread unityThread = new HandlerThread("unity");
        unityThread.start();
        new Handler(unityThread.getLooper()).post(() -> GGUnityClient.init(recorder()));
        awaitHeard("onInitSuccess");
        // The answer must come on the thread that called init, not on the main thread.
        assertSame(unityThread, callbackThread);
        unityThread.quit();
    }

    @Test
    public void loginMapsUnityPlatformCodes() {
        initOnMain();
        GGUnityClient.login(1);
        String success = awaitHeard("onLoginSuccess");
        // The success argument is the same token that currentUser returns.
        assertEquals(success.substring("onLoginSuccess ".length()), GGUnityClient.currentUser());
        GGUnityClient.login(3);
        // Code 3 fails with 1001 as the first argument.
        assertTrue(awaitHeard("onLoginFailed").startsWith("onLoginFailed 1001"));
        GGUnityClient.logout();
        awaitHeard("onLogoutSuccess");
        assertNull(GGUnityClient.currentUser());
    }

    @Test
    public void loginWithUiReportsTheUnityCodeOfThePlatform() {
        initOnMain();
        // Of codes 4 and 16 only one yields a row, and tapping that row reports 4 first.
        GGUnityClient.loginWithUI(new int[]{4, 16});
        settle();
        // The sheet is built from the intent the client started on the host activity.
        Activity sheet = Robolectric.buildActivity(LoginAccountActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = sheet.findViewById(sheet.getResources().getIdentifier("lv_platform", "id", sheet.getPackageName()));
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(sheet.getResources().getIdentifier("ll_platform_item", "id", sheet.getPackageName())).performClick();
        signIn(sheet, "fb-token");
        assertTrue(awaitHeard("onLoginWithUISuccess").startsWith("onLoginWithUISuccess 4 "));
    }

    @Test
    public void accountSettingWithoutLoginReportsCode3AndNoPlatform() {
        initOnMain();
        GGUnityClient.accountSetting(new int[]{2, 4});
        // Without a login the result carries 3 and platform 0.
        assertTrue(awaitHeard("onAccountSettingResult").startsWith("onAccountSettingResult 3 0 "));
    }

    @Test
    public void purchaseAndQueryProductsAnswerThroughTheBridge() {
        initOnMain();
        GGUnityClient.login(1);
        awaitHeard("onLoginSuccess");
        GGUnityClient.queryProducts(new String[]{"month_pass", "unknown"});
        // One known product among those asked is enough for the product callback; asking only for
        // unknown ones gives failure 3002.
        assertEquals("onQueryProductCallback", awaitHeard("onQueryProduct").split(" ")[0]);
        GGUnityClient.purchase("gem_60", "60 Gems", "", "0.99", "u1", "p1", "r1", "", 1);
        // A created order number starts with GG, and the payment then answers with a cancel.
        assertTrue(awaitHeard("onOrderCreate").startsWith("onOrderCreate GG"));
        awaitHeard("onPayCancel");
        GGUnityClient.queryProducts(new String[]{"unknown"});
        // The 26 characters cover onQueryProductFailure, a space and 3002, leaving off anything
        // after them.
        assertEquals("onQueryProductFailure 3002", awaitHeard("onQueryProductFailure").substring(0, 26));
    }

    @Test
    public void setLanguageSwitchesTheScreenTexts() {
        initOnMain();
        GGUnityClient.setLanguage("ja");
        settle();
        // settle lets the language switch finish before the Japanese login text is read.
        assertEquals("ログイン", LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_login"));
    }

    @Test
    public void shareAnswersOnTheUnitySide() {
        initOnMain();
        final List<String> shares = new ArrayList<>();
        GGUnityShare.setCallback(new IShareCallback() {
            public void onShareSuccess(String postId) { shares.add("success " + postId); }
            public void onShareCancel() { shares.add("cancel"); }
            public void onShareFailed(String message) { shares.add("failed " + message); }
        });
        GGUnityShare.share(GGUnityShare.GGUnitySharePlatform.FACEBOOK, GGUnityShare.GGUnityShareModel.SHARE_URL,
                "https://example.com", null, null, "t", "c", null, null);
        settle();
        ShadowActivity shadow = shadowOf(activity);
        // The share screen's result is fed by hand, and the cancel must reach the callback set on
        // GGUnityShare.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        await(() -> !shares.isEmpty());
        assertEquals("cancel", shares.get(0));
    }
}
