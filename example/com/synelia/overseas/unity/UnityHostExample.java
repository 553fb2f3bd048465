/*
 * Drives the Unity bridge through one whole session inside a Robolectric test, calling
 * GGUnityClient and GGUnityShare in the order a game would: init, login, product query, purchase,
 * login through the account screen, account settings, a Facebook share and logout. Every bridge
 * callback reaches print through PrintingCallback, which echoes it and keeps it in last. step then
 * waits on last and throws if a different callback arrived. Where the bridge opens a screen,
 * openScreen builds the started activity, tapRow clicks a platform row on it, and answer hands
 * back the result a platform screen would return.
 */
package com.synelia.overseas.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.gg.game.overseas.SdkTestCase;
import com.gg.game.overseas.ui.BondAccountActivity;
import com.gg.game.overseas.ui.LoginAccountActivity;
import com.synelia.ggsdk.share.IShareCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part. The game's activity (GGUnityActivity) is up, the
 * backend stand-in answers on this machine, and the game calls the bridge's static methods as its
 * scripts would, answering the platform screens like a user. Every callback is printed.
 * Run: mvn -B -q initialize && mvn -B test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class UnityHostExample extends SdkTestCase {
    /**
     * Most recent callback line, read by step; it starts empty, so no callback name matches before
     * the first callback arrives.
     */
    private String last = "";

    @Test
    public void playUnity() {
        // Puts a fixed value in the secure settings, so code that reads ANDROID_ID, such as
        // DeviceInfoUtil.getAndroidId, sees the same id on every run.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "6f1e2d3c4b5a6978");
        // Routes android.util.Log output to stdout, so Logger lines print among the callback
        // lines.
        ShadowLog.stream = System.out;
        GGUnityClient.setDebug(true);
        GGUnityClient.init(new PrintingCallback());
        step("onInitSuccess");

        GGUnityClient.login(1);
        step("onLoginSuccess");
        System.out.println("currentUser = " + GGUnityClient.currentUser());

        GGUnityClient.queryProducts(new String[]{"gem_60", "gem_330", "no_such_item"});
        // The prefix onQueryProduct matches both onQueryProductCallback and onQueryProductFailure,
        // so this step passes on either answer.
        step("onQueryProduct");

        GGUnityClient.purchase("gem_60", "60 Gems", "A small pouch of gems", "0.99", "player-1", "p1", "asia-1", "{\"slot\":1}", 1);
        step("onPayCancel");

        GGUnityClient.loginWithUI(new int[]{2, 4});
        // openScreen picks up the screen the host activity started; tapping row 0 starts a
        // platform screen for result, and answer returns an id token to it.
        Activity sheet = openScreen(LoginAccountActivity.class);
        tapRow(sheet, 0);
        answer(sheet, new Intent().putExtra("id_token", "google-id-token-of-player-1"));
        step("onLoginWithUISuccess");

        GGUnityClient.accountSetting(new int[]{2, 4});
        Activity settings = openScreen(BondAccountActivity.class);
        // Row 1 of the account-setting list; the platform screen it starts gets an access token
        // back.
        tapRow(settings, 1);
        answer(settings, new Intent().putExtra("access_token", "facebook-token-of-player-1"));
        step("onAccountSettingResult");

        GGUnityShare.setCallback(new IShareCallback() {
            @Override
            public void onShareSuccess(String postId) {
                print("onShareSuccess " + postId);
            }

            @Override
            public void onShareCancel() {
                print("onShareCancel");
            }

            @Override
            public void onShareFailed(String message) {
                print("onShareFailed " + message);
            }
        });
        GGUnityShare.share(GGUnityShare.GGUnitySharePlatform.FACEBOOK, GGUnityShare.GGUnityShareModel.SHARE_URL,
                "https://example.com/game", null, null, "My game", "Come and play", "#mygame", "Join me");
        // The share screen is started from the host activity itself, so the answer below replies
        // to activity rather than to a separate screen.
        settle();
        answer(activity, new Intent().putExtra("post_id", "post-1"));
        step("onShareSuccess");

        GGUnityClient.logout();
        step("onLogoutSuccess");
        System.out.println("currentUser = " + GGUnityClient.currentUser());
    }

    private void print(String line) {
        System.out.println("Unity <- " + line);
        last = line;
    }

    /** Waits for the named callback. */
    private void step(String callback) {
        // && binds tighter than ||, so the wait also ends on any failure callback unless a failure
        // is what is expected. For example, while expecting onLoginSuccess, a last of
        // "onLoginFailed 3 msg" ends the wait, and the next line throws "expected onLoginSuccess,
        // got onLoginFailed 3 msg".
        await(() -> last.startsWith(callback) || last.startsWith("on") && last.contains("Fail") && !callback.contains("Fail"));
        if (!last.startsWith(callback)) throw new AssertionError("expected " + callback + ", got " + last);
    }

    private Activity openScreen(Class<? extends Activity> screen) {
        settle();
        // getNextStartedActivity removes the intent it returns, so each call takes the next screen
        // the host started; setup then runs that screen through create, start and resume with the
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tapRow(Activity screen, int row) {
        // Ids are looked up by resource name at run time. The row view is built straight from the
        // adapter with no recycled view, and its ll_platform_item child gets the click.
        ListView list = screen.findViewById(screen.getResources().getIdentifier("lv_platform", "id", screen.getPackageName()));
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(screen.getResources().getIdentifier("ll_platform_item", "id", screen.getPackageName())).performClick();
        settle();
    }

    /** Answers the platform screen the activity started, as the user would. */
    private static void answer(Activity from, Intent data) {
        ShadowActivity shadow = shadowOf(from);
        // Takes the next activity started for result. receiveResult delivers RESULT_OK and the
        // data to the onActivityResult of from, under the request code that start used.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        System.out.println("  platform screen " + started.intent.getAction() + " answered");
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private class PrintingCallback implements IGGUnityCallback {
        public void onInitSuccess() { print("onInitSuccess"); }
        public void onInitFailed(int code, String msg) { print("onInitFailed " + code + " " + msg); }
        public void onLoginSuccess(String id) { print("onLoginSuccess " + id); }
        public void onLoginFailed(int code, String msg) { print("onLoginFailed " + code + " " + msg); }
        public void onLoginWithUISuccess(int type, String id) { print("onLoginWithUISuccess " + type + " " + id); }
        public void onLoginWithUIFailed(int code, String msg) { print("onLoginWithUIFailed " + code + " " + msg); }
        public void onAccountSettingResult(int code, int type, String msg) { print("onAccountSettingResult " + code + " " + type + " " + msg); }
        public void onLogoutSuccess() { print("onLogoutSuccess"); }
        public void onLogoutFailed(int code, String msg) { print("onLogoutFailed " + code + " " + msg); }
        public void onPaySuccess(String info) { print("onPaySuccess " + info); }
        public void onPayCancel() { print("onPayCancel"); }
        public void onPayFailed(int code, String msg) { print("onPayFailed " + code + " " + msg); }
        public void onOrderCreate(String order) { print("onOrderCreate " + order); }

        public void onQueryProductCallback(GoogleProducts products) {
            StringBuilder line = new StringBuilder("onQueryProductCallback");
            // Builds one line such as "onQueryProductCallback gem_60=<price> gem_330=<price>";
            // only products the answer contains are listed.
            for (com.gg.game.overseas.bean.GGProduct p : products.getProducts()) {
                line.append(' ').append(p.productIdentifier).append('=').append(p.price);
            }
            print(line.toString());
        }

        public void onQueryProductFailure(int code, String error) { print("onQueryProductFailure " + code + " " + error); }
    }
}
