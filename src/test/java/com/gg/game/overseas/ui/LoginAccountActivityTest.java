/*
 * Tests the login sheet: its launch through loginWithUI, rows for the granted platforms, sign-in,
 * the three ways to cancel, and failed sign-ins. callback turns each outcome into one line of
 * reports, "PLATFORM token" on success or "code message" on failure. Tests either open the intent
 * that loginWithUI started or set the static loginCallback and open the screen directly with no
 * intent. Sign-in results come from the signIn helper or are fed by hand with receiveResult.
 */
package com.gg.game.overseas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gg.game.overseas.GGGameClient;
import com.gg.game.overseas.api.callback.IGGLoginUICallback;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginAccountActivityTest extends ScreenTestCase {
    /**
     * Success is recorded as platform and token, failure as code and message, so assertions
     * compare plain strings.
     */
    private final IGGLoginUICallback callback = new IGGLoginUICallback() {
        @Override
        public void onLoginSuccess(LoginPlatform type, String token) {
            reports.add(type + " " + token);
        }

        @Override
        public void onLoginFailed(int code, String message) {
            reports.add(code + " " + message);
        }
    };

    @Test
    public void loginWithUiSignsInWithTheTappedPlatformAndSavesTheUser() {
        initSdk();
        // Guest is granted too, yet only Google and Facebook get rows.
        List<LoginPlatform> granted = Arrays.asList(LoginPlatform.GUEST, LoginPlatform.GOOGLE, LoginPlatform.FACEBOOK);
        GGGameClient.getInstance().loginWithUI(activity, granted, callback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        GGGameClient.getInstance().loginWithUI(activity, granted, callback);
        // getNextStartedActivity already took the first intent, so null here means the second call
        // started no activity.
        assertNull("a second launch within 500 ms is dropped", shadowOf(activity).getNextStartedActivity());

        // The screen is built from the intent loginWithUI started, so it gets whatever that call
        // put into it.
        LoginAccountActivity screen = open(LoginAccountActivity.class, started);
        assertEquals("Log in", text(screen, "tv_title"));
        assertEquals(Arrays.asList("Google", "Facebook"), rows(screen));
        tapRow(screen, 1);
        signIn(screen, "fb-token-1");
        await(() -> !reports.isEmpty());
        String token = GGGameClient.getInstance().currentUser();
        assertEquals("FACEBOOK " + token, reports.get(0));
        assertEquals(Collections.singletonList("facebook"), UserManager.getInstance().getUserInfo().bindList);
        assertTrue(screen.isFinishing());
        // A successful login finishes with RESULT_OK as well as reporting.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void backCloseButtonAndTapAboveTheSheetCancelWithCode2() {
        initSdk();
        UserManager.getInstance().setGrantedScopes(Collections.singletonList("google"));
        LoginAccountActivity.loginCallback = callback;
        // Back press, the close icon and a tap above the sheet each cancel a new screen, so three
        // identical reports are expected.
        open(LoginAccountActivity.class, null).onBackPressed();
        LoginAccountActivity closed = open(LoginAccountActivity.class, null);
        view(closed, "iv_close").performClick();
        LoginAccountActivity tapped = open(LoginAccountActivity.class, null);
        // A tap 10 px above the bottom of the window lands on the sheet and reports nothing; the
        // tap at y = 10 lies above the sheet and cancels.
        tap(tapped, tapped.getWindow().getDecorView().getHeight() - 10);
        assertEquals("a tap on the sheet keeps it", 2, reports.size());
        tap(tapped, 10);
        assertEquals(Collections.nCopies(3, "2 Cancelled by the user."), reports);
        assertTrue(tapped.isFinishing());
    }

    private static void tap(Activity screen, float y) {
        // Down and up at the same time and at x = 10 make one tap; both go through
        // dispatchTouchEvent, so the activity's own touch handling sees them.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void failedSignInsShowTheirTextsAndTheSheetStaysForAnotherTry() {
        initSdk();
        UserManager.getInstance().setGrantedScopes(Collections.singletonList("google"));
        LoginAccountActivity.loginCallback = callback;
        LoginAccountActivity screen = open(LoginAccountActivity.class, null);
        tapRow(screen, 0);
        // The Google row starts a sign-in activity for result, and the test answers it itself
        // instead of calling signIn.
        Intent signInScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signInScreen, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled sign-in ends quietly", ShadowToast.getTextOfLatestToast());
        tapRow(screen, 0);
        signInScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        // RESULT_OK carrying status_code 10 in its extras shows "System error." and leaves the
        // sheet open.
        shadowOf(screen).receiveResult(signInScreen, Activity.RESULT_OK, new Intent().putExtra("status_code", 10));
        assertEquals("System error.", ShadowToast.getTextOfLatestToast());
        // With the backend down, the sign-in ends in a network error toast, nothing is reported,
        // and the sheet stays for another try.
        backend.stop();
        tapRow(screen, 0);
        signIn(screen, "g-token-1");
        await(() -> "Network error. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reports.isEmpty());
        assertFalse(screen.isFinishing());
    }
}
