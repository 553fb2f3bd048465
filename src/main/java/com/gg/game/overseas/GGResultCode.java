/*
 * Result codes grouped by range: -1 to 4 for general results (0 means success), 1000s for login,
 * 2000s for switching and binding accounts, and 3000s for payment and products.
 */
package com.gg.game.overseas;

/**
 * abroad sdk 中各种错误代码
 *
 */
public interface GGResultCode {
    int LoadConfigFailed = -1;
    int OverseasSuccess = 0;
    int NetworkError = 1;
    int AuthInvalid = 3;
    int Cancel = 2;
    int UnInitialization = 4;

    //登录相关的状态码
    int LoginFailed = 1000;              //用户登录失败
    /**
     * Used when the third-party sign-in step fails, as opposed to the SDK's own login.
     */
    int PlatformAuthFailed = 1001;          //第三方授权失败

    int SwitchAccountSuccess = 2000;        //切换账号成功
    int BindAccountSuccess = 2001;          //绑定账号成功
    int AccountExists = 2002;              //绑定账号失败，账号已存在
    int BindAccountFailed = 2003;           //绑定账号失败
    int AccountNotRegister = 2004;          //账号未注册
    int AlreadyBind = 2005;                //账号已被绑定

    //支付相关
    int PayFailed = 3000;
    int QueryProductFailed = 3002;
    int CreateOrderFailed = 3003;
    int ConfirmOrderFailed = 3004;
    int RepeatPay = 3005;
    int DealLastOrder = 3006;
    int ProductServerError = 3007;
    int ConnectPlayServiceFailed = 3009;
    int GooglePlayBillingUnavailable = 3010;
    int VisitorDisablePurchase = 3012;
    int Purchasing = 3011;

    /**
     * 用户登录状态码
     */
    interface LoginResultCode {
        /**
         * Has the same value as LoginFailed, so either constant matches the same code.
         */
        int LoginFailedCode = 1000;              //用户登录失败

    }

}
