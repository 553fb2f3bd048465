package com.gg.game.overseas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.bean.LoginPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriendsTest extends SdkTestCase {

    private final List<Integer> statuses = new ArrayList<>();

    @Before
    @After
    public void noFacebookLogin() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void loadFriends() {
        GGGameClient.getInstance().getFBSupportAPI(statuses::add).execute();
        settle();
    }

    @Test
    public void friendsLoadAfterAFacebookLogin() {
        initSdk();
        final String[] idToken = new String[1];
        GGGameClient.getInstance().login(activity, LoginPlatform.FACEBOOK, new IGGLoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                idToken[0] = result;
            }

            @Override
            public void onLoginFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-tok-1"));
        await(() -> idToken[0] != null);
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
