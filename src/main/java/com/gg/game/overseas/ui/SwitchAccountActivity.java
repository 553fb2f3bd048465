/*
 * Shows a slide-in panel listing the login platforms the current user has granted, and switches
 * the session to the one tapped. The tap logs out the current session, signs in with the chosen
 * platform through PlatformLoginManager, then exchanges the returned token with the account login
 * service. On success it stores the new user info and reports the token through the static
 * accountSettingCallback. start() sets that callback before launching, and onDestroy clears it
 * unless a later start() has set it again.
 * The static isSwitching flag drops further taps while a platform login is pending. The adapter is
 * created in onCreate over the shared platforms list before initViews runs, and loadPlatforms
 * fills that list afterwards.
 */
package com.gg.game.overseas.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.gg.game.overseas.AccountLoginCallback;
import com.gg.game.overseas.Constants;
import com.gg.game.overseas.DisplayUtil;
import com.gg.game.overseas.GGResultCode;
import com.gg.game.overseas.LoginListener;
import com.gg.game.overseas.PlatformLoginManager;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.LogoutManager;
import com.gg.game.overseas.PlatformAdapter;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.ResourceUtil;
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

public class SwitchAccountActivity extends Activity {
    /**
     * Static so start() can hand the callback over before the activity exists. loginWithToken only
     * reports success and closes the screen while this is non-null.
     */
    public static IGGAccountSettingCallback accountSettingCallback;
    private ListView platformList;
    private ViewGroup bodyLayout;
    private TouchAlphaListener touchListener = new TouchAlphaListener();
    /**
     * Owned jointly with the adapter built in onCreate; loadPlatforms appends to this same list
     * and then notifies the adapter.
     */
    private List<PlatformInfo> platforms = new ArrayList<>();
    private PlatformAdapter adapter;
    private TextView titleView;
    private TextView tipsView;
    private GifLoadingHelper loadingHelper = new GifLoadingHelper();
    /**
     * Static, so it spans instances. It is set on the first platform tap and cleared when the
     * platform login returns either way, or in onDestroy; while it is true, taps are ignored.
     */
    private static boolean isSwitching = false;
    /**
     * Ensures a tap above the panel triggers onBackPressed at most once per instance.
     */
    private boolean backHandled = false;
    /**
     * The launch time of the start() that opened this instance.
     */
    private final long startTime = lastStartTime;

