/*
 * Shows a bottom sheet listing the granted sign-in platforms and signs the user in with the one
 * tapped. start() debounces launches and keeps the caller's callback in a static field; onCreate
 * builds the adapter in mode 1, then the views, then the list. A tap runs the platform login
 * through PlatformLoginManager, and its token goes to the login service. The service's answer becomes a
 * fresh GGUserInfo in UserManager before the callback is told and the activity returns RESULT_OK.
 * Closing by back, by the close button or by a tap above the sheet reports code 2 as a cancel.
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
import com.gg.game.overseas.AccountLoginCallback;
import com.gg.game.overseas.Constants;
import com.gg.game.overseas.DisplayUtil;
import com.gg.game.overseas.GGResultCode;
import com.gg.game.overseas.LoginListener;
import com.gg.game.overseas.PlatformLoginManager;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.PlatformAdapter;
import com.gg.game.overseas.ResourceUtil;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.TouchAlphaListener;
import com.gg.game.overseas.api.callback.IGGLoginUICallback;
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

public class LoginAccountActivity extends Activity {
    private ViewGroup bodyLayout;
    /**
     * Shared by all start() calls; holds the time of the last accepted launch for the 500 ms
     * debounce.
     */
    private static long lastClickTime;
    /**
     * The launch time of the start() that opened this instance.
     */
    private final long startTime = lastClickTime;
    private TouchAlphaListener touchListener = new TouchAlphaListener();
    private ListView platformList;
    private PlatformAdapter adapter;
    /**
     * Static guard so only one platform login runs at a time; cleared by performLogin's callbacks
     * and by onDestroy.
     */
    private static boolean loginInProgress;
    private TextView titleView;
    private TextView tipsView;
    private GifLoadingHelper loadingDialog = new GifLoadingHelper();

    /**
     * Written by start() before the launch and read by this instance; onDestroy clears it unless a
     * later start() has set it again.
     */
    public static IGGLoginUICallback loginCallback;
    private List<PlatformInfo> platforms = new ArrayList<PlatformInfo>();

    /**
     * Runs from onCreate and again on every configuration change. It inflates a new layout and
     * attaches the existing adapter and platform list to it; the adapter must be created first
     * because its listener is set here.
     */
    private void initViews() {
        GifImageView view = new GifImageView(this);
        int resId = ResourceUtil.getRawId(this, "icon_loading");
        // A missing raw GIF gives id 0 and skips setting a GIF view on the loading helper; a read
        // error is printed, and the stream is closed either way.
        if (resId != 0) {
            InputStream inputStream = getResources().openRawResource(resId);
            try {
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
        setContentView(ResourceUtil.getLayoutId(this, "com_gg_overseas_activity_login_account"));
        platformList = findViewById(ResourceUtil.getViewId(this, "lv_platform"));
        bodyLayout = findViewById(ResourceUtil.getViewId(this, "rl_body"));
        Animation aniBottomIn = AnimationUtils.loadAnimation(this,
                ResourceUtil.getAnimId(this, "com_gg_overseas_slide_in_bottom"));
        bodyLayout.setAnimation(aniBottomIn);
        ImageView image = findViewById(ResourceUtil.getViewId(this, "iv_close"));

        tipsView = findViewById(ResourceUtil.getViewId(this, "tv_tips"));
        titleView = findViewById(ResourceUtil.getViewId(this, "tv_title"));
        // The close image is set in code and, like the back key, closes through onBackPressed.
        image.setImageResource(ResourceUtil.getDrawableId(this, "com_gg_overseas_button_close"));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        image.setOnTouchListener(touchListener);

        adapter.setOnPlatformClickListener(new PlatformAdapter.PlatformClickListener() {
            @Override
            public void onPlatformClick(final PlatformInfo info) {
                // A second tap while a login runs is ignored; the guard is set before the platform
                // login starts.
                if (loginInProgress) return;
                loginInProgress = true;
                performLogin(info);
            }
        });
        platformList.setAdapter(adapter);
        updateTexts();
    }

    /**
     * Unlike the bind screen, every granted GOOGLE or FACEBOOK scope becomes an enabled row named
     * just by the platform; other scopes are skipped.
     */
    private void loadPlatforms() {
        List<String> list = UserManager.getInstance().getGrantedScopes();
        for (String platform : list) {
            PlatformInfo platformInfo = null;
            if (LoginPlatform.GOOGLE.getPlatform().equals(platform)) {
                platformInfo = new PlatformInfo(LoginPlatform.GOOGLE,
                        ResourceUtil.getString(this,
                                "com_gg_game_overseas_google"),
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_icon_google"),
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_button_google")
                        , true);
            } else if (LoginPlatform.FACEBOOK.getPlatform().equals(platform)) {
                platformInfo = new PlatformInfo(LoginPlatform.FACEBOOK,
                        ResourceUtil.getString(this,
                                "com_gg_game_overseas_facebook"),
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_icon_facebook"),
                        ResourceUtil.getDrawableId(this,
                                "com_gg_overseas_button_facebook")
                        , true);
            }
            if (platformInfo != null) platforms.add(platformInfo);
        }
        // Rows go into the list the adapter holds, so this refresh shows them.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ActivityLifeDispatcher; this screen has no request codes of its
        // own.
        ActivityLifeDispatcher.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the callback then gets code 2 with the cancel
        // message.
        super.onBackPressed();
        if (loginCallback != null) {
            loginCallback.onLoginFailed(GGResultCode.Cancel, ResourceUtil.getString(this, "com_gg_game_overseas_user_cancel"));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PlatformAdapter(platforms, this);
        // The mode is set before initViews attaches the adapter to the list.
        adapter.setMode(1);
        initViews();
        loadPlatforms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (startTime == lastClickTime) {
            loginCallback = null;
            loginInProgress = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_UP above the sheet's top plus the status bar height closes like back. For
        // example, with the sheet at y 700 and a 50 pixel status bar the limit is 750: a release
        // at y 720 closes the sheet, and one at y 760 does not.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < bodyLayout.getY() + DisplayUtil.getStatusBarHeight(this)) {
            onBackPressed();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateTexts() {
        titleView.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_login"));
        tipsView.setText(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_bond_tips"));

    }

    public static void start(Activity activity, IGGLoginUICallback callback) {
        // A call within 500 ms of the last accepted one is logged and dropped without moving the
        // mark.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Logger.log("重复创建");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        Intent intent = new Intent(activity, LoginAccountActivity.class);
        loginCallback = callback;
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private void performLogin(final PlatformInfo platformInfo) {
        PlatformLoginManager.getInstance().prepare(this, platformInfo.platform, new LoginListener() {
            @Override
            public void onLoginFailed(int errorCode, String msg) {
                loginInProgress = false;
                Logger.log("社交账号登录失败:" + msg);
                // Code 2 from the platform login ends quietly; any other failure shows the
                // system-error message. The guard is cleared first so the user can try again.
                if (errorCode == GGResultCode.Cancel) return;
                showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_system_error"));
            }

            @Override
            public void onLoginSuccess(String token) {
                loginWithToken(token, platformInfo.platform);
                loginInProgress = false;
            }
        }).login();
    }

    /**
     * Exchanges the platform token for an account token through the login service, passing the
     * package name and true, with the loading dialog shown until either callback runs.
     */
    private void loginWithToken(String extToken, final LoginPlatform platform) {
        loadingDialog.show(this);
        ServiceManager.getInstance().getLoginService().authenticate(platform.getPlatform(), getPackageName(), extToken, true, new AccountLoginCallback() {
            @Override
            public void onSuccess(String idToken, String intercept, List<String> bindList) {
                loadingDialog.dismiss();
                // The result is used only when a callback is present: the stored user is replaced
                // by a new GGUserInfo holding just the returned id token and bind list, the
                // callback gets the platform and token, and the activity closes with RESULT_OK.
                // Without a callback the sheet stays open.
                if (loginCallback != null) {
                    GGUserInfo info = new GGUserInfo();
                    info.idToken = idToken;
                    info.bindList = bindList;
                    UserManager.getInstance().setUserInfo(info);
                    loginCallback.onLoginSuccess(platform, idToken);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                loadingDialog.dismiss();
                // Code -1000 shows the network message and every other code shows the login-failed
                // message; the sheet stays open for another try.
                if (errorCode == Constants.ERROR_CODE_GENERIC)
                    showToast(LanguageManager.getInstance().getLocalizedString("com_gg_game_overseas_network_error"));
                else showToast(LanguageManager.getInstance().getLocalizedString("sdk_login_failed"));
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
