/*
 * Opens a new stream for the request through the chain's StreamAllocation and the given
 * HttpClient, then passes the request, the allocation, the new stream and the allocation's
 * connection on to the next link. The chain must be an InterceptorChain, or the cast throws.
 */
package com.gg.game.overseas;

/**
 * 为请求分配连接后交给下一环处理
 */
public final class RequestInterceptor implements Interceptor {
    public final HttpClient delegate;

    public RequestInterceptor(HttpClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        InterceptorChain realChain = (InterceptorChain) chain;
        Request request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();
        // Every method except GET asks for extensive health checks. For example, POST gives true.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");

        return realChain.proceed(request, streamAllocation, streamAllocation.newStream(delegate, doExtensiveHealthChecks), streamAllocation.connection());
    }
}