    /**
     * Runs from onCreate and again on every configuration change, so it always re-inflates the
     * layout and re-wires listeners. It requires adapter to be non-null already, because it
     * registers the click listener and attaches the adapter to the list.
     */
    private void initViews() {
        GifImageView gifImageView = new GifImageView(this);
        int resId = ResourceUtil.getRawId(this, "icon_loading");
        // A zero id skips the GIF setup, so loadingHelper gets no GIF view from this call.
        if (resId != 0) {
            InputStream inputStream = getResources().openRawResource(resId);
            try {
                // The buffer is sized from available() on the raw resource stream and filled with
                // one read.
                byte[] array = new byte[inputStream.available()];
                inputStream.read(array);
                gifImageView.setBytes(array);
                loadingHelper.setGifView(gifImageView);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs in finally, so the stream is closed after both a successful read and an
                    // IOException.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setContentView(ResourceUtil.getLayoutId(this,"com_gg_overseas_activity_login_account"));
        platformList = findViewById(ResourceUtil.getId(this,"lv_platform"));
        bodyLayout = findViewById(ResourceUtil.getId(this,"rl_body"));
        Animation animation = AnimationUtils.loadAnimation(this,ResourceUtil.getAnimId(this,"com_gg_overseas_slide_in_right"));
        // Slide-in on the body; finish() plays the matching slide-out before really finishing.
        bodyLayout.setAnimation(animation);
        tipsView = findViewById(ResourceUtil.getId(this,"tv_tips"));
        titleView = findViewById(ResourceUtil.getId(this,"tv_title"));
        ImageView closeView = findViewById(ResourceUtil.getId(this,"iv_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeView.setOnTouchListener(touchListener);

        // Logout runs first and both of its outcomes continue to performLogin, so a failed logout
        // never stops the switch.
        adapter.setOnPlatformClickListener(new PlatformAdapter.PlatformClickListener() {
            @Override
            public void onPlatformClick(PlatformInfo platformInfo) {
                // Drops repeated taps while a switch is already running; the flag is cleared in
                // performLogin's callbacks.
                if (isSwitching) {
                    return;
                }
                isSwitching = true;
                LogoutManager.getInstance().logout(SwitchAccountActivity.this, false, new IGGLogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        performLogin(platformInfo);
                    }

                    @Override
                    public void onLogoutFailed(int code, String msg) {
                        performLogin(platformInfo);
                    }
                });
            }
        });

        platformList.setAdapter(adapter);
        // 窗体背景恢复透明
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateTexts();
    }

    /**
     * Builds one entry per granted platform string, but only the two recognised values produce an
     * entry; any other string is skipped. The last constructor argument is true when the platform
     * is not in the user's bindList. With no user info, bindList stays empty and every entry gets
     * true. Example: granted [google, facebook] with bindList [google] gives google → false and
     * facebook → true.
     */
    private void loadPlatforms() {
        GGUserInfo userInfo = UserManager.getInstance().getUserInfo();
        List<String> bindList  = new ArrayList<>();
        if (userInfo != null) {
            bindList = userInfo.bindList;
        }
        List<String> grantedScopes = UserManager.getInstance().getGrantedScopes();
        PlatformInfo platformInfo;
        for (String platform : grantedScopes) {
            platformInfo = null;
            if (LoginPlatform.GOOGLE.getPlatform().equals(platform)) {
                platformInfo = new PlatformInfo(LoginPlatform.GOOGLE, ResourceUtil.getString(this, "com_gg_game_overseas_google"),
                        ResourceUtil.getDrawableId(this, "com_gg_overseas_icon_google"), ResourceUtil.getDrawableId(this, "com_gg_overseas_button_google"),
                        !bindList.contains(platform));
            }  else if (LoginPlatform.FACEBOOK.getPlatform().equals(platform)) {
                platformInfo = new PlatformInfo(LoginPlatform.FACEBOOK, ResourceUtil.getString(this, "com_gg_game_overseas_facebook"),
                        ResourceUtil.getDrawableId(this, "com_gg_overseas_icon_facebook"), ResourceUtil.getDrawableId(this, "com_gg_overseas_button_facebook"),
                        !bindList.contains(platform));
            }
            if (platformInfo != null) {
                platforms.add(platformInfo);
            }
        }
        // Required because the adapter reads the same platforms list that was just filled.
        adapter.notifyDataSetChanged();
    }

    /**
     * Plays the slide-out on bodyLayout and calls the real finish only when the animation ends,
     * then turns off the system transition. Every close goes through here, including back, the
     * close button and a successful login.
     */
    @Override
    public void finish() {
        Animation animation = AnimationUtils.loadAnimation(this,ResourceUtil.getAnimId(this, "com_gg_overseas_slide_out_right"));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SwitchAccountActivity.super.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bodyLayout.startAnimation(animation);
    }

    /**
     * Passes every result on to ActivityLifeDispatcher, with this activity as the source, after
     * the framework's own handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLifeDispatcher.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Re-inflates the layout through initViews for the new orientation. The adapter and its
        // filled list survive, so loadPlatforms is not called again.
        super.onConfigurationChanged(newConfig);
        initViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the adapter must exist before initViews uses it, and loadPlatforms then
        // fills the list it already shows.
        adapter = new PlatformAdapter(platforms, this);
        adapter.setMode(1);
        initViews();
        loadPlatforms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static state so a later instance starts without a stale callback or a stuck
        // switching flag; a start() since this instance's own leaves it to the new instance.
        if (startTime == lastStartTime) {
            accountSettingCallback = null;
            isSwitching = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release, a touch above the panel's top edge, offset by the status bar height, acts as
        // back. Example: body y 600 and status bar 60 means a release at y 500 closes the screen,
        // while one at y 700 falls through.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY();
            if (y < bodyLayout.getY() + DisplayUtil.getStatusBarHeight(this) && !backHandled) {
                onBackPressed();
                backHandled = true;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateTexts() {
        titleView.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_switch_account"));
        tipsView.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_play_with_another_account_"));
    }

    private static long lastStartTime;
    /**
     * Debounces launches: a call within 500 ms of the last accepted one is logged and dropped.
     * Example: accepted at t=10000, a call at 10300 is ignored and one at 10600 proceeds. The
     * callback is stored statically before the activity starts for result, and the system
     * transition is disabled so only the panel's slide-in shows.
     */
    public static void start(Activity from, IGGAccountSettingCallback accountSettingCallback,int requestCode) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastStartTime < 500) {
            Logger.log("重复创建");
            return;
        }
        lastStartTime = currentTime;
        Intent intent = new Intent(from,SwitchAccountActivity.class);
        SwitchAccountActivity.accountSettingCallback = accountSettingCallback;
        from.startActivityForResult(intent,requestCode);
        from.overridePendingTransition(0,0);
    }

