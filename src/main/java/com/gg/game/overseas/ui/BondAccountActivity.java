/*
 * Shows an account-setting sheet that lets a signed-in user link the current account to another
 * sign-in platform. It opens through start(), which keeps the caller's callback in a static field,
 * and onCreate shows nothing unless a stored id token exists. Tapping an enabled platform runs a
 * logout through LogoutManager, then, whatever the logout outcome, a platform login through
 * PlatformLoginManager, then a bind request that sends the old id token with the new platform token. A
 * successful bind writes the new token and platform into UserManager and reports to the callback;
 * backing out reports a cancel or an invalid-login result instead.
 */
package com.gg.game.overseas.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.felipecsl.gifimageview.library.GifImageView;
import com.gg.base.widget.GifLoadingHelper;
import com.gg.game.overseas.BindCallback;
import com.gg.game.overseas.Constants;
import com.gg.game.overseas.GGResultCode;
import com.gg.game.overseas.LogoutManager;
import com.gg.game.overseas.LoginListener;
import com.gg.game.overseas.PlatformLoginManager;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.PlatformAdapter;
import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.DisplayUtil;
import com.gg.game.overseas.StringUtil;
import com.gg.game.overseas.TouchAlphaListener;
import com.gg.game.overseas.api.callback.IGGAccountSettingCallback;
import com.gg.game.overseas.api.callback.IGGLogoutCallback;
import com.gg.game.overseas.bean.GGUserInfo;
import com.gg.game.overseas.bean.LoginPlatform;
import com.gg.game.overseas.bean.PlatformInfo;
import com.gg.game.overseas.util.ActivityLifeDispatcher;
import com.gg.game.overseas.util.LanguageManager;
import com.gg.game.overseas.util.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 1,先调用账户登出操作，再登录所选平台
 * 2,绑定成功后，用新的token替换userinfo中旧的token
 */
public class BondAccountActivity extends Activity {
    /**
     * Set by start() before the activity is launched and read by the instance, because the intent
     * carries no callback; onDestroy sets it back to null, unless a later start() has set it
     * again, so a later screen never reports to an old caller.
     */
    public static IGGAccountSettingCallback settingCallback;
    private ImageView closeButton;
    private TextView switchButton;
    private TextView anotherButton;
    private TextView tipsView;
    private TextView titleView;
    /**
     * Shared by every start() call to debounce launches; it is only updated when a launch goes
     * ahead.
     */
    private static long lastClickTime;
    /**
     * The launch time of the start() that opened this instance.
     */
    private final long startTime = lastClickTime;
    private ViewGroup bodyLayout;
    private TouchAlphaListener touchListener;
    private List<PlatformInfo> platforms = new ArrayList<PlatformInfo>();
    private PlatformAdapter adapter;
    private ListView platformList;
    /**
     * Static guard against starting a second link while one is running; set on a platform tap,
     * cleared in linkPlatform's callbacks and in onDestroy.
     */
    private static boolean linking;
    private GifLoadingHelper loadingDialog = new GifLoadingHelper();
    /**
     * Request code given to SwitchAccountActivity; onActivityResult closes this screen only for
     * this code together with RESULT_OK.
     */
    private static final int SWITCH_REQUEST_CODE = 1;


    /**
     * Texts come from LanguageManager rather than the layout, so they must be set again each time
     * initViews inflates a fresh layout.
     */
    private void updateTexts() {
        titleView.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_account_setting"));
        tipsView.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_bond_tips"));
        switchButton.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_to_switch"));
        anotherButton.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_play_with_another_account"));
    }

    /**
     * Current account token, read from UserManager in onCreate and sent as the existing credential
     * in bindPlatform; onBackPressed reads it again because a failed bind can clear the stored
     * user.
     */
    private String idToken;


