/*
 * Runs logins as guest, with Google and with Facebook, then logout, failing sign-ins, and the
 * token refresh on init. After each step it checks the current user, the first recorded login
 * platform and the user record stored in SpStorage. The Google and Facebook sign-in screens are
 * answered by feeding a result to the activity's shadow.
 */
package com.gg.game.overseas;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gg.game.overseas.bean.GGUserInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.UserManager;

import org.junit.Test;

public class LoginFlowTest extends ServiceTestCase {

    /**
     * Starts the login and then answers the next activity started for a result, using the given
     * result code and data. The answer has to come after login has launched the screen, because
     * that is the intent it reads back.
     */
    private Answer signIn(LoginPlatform platform, int result, Intent data) {
        Answer answer = login(platform);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, result, data);
        return answer.await();
    }

    private String platform() {
        // Returns the first entry of the user's loginPlatform list.
        return UserManager.getInstance().getUserInfo().loginPlatform.get(0);
    }

    private String storedUser() {
        // Returns the raw stored user record, or null if none is stored.
        return new SpStorage(activity).getString("gg_user_info_key", null);
    }

    @Test
    public void guestLoginSavesTheAccountOfTheDeviceUuidAndLogoutForgetsIt() {
        String token = initAndLogin();
        assertEquals(token, GGGameClient.getInstance().currentUser());
        assertEquals("visitor", platform());
        assertTrue(storedUser().contains(token));
        // The guest's uuid, the Android id when there is one, is the account's credential.
        assertEquals(ANDROID_ID, new SpStorage(activity).getString("game_abroad_device_uuid", null));
        auth("visitor", ANDROID_ID, false).ok();

        // After logout, currentUser returns null.
        GGGameClient.getInstance().logout(activity, null);
        assertNull(GGGameClient.getInstance().currentUser());
    }

    @Test
    public void googleAndFacebookLoginsSendTheTokensOfTheirSignInScreens() {
        initSdk();
        // Google's screen answers with an id_token extra and Facebook's with access_token. The
        // value returned by each login equals currentUser.
        String google = signIn(LoginPlatform.GOOGLE, Activity.RESULT_OK, new Intent().putExtra("id_token", "g-1")).ok();
        assertEquals(asList(google, "google"), asList(GGGameClient.getInstance().currentUser(), platform()));
        String facebook = signIn(LoginPlatform.FACEBOOK, Activity.RESULT_OK, new Intent().putExtra("access_token", "f-1")).ok();
        assertEquals(asList(facebook, "facebook"), asList(GGGameClient.getInstance().currentUser(), platform()));
        auth("google", "g-1", false).ok();
        auth("facebook", "f-1", false).ok();
    }

    @Test
    public void failedSignInsAndUnreachableServerLeaveNoUser() {
        assertEquals(GGResultCode.UnInitialization, login(LoginPlatform.GUEST).fail());
        initSdk();
        // The UNKNOWN platform opens no screen and fails with PlatformAuthFailed.
        assertEquals(GGResultCode.PlatformAuthFailed, login(LoginPlatform.UNKNOWN).fail());
        // RESULT_CANCELED maps to Cancel, while RESULT_OK carrying status_code 8 or an error extra
        // maps to PlatformAuthFailed.
        assertEquals(GGResultCode.Cancel, signIn(LoginPlatform.GOOGLE, Activity.RESULT_CANCELED, null).fail());
        assertEquals(GGResultCode.PlatformAuthFailed,
                signIn(LoginPlatform.GOOGLE, Activity.RESULT_OK, new Intent().putExtra("status_code", 8)).fail());
        assertEquals(GGResultCode.Cancel, signIn(LoginPlatform.FACEBOOK, Activity.RESULT_CANCELED, null).fail());
        assertEquals(GGResultCode.PlatformAuthFailed,
                signIn(LoginPlatform.FACEBOOK, Activity.RESULT_OK, new Intent().putExtra("error", "denied")).fail());
        // With the backend stopped, guest login reports NetworkError and leaves no user.
        backend.stop();
        assertEquals(GGResultCode.NetworkError, login(LoginPlatform.GUEST).fail());
        assertNull(GGGameClient.getInstance().currentUser());
    }

    @Test
    public void initRefreshesTheStoredTokenAndKeepsARefusedOne() {
        String token = initAndLogin();
        initSdk();
        // The second init replaces the stored token in the background, so the test waits until the
        // token changes and then checks that the new one was saved.
        await(() -> !token.equals(UserManager.getInstance().getUserInfo().idToken));
        assertTrue(storedUser().contains(UserManager.getInstance().getUserInfo().idToken));

        GGUserInfo user = UserManager.getInstance().getUserInfo();
        // The backend refuses this malformed token. The two settle calls give the refresh request
        // time to return, and the stored token stays as it was.
        user.idToken = "not.a.token";
        UserManager.getInstance().setUserInfo(user);
        initSdk();
        settle();
        settle();
        assertEquals("not.a.token", UserManager.getInstance().getUserInfo().idToken);
    }
}
