/*
 * Tests the account-setting screen from launch to binding. Each test inits the SDK, logs in or
 * stores user info directly, opens BondAccountActivity with the ScreenTestCase helpers, taps rows,
 * and signs in with a test token. Results are checked through the rows' texts, the latest toast,
 * the lines settingCallback adds to reports, and the user kept by UserManager. The screen either
 * comes from the intent accountSetting started or is opened directly after the static
 * settingCallback is set.
 */
package com.gg.game.overseas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.abroad.standin.BackendServer;
import com.facebook.AccessToken;
import com.gg.game.overseas.GGGameClient;
import com.gg.game.overseas.bean.GGUserInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class BondAccountActivityTest extends ScreenTestCase {

    private static void awaitToast(String text) {
        // ShadowToast keeps only the latest toast's text; polling gives backend replies, which may
        // arrive later, time to show theirs.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountSettingBindsTheTappedPlatformToTheAccount() {
        initSdk();
        login(LoginPlatform.FACEBOOK, "fb-token-1");
        String oldToken = GGGameClient.getInstance().currentUser();
        String openId = UserManager.getInstance().getOpenId();
        // Facebook is already bound by the login above, so its row reads as linked while Google's
        // offers a link.
        GGGameClient.getInstance().accountSetting(activity, Arrays.asList(LoginPlatform.GOOGLE, LoginPlatform.FACEBOOK), settingCallback);
        BondAccountActivity screen = open(BondAccountActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("Account settings", text(screen, "tv_title"));
        assertEquals(Arrays.asList("Link with Google", "Linked with Facebook"), rows(screen));
        tapRow(screen, 1);
        assertNotNull("a linked platform does nothing", AccessToken.getCurrentAccessToken());

        tapRow(screen, 0);
        // Tapping an unlinked row logs the platforms out before its sign-in starts, which clears
        // the current access token.
        assertNull("the platforms are logged out first", AccessToken.getCurrentAccessToken());
        signIn(screen, "g-token-1");
        await(() -> !reports.isEmpty());
        String token = GGGameClient.getInstance().currentUser();
        assertNotEquals(oldToken, token);
        // settingCallback joins code, message and platform, so on success the message slot carries
        // the new token.
        assertEquals("2001 " + token + " GOOGLE", reports.get(0));
        // The open id stays the same while the token changes, so the binding added to the existing
        // account rather than switching accounts.
        assertEquals(openId, UserManager.getInstance().getOpenId());
        assertEquals(Arrays.asList("facebook", "google"), UserManager.getInstance().getUserInfo().bindList);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAStoredTokenTheScreenReports3AndCloses() {
        initSdk();
        BondAccountActivity.settingCallback = settingCallback;
        // With no stored user the screen reports code 3 and finishes during creation, before any
        // tap.
        BondAccountActivity screen = open(BondAccountActivity.class, null);
        assertEquals(Collections.singletonList("3 Login has expired. Please log in again. UNKNOWN"), reports);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAccountBoundElsewhereAndBindErrorsShowTheirTexts() {
        initSdk();
        // Logging in with "g-taken" first registers that Google account on the backend; the guest
        // login then becomes the current user that tries to bind it.
        login(LoginPlatform.GOOGLE, "g-taken");
        login(LoginPlatform.GUEST, null);
        // Granting only google leaves one row, so row 0 is the Google row.
        UserManager.getInstance().setGrantedScopes(Collections.singletonList("google"));
        BondAccountActivity.settingCallback = settingCallback;
        BondAccountActivity screen = open(BondAccountActivity.class, null);
        tapRow(screen, 0);
        signIn(screen, "g-taken");
        awaitToast("This account is already linked.");

        backend.stop();
        tapRow(screen, 0);
        signIn(screen, "g-token-2");
        awaitToast("Network error. Please try again.");
        // A backend that starts over no longer knows the account's token.
        backend = BackendServer.start(BACKEND_PORT);
        tapRow(screen, 0);
        signIn(screen, "g-token-2");
        // This failure clears the stored user, yet reports nothing and keeps the screen open; only
        // the back press below reports code 3.
        awaitToast("Login failed.");
        assertNull(UserManager.getInstance().getUserInfo());
        assertTrue(reports.isEmpty());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertEquals(Collections.singletonList("3 Login has expired. Please log in again. UNKNOWN"), reports);
    }

    @Test
    public void japaneseTextsComeFromTheLanguageFile() {
        initSdk();
        // The language is switched before the screen opens, so its texts load from the Japanese
        // file; the bind list marks Google as linked and leaves Facebook to link.
        GGGameClient.getInstance().setLanguage("ja");
        GGUserInfo user = new GGUserInfo();
        user.idToken = "token";
        user.bindList = Collections.singletonList("google");
        UserManager.getInstance().setUserInfo(user);
        UserManager.getInstance().setGrantedScopes(Arrays.asList("google", "facebook"));
        BondAccountActivity screen = open(BondAccountActivity.class, null);
        assertEquals("アカウント設定", text(screen, "tv_title"));
        assertEquals("切り替え", text(screen, "tv_switch"));
        assertEquals(Arrays.asList("Googleと連携済み", "Facebookと連携"), rows(screen));
    }
}