    /**
     * Builds the whole screen and runs again from onConfigurationChanged, so it adds no data: the
     * platforms list and adapter come from onCreate and are only attached to the new ListView. The
     * adapter must already exist, because a click listener is set on it here.
     */
    private void initViews() {
        GifImageView view = new GifImageView(this);
        // When the raw GIF resource is missing the id is 0, and the loading helper gets no GIF
        // view from this call.
        int resId = ResourceUtil.getRawId(this, "icon_loading");
        if (resId != 0) {
            InputStream inputStream = getResources().openRawResource(resId);
            try {
                // The whole resource is read into one array sized by available() and handed to the
                // GIF view; a read error is only printed, and the stream is closed in either case.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                view.setBytes(bytes);
                loadingDialog.setGifView(view);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        setContentView(ResourceUtil.getLayoutId(this, "com_gg_overseas_activity_bond_account"));
        platformList = findViewById(ResourceUtil.getViewId(this, "lv_platform"));
        closeButton = findViewById(ResourceUtil.getViewId(this, "iv_close"));
        switchButton = findViewById(ResourceUtil.getViewId(this, "tv_switch"));
        bodyLayout = findViewById(ResourceUtil.getViewId(this, "rl_body"));
        tipsView = findViewById(ResourceUtil.getViewId(this, "tv_tips"));
        titleView = findViewById(ResourceUtil.getViewId(this, "tv_title"));
        anotherButton = findViewById(ResourceUtil.getViewId(this, "tv_another"));
        Animation aniBottomIn = AnimationUtils.loadAnimation(this,
                ResourceUtil.getAnimId(this, "com_gg_overseas_slide_in_bottom"));
        // Slides the body in from the bottom when the layout is shown; since this runs on every
        // rebuild, a configuration change replays it.
        bodyLayout.setAnimation(aniBottomIn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BondAccountActivity.this.onBackPressed();
            }
        });
        touchListener = new TouchAlphaListener();
        closeButton.setOnTouchListener(touchListener);
        switchButton.setOnTouchListener(touchListener);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the switch-account screen for a result with the same callback;
                // onActivityResult decides whether that closes this one.
                SwitchAccountActivity.start(BondAccountActivity.this, settingCallback, SWITCH_REQUEST_CODE);
            }
        });

        adapter.setOnPlatformClickListener(new PlatformAdapter.PlatformClickListener() {
            @Override
            public void onPlatformClick(final PlatformInfo info) {
                // Disabled entries are platforms already in the bind list, so tapping them does
                // nothing.
                if (info.enable) {
                    if (linking) return;
                    linking = true;
                    // The current session is logged out first; both outcomes go on to
                    // linkPlatform, so a failed logout does not stop the link.
                    LogoutManager.getInstance().logout(BondAccountActivity.this, false, new IGGLogoutCallback() {
                        @Override
                        public void onLogoutFailed(int code, String msg) {
                            linkPlatform(info);
                        }

                        @Override
                        public void onLogoutSuccess() {
                            linkPlatform(info);
                        }
                    });
                }
            }
        });
        platformList.setAdapter(adapter);

        updateTexts();
    }

    /**
     * Builds one entry per granted scope and skips scopes other than GOOGLE and FACEBOOK. A scope
     * already in the user's bind list gets the linked text and is disabled; any other gets the
     * link text and is enabled. For example, a bind list holding the GOOGLE platform name with
     * both scopes granted gives a disabled GOOGLE row and an enabled FACEBOOK row.
     */
    private void loadPlatforms() {
        GGUserInfo info = UserManager.getInstance().getUserInfo();
        List<String> bindList = new ArrayList<String>();

        // With no user or no bind list, the empty list is kept, so every granted platform shows as
        // linkable.
        if(info!=null&&info.bindList!=null){
            bindList=info.bindList;
        }
        List<String> list = UserManager.getInstance().getGrantedScopes();
        for (String platform : list) {
            PlatformInfo platformInfo = null;
            String text = "";
            if (bindList.contains(platform)) {
                text = LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_play_linked_with");
            } else {
                text = LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_play_link_with");
            }
            if (LoginPlatform.GOOGLE.getPlatform().equals(platform)) {
                // The localized text is a format pattern; the platform name from resources fills
                // its placeholder.
                text = String.format(text, ResourceUtil.getString(this,
                        "com_gg_game_overseas_google"));

                platformInfo = new PlatformInfo(LoginPlatform.GOOGLE, text,
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_icon_google"),
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_button_google")
                        , !bindList.contains(platform));
            } else if (LoginPlatform.FACEBOOK.getPlatform().equals(platform)) {
                text = String.format(text, ResourceUtil.getString(this,
                        "com_gg_game_overseas_facebook"));

                platformInfo = new PlatformInfo(LoginPlatform.FACEBOOK, text,
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_icon_facebook"),
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_button_facebook"),
                        !bindList.contains(platform));
            }

            if (platformInfo != null) platforms.add(platformInfo);
        }
        // Entries go straight into the list the adapter was built with, so this refresh is enough
        // to show them.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the close animation, matching the zero transition start() uses when it opens
        // the screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ActivityLifeDispatcher before this screen checks its own
        // request code.
        ActivityLifeDispatcher.getInstance().onActivityResult(this, requestCode, resultCode, data);

        if (SWITCH_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * super.onBackPressed finishes the activity, and the callback is then told why. An empty token
     * reports code 3 with the invalid-login message; otherwise it reports code 2 with the cancel
     * message. The close button and taps above the body also come here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GGUserInfo info = UserManager.getInstance().getUserInfo();
        idToken = info == null ? null : info.idToken;

        if (StringUtil.isEmpty(idToken)) {
            if (settingCallback != null) {
                settingCallback.onAccountSettingComplete(GGResultCode.AuthInvalid, ResourceUtil.getString(this, "com_gg_game_overseas_login_invalid_plz_login_again"), LoginPlatform.UNKNOWN);
            }
        } else {
            if (settingCallback != null) {
                settingCallback.onAccountSettingComplete(GGResultCode.Cancel, ResourceUtil.getString(this, "com_gg_game_overseas_user_cancel"), LoginPlatform.UNKNOWN);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the views for the new configuration without reloading the platforms.
        initViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GGUserInfo info = UserManager.getInstance().getUserInfo();
        if (info != null) idToken = info.idToken;

        // Without a token there is nothing to bind to, so the caller gets code 3 and the activity
        // closes before any view or adapter is made.
        if (StringUtil.isEmpty(idToken)) {
            if (settingCallback != null) {
                settingCallback.onAccountSettingComplete(GGResultCode.AuthInvalid, ResourceUtil.getString(this, "com_gg_game_overseas_login_invalid_plz_login_again"), LoginPlatform.UNKNOWN);
            }
            finish();
            return;
        }
        // The adapter is created before initViews because initViews registers its click listener.
        adapter = new PlatformAdapter(platforms, this);
        initViews();
        loadPlatforms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static state lets the next start() begin with no leftover callback and with
        // linking allowed; a start() since this instance's own leaves it to the new instance.
        if (startTime == lastClickTime) {
            settingCallback = null;
            linking = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_UP above the top of the body, shifted down by the status bar height, counts as
        // a tap outside and closes like back. For example, with the body at y 900 and a 60 pixel
        // status bar the limit is 960: a release at y 940 closes the screen, and one at y 1000
        // goes to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < bodyLayout.getY() + DisplayUtil.getStatusBarHeight(this)) {
            onBackPressed();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public static void start(Activity activity, IGGAccountSettingCallback callback) {
        // Calls within 500 ms of the last accepted launch are dropped: a launch at 10000 ms sets
        // the mark, one at 10300 is dropped without moving it, and one at 10600 is accepted.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Logger.log("重复创建");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        Intent intent = new Intent(activity, BondAccountActivity.class);
        // The callback is stored before startActivity so onCreate can already report to it.
        settingCallback = callback;
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void linkPlatform(final PlatformInfo platformInfo) {
        // Runs the chosen platform's login; only its token goes on to bindPlatform.
        PlatformLoginManager.getInstance().prepare(this, platformInfo.platform, new LoginListener() {
            @Override
            public void onLoginFailed(int errorCode, String msg) {
                // Clearing the guard on failure lets the user tap again; code 2 ends here without
                // a toast, and other codes show the system-error message.
                linking = false;
                Logger.log("社交账号登录失败:" + msg);
                if (errorCode == GGResultCode.Cancel) return;
                showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_system_error"));
            }

            @Override
            public void onLoginSuccess(String token) {
                bindPlatform(token, platformInfo.platform);
                linking = false;
            }
        }).login();
    }

    /**
     * Sends the stored id token, the platform name and the fresh platform token to the bind
     * service while the loading dialog is shown; both callbacks dismiss the dialog first.
     */
    private void bindPlatform(String token, final LoginPlatform platform) {
        loadingDialog.show(this);
        ServiceManager.getInstance().getBindService().bind(idToken, platform.getPlatform(), token, false, new BindCallback() {
            @Override
            public void onSuccess(String currSdkType, String bindSdkType, boolean replace, boolean exist, String newToken) {
                loadingDialog.dismiss();
                // When the platform account exists elsewhere and was not replaced, only a toast is
                // shown: no user data changes and the screen stays open.
                if (!replace && exist) {
                    showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_account_always_bound"));
                    return;
                }
                // On success the platform name is added to the stored bind list, the id token is
                // replaced with the one the service returned, and both are saved through
                // UserManager; without a bind list neither change is made.
                if (UserManager.getInstance().getUserInfo().bindList != null) {//可能null处理
                    GGUserInfo info = UserManager.getInstance().getUserInfo();
                    info.bindList.add(platform.getPlatform());
                    info.idToken = newToken;//更换为新的token
                    UserManager.getInstance().setUserInfo(info);
                }

                // The caller gets code 2001 with the new token and platform, and the screen closes
                // only when a callback is present.
                if (settingCallback != null) {
                    settingCallback.onAccountSettingComplete(GGResultCode.BindAccountSuccess, newToken, platform);
                    finish();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                loadingDialog.dismiss();
                // Code -1000 shows the network message; 3500 also clears the stored user, so a
                // later back press reports code 3; every other code shows the bind-failed message.
                if (errorCode == Constants.ERROR_CODE_GENERIC)
                    showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_network_error"));
                else if (errorCode == 3500) {
                    UserManager.getInstance().setUserInfo(null);
                    showToast(LanguageManager.getInstance().getLocalizedString("sdk_login_failed"));
                } else if (errorCode == 3501)
                    showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_bind_failed"));
                else showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_bind_failed"));
            }
        });

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
