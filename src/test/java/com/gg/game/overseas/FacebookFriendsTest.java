/*
 * Records, in call order, the status codes the friends-list call reports: success after init and a
 * Facebook login; UnInitialization before init; AuthInvalid after init but with no login.
 */
package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;

import com.facebook.AccessToken;
import com.gg.game.overseas.bean.LoginPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsTest extends SdkTestCase {

    private final List<Integer> statuses = new ArrayList<>();

    /**
     * Clears the current Facebook token before and after each test, so a token left by another
     * test cannot count as a login.
     */
    @Before
    @After
    public void noFacebookLogin() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void loadFriends() {
        // statuses::add keeps every reported code, and settle gives the request time to answer
        // before the list is checked.
        GGGameClient.getInstance().getFBSupportAPI(statuses::add).execute();
        settle();
    }

    @Test
    public void friendsLoadAfterAFacebookLogin() {
        initSdk();
        login(LoginPlatform.FACEBOOK, "fb-tok-1");
        loadFriends();
        assertEquals(List.of(GGResultCode.OverseasSuccess), statuses);
    }

    @Test
    public void friendsNeedInitAndAFacebookLogin() {
        loadFriends();
        initSdk();
        loadFriends();
        assertEquals(List.of(GGResultCode.UnInitialization, GGResultCode.AuthInvalid), statuses);
    }
}
