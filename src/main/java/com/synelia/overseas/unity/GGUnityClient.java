/*
 * Static bridge between Unity scripts and the GGGameClient SDK for init, login, logout, account
 * settings, payment, product queries and language. init stores the IGGUnityCallback and creates
 * unityHandler on the calling thread's Looper. Most request methods then post their SDK call to
 * mHandler on the main thread, and SDK results are posted back through unityHandler, so
 * IGGUnityCallback runs on the thread that called init. Platform choices cross the boundary as the
 * int codes Guest=1, Google=2 and Facebook=4: they are mapped to LoginPlatform on the way in and
 * back to ints on the way out. init must run before any call whose results use unityHandler.
 */
package com.synelia.overseas.unity;

import android.os.Handler;
import android.os.Looper;

import com.gg.game.overseas.GGGameClient;
import com.gg.game.overseas.GGGameConfig;
import com.gg.game.overseas.api.callback.IGGAccountSettingCallback;
import com.gg.game.overseas.api.callback.IGGInitCallback;
import com.gg.game.overseas.api.callback.IGGLoginCallback;
import com.gg.game.overseas.api.callback.IGGLoginUICallback;
import com.gg.game.overseas.api.callback.IGGLogoutCallback;
import com.gg.game.overseas.api.callback.IGGPayCallback;
import com.gg.game.overseas.api.callback.IGGQueryProductCallback;
import com.gg.game.overseas.bean.GGPaymentInfo;
import com.gg.game.overseas.bean.GGProduct;
import com.gg.game.overseas.bean.LoginPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GGUnityClient {
    /**
     * Receiver for every result; set by init and read when results are delivered, so a second init
     * changes where results still pending end up.
     */
    private static IGGUnityCallback iggUnityCallback;
    /**
     * Bound to the main Looper when the class loads; SDK calls are posted here so they run on the
     * Android UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init runs; it then holds a Handler on the Looper of init's calling thread, used
     * to deliver every result callback and reused by GGUnityShare.
     */
    private static Handler unityHandler;

    /**
     * Int platform codes shared with the Unity side. Facebook is 4, not 3, so login(3) falls to
     * the default branch and maps to LoginPlatform.UNKNOWN, as -1 does.
     */
    private static final int Unknown = -1;
    private static final int Guest = 1;
    private static final int Google = 2;
    private static final int Facebook = 4;

    /**
     * 设置debug模式
     *
     * @param isDebug true：测试，false：正式
     */
    public static void setDebug(boolean isDebug) {
        // Runs directly on the caller's thread, unlike the posted methods, so the SDK receives the
        // flag before this returns.
        GGGameClient.getInstance().setDebug(isDebug);
    }

    /**
     * 设置各种开关
     *
     * @param keepGuest 是否保留游客账号信息
     *                  true：保留
     *                  false：不保留
     */
    public static void setConfig(boolean keepGuest) {
        // A fresh GGGameConfig is built on each call with only keepGuest set, and it is handed to
        // the SDK immediately on the caller's thread.
        GGGameConfig config = new GGGameConfig();
        config.setKeepGuest(keepGuest);
        GGGameClient.getInstance().setConfig(config);
    }


    /**
     * Stores the receiver, creates unityHandler on the caller's Looper, then posts SDK init to the
     * main thread; the result comes back through unityHandler. The caller's thread must have a
     * Looper, since Looper.myLooper() supplies it.
     */
    public static void init(final IGGUnityCallback unityCallback) {
        iggUnityCallback = unityCallback;
        // Created before posting, so by the time the SDK reports a result the handler already
        // exists.
        unityHandler = new Handler(Looper.myLooper());

        // SDK init reads UnityPlayer.currentActivity, so it is deferred to the main thread; init
        // returns before any result arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context, not the activity itself, is given to init.
                GGGameClient.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), new IGGInitCallback() {
                    @Override
                    public void onSuccess() {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The null check happens when the posted task runs, so a receiver
                                // cleared in between is skipped.
                                if(null != iggUnityCallback) {
                                    iggUnityCallback.onInitSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    // A null message is replaced with an empty string before it
                                    // crosses to Unity; most other result paths apply the same
                                    // rule to their strings.
                                    iggUnityCallback.onInitFailed(code, null == msg ? "" : msg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Maps one int code to a LoginPlatform on the main thread and starts SDK login for the current
     * activity. Success yields the account id string and failure a code and message, both
     * delivered through unityHandler.
     */
    public static void login(final int platform) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts as UNKNOWN, which any code other than 1, 2 or 4 leaves in place, for
                // example login(0) or login(-1).
                LoginPlatform loginPlatform = LoginPlatform.UNKNOWN;
                switch (platform) {
                    case Facebook:
                        loginPlatform = LoginPlatform.FACEBOOK;
                        break;

                    case Guest:
                        loginPlatform = LoginPlatform.GUEST;
                        break;

                    case Google:
                        loginPlatform = LoginPlatform.GOOGLE;
                        break;


                    default:
                        break;
                }
                // The SDK call is made even when the mapping gave UNKNOWN.
                GGGameClient.getInstance().login(UnityPlayer.currentActivity
                        , loginPlatform
                        , new IGGLoginCallback() {
                            @Override
                            public void onLoginSuccess(final String igg_id) {
                                // Results are re-posted instead of called directly, so Unity code
                                // runs on init's thread whichever thread the SDK reports on.
                                unityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(null != iggUnityCallback) {
                                            iggUnityCallback.onLoginSuccess(null == igg_id ? "" : igg_id);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onLoginFailed(final int code, final String msg) {
                                unityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(null != iggUnityCallback) {
                                            iggUnityCallback.onLoginFailed(code, null == msg ? "" : msg);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * 当前登录账号IGG ID
     *
     * @return 账号
     */
    public static String currentUser() {
        // Synchronous pass-through on the caller's thread; no empty-string substitution is made
        // here, so a null from the SDK reaches the caller as null.
        return GGGameClient.getInstance().currentUser();
    }

    /**
     * Posts logout for the current activity to the main thread and reports success or failure
     * through unityHandler.
     */
    public static void logout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGGameClient.getInstance().logout(UnityPlayer.currentActivity, new IGGLogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    iggUnityCallback.onLogoutSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onLogoutFailed(final int code, final String msg) {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    iggUnityCallback.onLogoutFailed(code, null == msg ? "" : msg);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 带界面的登录
     */
    public static void loginWithUI(final int[] platform) {
        // Converts the int codes to an ordered LoginPlatform list for the SDK's login screen.
        // Unrecognised codes are dropped and duplicates kept, so {1, 3, 4, 1} becomes [GUEST,
        // FACEBOOK, GUEST]; an empty array gives an empty list.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<LoginPlatform> loginPlatformList = new ArrayList<>();
                for (int p : platform) {
                    switch (p) {
                        case Facebook:
                            loginPlatformList.add(LoginPlatform.FACEBOOK);
                            break;

                        case Guest:
                            loginPlatformList.add(LoginPlatform.GUEST);
                            break;

                        case Google:
                            loginPlatformList.add(LoginPlatform.GOOGLE);
                            break;


                        default:
                            break;
                    }
                }

                GGGameClient.getInstance().loginWithUI(UnityPlayer.currentActivity, loginPlatformList, new IGGLoginUICallback() {
                    @Override
                    public void onLoginSuccess(final LoginPlatform loginPlatform, final String iggId) {
                        // The receiver is checked when the SDK reports, not inside the posted
                        // task, and the platform is translated back to its int code before
                        // posting.
                        if(null != iggUnityCallback) {
                            // Defaults to 0, not the Unknown constant, so a platform outside
                            // GUEST, GOOGLE and FACEBOOK reaches Unity as 0; GOOGLE, for example,
                            // becomes 2.
                            int unityPlatform = 0;
                            switch (loginPlatform) {
                                case GUEST:
                                    unityPlatform = Guest;
                                    break;

                                case GOOGLE:
                                    unityPlatform = Google;
                                    break;

                                case FACEBOOK:
                                    unityPlatform = Facebook;
                                    break;

                                default:
                                    break;
                            }

                            // The closure needs an effectively final copy of unityPlatform.
                            final int finalUnityPlatform = unityPlatform;
                            unityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iggUnityCallback.onLoginWithUISuccess(finalUnityPlatform, null == iggId ? "" : iggId);
                                }
                            });


                        }
                    }

                    @Override
                    public void onLoginFailed(final int code, final String msg) {
                        if(null != iggUnityCallback) {
                            unityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iggUnityCallback.onLoginWithUIFailed(code, null == msg ? "" : msg);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 账号管理界面
     *
     * @param platform 账号平台类型列表
     */
    public static void accountSetting(final int[] platform) {
        // Builds the platform list the same way as loginWithUI and opens the SDK's account
        // management screen. The single completion callback carries a code, a message and the
        // platform; the platform is converted back to 1, 2, 4 or 0 and delivered through
        // onAccountSettingResult.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<LoginPlatform> loginPlatformList = new ArrayList<>();
                for (int p : platform) {
                    switch (p) {
                        case Facebook:
                            loginPlatformList.add(LoginPlatform.FACEBOOK);
                            break;

                        case Guest:
                            loginPlatformList.add(LoginPlatform.GUEST);
                            break;

                        case Google:
                            loginPlatformList.add(LoginPlatform.GOOGLE);
                            break;


                        default:
                            break;
                    }
                }

                GGGameClient.getInstance().accountSetting(UnityPlayer.currentActivity, loginPlatformList, new IGGAccountSettingCallback() {
                    @Override
                    public void onAccountSettingComplete(final int code, final String msg, final LoginPlatform loginPlatform) {
                        if(null != iggUnityCallback) {
                            int unityPlatform = 0;
                            switch (loginPlatform) {
                                case GUEST:
                                    unityPlatform = Guest;
                                    break;

                                case GOOGLE:
                                    unityPlatform = Google;
                                    break;

                                case FACEBOOK:
                                    unityPlatform = Facebook;
                                    break;

                                default:
                                    break;
                            }

                            final int finalUnityPlatform = unityPlatform;
                            unityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Argument order differs from the SDK callback: code, then
                                    // platform int, then message.
                                    iggUnityCallback.onAccountSettingResult(code, finalUnityPlatform, null == msg ? "" : msg);
                                }
                            });

                        }
                    }
                });
            }
        });
    }

    /**
     * 查询已拥有的购买项
     *
     * @param uid 用户唯一标识
     */
    public static void ownedPurchases(final String uid, final String type) {
        // Posts the owned-purchase query with the activity and uid only; no result is routed back
        // through IGGUnityCallback from here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGGameClient.getInstance().ownedPurchases(UnityPlayer.currentActivity, uid);
            }
        });
    }

    /**
     * 内购
     *
     * @param product_id 商品id
     * @param product_name 商品名称
     * @param product_desc 商品描述
     * @param price 商品价格
     * @param uid 用户唯一标识
     * @param region_key 游戏服key
     * @param product_count 商品数量
     * @param client_bind_msg (可空)游戏透传信息,支付成功后服务器通知的数据字段
     */
    public static void purchase(final String product_id, final String product_name, final String product_desc, final String price, final String uid, final String player_id, final String region_key, final String client_bind_msg, final int product_count) {
        // The payment info is filled on the caller's thread before posting, so the posted task
        // captures a finished object; client_bind_msg is passed as given, including null.
        final GGPaymentInfo ggPaymentInfo = new GGPaymentInfo();
        ggPaymentInfo.setClientBindMsg(client_bind_msg);
        ggPaymentInfo.setPrice(price);
        ggPaymentInfo.setProductCount(product_count);
        ggPaymentInfo.setProductDesc(product_desc);
        ggPaymentInfo.setProductId(product_id);
        ggPaymentInfo.setProductName(product_name);
        ggPaymentInfo.setRegionKey(region_key);
        ggPaymentInfo.setUid(uid);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Four outcomes come back: order created, success, cancel and failure. Each is
                // posted through unityHandler, with null strings turned into empty ones.
                GGGameClient.getInstance().pay(UnityPlayer.currentActivity, ggPaymentInfo, new IGGPayCallback() {
                    @Override
                    public void onPaySuccess(final String result) {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    iggUnityCallback.onPaySuccess(null == result ? "" : result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onPayCancel() {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    iggUnityCallback.onPayCancel();
                                }
                            }
                        });
                    }

                    @Override
                    public void onPayFailed(final int code, final String msg) {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    iggUnityCallback.onPayFailed(code, null == msg ? "" : msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onOrderCreate(final String orderId) {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    iggUnityCallback.onOrderCreate(null == orderId ? "" : orderId);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 查询商品回调
     *
     * @param products 商品id（多个）
     */
    public static void queryProducts(final String[] products) {
        // Arrays.asList wraps the id array as a fixed-size list view, so no copy is made before
        // the SDK call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGGameClient.getInstance().queryProducts(UnityPlayer.currentActivity, Arrays.asList(products), new IGGQueryProductCallback() {
                    @Override
                    public void onQueryProductCallback(final List<GGProduct> productList) {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    // The SDK's list is copied into an array of the same length
                                    // and wrapped in GoogleProducts, the shape IGGUnityCallback
                                    // expects; an empty list yields a zero-length array.
                                    GGProduct[] ggProducts = new GGProduct[productList.size()];
                                    for (int i = 0; i < ggProducts.length; ++i) {
                                        ggProducts[i] = productList.get(i);
                                    }
                                    GoogleProducts googleProducts = new GoogleProducts();
                                    googleProducts.setProducts(ggProducts);
                                    iggUnityCallback.onQueryProductCallback(googleProducts);
                                }
                            }
                        });
                    }

                    @Override
                    public void onQueryProductFailure(final int code, final String error) {
                        unityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(null != iggUnityCallback) {
                                    // Unlike the other failure paths, the error string is
                                    // forwarded as is, without replacing null.
                                    iggUnityCallback.onQueryProductFailure(code, error);
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Posted to the main thread, so the SDK receives the language asynchronously.
     */
    public static void setLanguage(final String language) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GGGameClient.getInstance().setLanguage(language);
            }
        });
    }

    /**
     * Shared with GGDeviceUnityUtil, which posts its vibration calls here.
     */
    public static Handler getMainHandler() {
        return mHandler;
    }

    /**
     * Returns null until init has run; GGUnityShare checks for that and falls back to its own
     * Handler.
     */
    public static Handler getUnityHandler() {
        return unityHandler;
    }
}
