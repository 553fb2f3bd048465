/*
 * Implements the account screens. Each call first checks the SDK-wide initialized state. It then
 * either opens an SDK activity or reports the failure through the caller's callback with a
 * localized message. Both screen methods turn the LoginPlatform list into platform strings and
 * store it in the UserManager singleton before starting their activity.
 */
package com.gg.game.overseas.api;

import android.app.Activity;

import com.gg.game.overseas.SdkManager;
import com.gg.game.overseas.GGResultCode;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.api.callback.IGGAccountSettingCallback;
import com.gg.game.overseas.api.callback.IGGLoginUICallback;
import com.gg.game.overseas.bean.GGUserInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.ui.BondAccountActivity;
import com.gg.game.overseas.ui.LoginAccountActivity;
import com.gg.game.overseas.util.LanguageManager;
import com.gg.game.overseas.util.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks SdkManager's initialized state, not SdkApiImpl's flag.
 */
public class AccountApiImpl implements AccountApi {
    @Override
    public void showLoginUi(Activity activity, List<LoginPlatform> grantedScopes, IGGLoginUICallback ggLoginCallback) {
        if (SdkManager.getInstance().isInitialized()) {
            List<String> requestScopesList = new ArrayList<>();
            // grantedScopes must not be null, because the for-each loop reads it directly; an
            // empty list stores an empty scope list and still opens the login screen.
            for (LoginPlatform platform:grantedScopes) {
                requestScopesList.add(platform.getPlatform());
            }
            UserManager.getInstance().setGrantedScopes(requestScopesList);
            LoginAccountActivity.start(activity, ggLoginCallback);
        } else {
            Logger.w("未初始化或初始化失败");
            if (ggLoginCallback != null) {
                // With a null callback this failure is silent apart from the log warning.
                ggLoginCallback.onLoginFailed(GGResultCode.UnInitialization, ResourceUtil.getStringResource(activity, "sdk_abroad_not_init"));
            }
        }
    }

    @Override
    public void openAccountSettings(Activity activity,List<LoginPlatform> bindScopes, IGGAccountSettingCallback ggAccountSettingCallback) {
        if (!SdkManager.getInstance().isInitialized()) {
            Logger.w("未初始化或初始化失败");
            if (ggAccountSettingCallback != null) {
                ggAccountSettingCallback.onAccountSettingComplete(GGResultCode.UnInitialization, ResourceUtil.getStringResource(activity, "sdk_abroad_not_init"), LoginPlatform.UNKNOWN);
            }
        } else {
            GGUserInfo userInfo = UserManager.getInstance().getUserInfo();
            // The settings screen needs a logged-in user; only a null token is rejected, so an
            // empty token string passes on. The early return leaves the stored scopes untouched.
            if (userInfo == null || userInfo.idToken == null) {
                if (ggAccountSettingCallback != null) {
                    ggAccountSettingCallback.onAccountSettingComplete(GGResultCode.AuthInvalid, ResourceUtil.getStringResource(activity, "com_gg_game_overseas_login_invalid_plz_login_again"), LoginPlatform.UNKNOWN);
                }
                return;
            }
            List<String> requestScopesList = new ArrayList<>();
            for (LoginPlatform platform:bindScopes) {
                requestScopesList.add(platform.getPlatform());
            }
            UserManager.getInstance().setGrantedScopes(requestScopesList);
            BondAccountActivity.start(activity, ggAccountSettingCallback);
        }
    }

    @Override
    public void setLanguage(String language) {
        // Before initialization the language is not stored anywhere, so a value set too early is
        // lost and must be set again.
        if (SdkManager.getInstance().isInitialized()) {
            LanguageManager.getInstance().setCurrentLanguage(language);
        } else {
            Logger.w("未初始化或初始化失败");
        }
    }
}