    /**
     * Runs the platform login for the tapped entry. On success the platform token goes to
     * loginWithToken, and isSwitching is cleared once that call returns, so the flag does not span
     * the server exchange.
     */
    private void performLogin(final PlatformInfo platformInfo) {
        PlatformLoginManager.getInstance().prepare(this, platformInfo.platform, new LoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                loginWithToken(token, platformInfo.platform);
                isSwitching = false;
            }

            @Override
            public void onLoginFailed(int errorCode, String msg) {
                isSwitching = false;
                Logger.log("社交账号登录失败:" + msg);
                // Failure code 2 shows no toast; every other code shows the localized system-error
                // text.
                if (errorCode == GGResultCode.Cancel) {

                } else {
                    showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_system_error"));
                }
            }
        }).login();


    }

    /**
     * Shows the loading GIF, then sends the platform string, package name and token to the login
     * service. On success with a callback present, it saves a new GGUserInfo holding the token and
     * bind list, and reports 2000 with the token and platform. It then sets RESULT_OK and
     * finishes. With no callback, only the loading view is dismissed and the screen stays open.
     */
    private void loginWithToken(String token,final LoginPlatform loginPlatform) {
        loadingHelper.show(this);
        ServiceManager.getInstance().getLoginService().authenticate(loginPlatform.getPlatform(), this.getPackageName(), token, false, new AccountLoginCallback() {

            @Override
            public void onSuccess(String idToken, String intercept, List<String> bindList) {
                loadingHelper.dismiss();
                if (accountSettingCallback != null) {
                    GGUserInfo userInfo = new GGUserInfo();
                    userInfo.idToken = idToken;
                    userInfo.bindList = bindList;
                    UserManager.getInstance().setUserInfo(userInfo);
                    accountSettingCallback.onAccountSettingComplete(GGResultCode.SwitchAccountSuccess, idToken,loginPlatform);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingHelper.dismiss();
                // -1000 shows the network-error text, and 3502 shows the account-not-found text
                // naming the platform. 3500 and every other code show the generic login-failed
                // text.
                if (code == Constants.ERROR_CODE_GENERIC) {
                    showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_network_error"));
                } else if (code == 3500) {
                    showToast(LanguageManager.getInstance().getLocalizedString("sdk_login_failed"));
                } else if (code == 3502) {
                    String tips = LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_account_not_exist");
                    String accountName = "";
                    switch (loginPlatform) {
                        case FACEBOOK:
                            accountName = ResourceUtil.getString(SwitchAccountActivity.this, "com_gg_game_overseas_facebook");
                            break;
                        case GOOGLE:
                            accountName = ResourceUtil.getString(SwitchAccountActivity.this, "com_gg_game_overseas_google");
                            break;
                    }

                    // The localized text is used as a format string with the platform's display
                    // name as its one argument. A platform outside the two cases leaves the name
                    // empty.
                    tips = String.format(tips, accountName);
                    showToast(tips);
                } else {
                    showToast(LanguageManager.getInstance().getLocalizedString("sdk_login_failed"));
                }
            }
        });
    }

    /**
     * Long-duration toast tied to this activity's context.
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
