/*
 * Drives the switch-account screen under Robolectric, either opened from the bind screen's switch
 * button or opened on its own. Each test taps a platform row and answers the sign-in, then checks
 * what the game's callback hears and which screens close. A platform account the SDK already knows
 * is switched to, with code 2000. A platform account with no game account only raises a toast.
 */
package com.gg.game.overseas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gg.game.overseas.GGGameClient;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.util.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class SwitchAccountActivityTest extends ScreenTestCase {

    @Test
    public void switchLogsInToTheTappedPlatformsAccountAndClosesBothScreens() {
        initSdk();
        // Logging in to Google and then as guest leaves the guest as the current user, while a
        // game account for token g-token-1 already exists to switch back to.
        login(LoginPlatform.GOOGLE, "g-token-1");
        login(LoginPlatform.GUEST, null);
        // The granted scopes decide the rows, and the test expects them in the same order, so row
        // 0 is Google and row 1 is Facebook.
        UserManager.getInstance().setGrantedScopes(Arrays.asList("google", "facebook"));
        BondAccountActivity.settingCallback = settingCallback;
        BondAccountActivity bond = open(BondAccountActivity.class, null);
        view(bond, "tv_switch").performClick();
        // The intent the bind screen started for a result opens the switch screen, and it is
        // handed back with the screen's result below because Robolectric delivers no results by
        // itself.
        Intent started = shadowOf(bond).getNextStartedActivityForResult().intent;
        SwitchAccountActivity screen = open(SwitchAccountActivity.class, started);
        assertEquals("Switch account", text(screen, "tv_title"));
        assertEquals(Arrays.asList("Google", "Facebook"), rows(screen));
        tapRow(screen, 0);
        signIn(screen, "g-token-1");
        await(() -> !reports.isEmpty());
        String token = GGGameClient.getInstance().currentUser();
        assertEquals("2000 " + token + " GOOGLE", reports.get(0));
        assertEquals(Collections.singletonList("google"), UserManager.getInstance().getUserInfo().bindList);
        // The screen slides out before it finishes; its result closes the bind screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(screen.isFinishing());
        shadowOf(bond).receiveResult(started, shadowOf(screen).getResultCode(), null);
        assertTrue(bond.isFinishing());
    }

    @Test
    public void aPlatformAccountWithoutAGameAccountIsNotCreated() {
        initSdk();
        UserManager.getInstance().setGrantedScopes(Arrays.asList("google", "facebook"));
        // Opened on its own, the screen reports through its own static callback field rather than
        // the bind screen's.
        SwitchAccountActivity.accountSettingCallback = settingCallback;
        SwitchAccountActivity screen = open(SwitchAccountActivity.class, null);
        tapRow(screen, 1);
        signIn(screen, "fb-token-new");
        await(() -> "No game account is linked to this Facebook account.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reports.isEmpty());
        assertFalse(screen.isFinishing());
    }
}
