/*
 * Process-wide holder made on the first getInstance call. Each server service is built once with
 * the holder and handed out as the same object on every call, except the dot-log API, which comes
 * from DotLogManager's own instance. The login, pay and log URLs stay null until their setters
 * run.
 */
package com.gg.game.overseas;

import com.gg.base.AccountBinder;
import com.gg.base.AuthLogin;
import com.gg.base.DotLogManager;
import com.gg.base.LogReporter;
import com.gg.base.OrderCache;
import com.gg.base.OrderCreator;
import com.gg.base.OrderQuerier;
import com.gg.base.ProductQuerier;
import com.gg.base.TokenRefresher;

/**
 * Locator of the server services and of the three base URLs set by init2.
 */
public class ServiceManager {
    /**
     * Both getInstance and getPendingOrderApi synchronize on this holder, so threads racing on
     * first use share one holder and one order cache.
     */
    private static ServiceManager instance;

    private String loginUrl;
    private String payUrl;
    private String logUrl;

    /**
     * These services are built eagerly with the holder and live as long as it does.
     */
    private final AuthApi authApi = new AuthLogin();
    private final BindApi bindApi = new AccountBinder();
    private final TokenApi tokenApi = new TokenRefresher();
    private final ReportApi reportApi = new LogReporter();
    private final OrderApi orderApi = new OrderCreator();
    private final OrderQueryApi orderQueryApi = new OrderQuerier();
    private final ProductApi productApi = new ProductQuerier();
    /**
     * Made on first use, since it needs the application context.
     */
    private OrderCacheApi orderCacheApi;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Sets the URL that getLoginUrl returns.
     */
    public void setAuthUrl(String url) {
        loginUrl = url;
    }

    public void setPurchaseUrl(String url) {
        payUrl = url;
    }

    public void setLogUrl(String url) {
        logUrl = url;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public AuthApi getLoginService() {
        return authApi;
    }

    public BindApi getBindService() {
        return bindApi;
    }

    /**
     * Despite its name, returns the token refresher.
     */
    public TokenApi getAuthService() {
        return tokenApi;
    }

    /**
     * Not a field: each call asks DotLogManager for its singleton.
     */
    public DotLogApi getDotLogApi() {
        return DotLogManager.getInstance();
    }

    public ReportApi getReportApi() {
        return reportApi;
    }

    public OrderApi getOrderService() {
        return orderApi;
    }

    public OrderQueryApi getOrderQueryApi() {
        return orderQueryApi;
    }

    public ProductApi getProductService() {
        return productApi;
    }

    /**
     * Lazily made on the first call and then returned on every later one.
     */
    public synchronized OrderCacheApi getPendingOrderApi() {
        if (orderCacheApi == null) {
            orderCacheApi = new OrderCache();
        }
        return orderCacheApi;
    }
}
