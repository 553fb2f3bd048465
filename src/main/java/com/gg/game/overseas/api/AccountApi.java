package com.gg.game.overseas.api;

import android.app.Activity;

import com.gg.game.overseas.api.callback.IGGAccountSettingCallback;
import com.gg.game.overseas.api.callback.IGGLoginUICallback;
import com.gg.game.overseas.bean.LoginPlatform;

import java.util.List;

/**
 * Account screens of the SDK; each call is gated on SdkManager's initialized state.
 */
public interface AccountApi {
    /**
     * 打开登录页面
     * */
    void showLoginUi(Activity activity,List<LoginPlatform> grantedScopes, IGGLoginUICallback ggLoginCallback);

    /**
     * 打开账号管理页面
     */
    void openAccountSettings(Activity activity,List<LoginPlatform> bindScopes, IGGAccountSettingCallback ggAccountSettingCallback);

    /**
     * Sets LanguageManager's current language.
     */
    void setLanguage(String language);
}
