/*
 * Simulates IPv6 failure for OkHttp requests: when test mode is on and IPv6 is disallowed,
 * requests to hosts the IPv6 redirector marks as IPv6 throw instead of proceeding. The constructor
 * uses reflection to reach the given host interceptor's private redirector and copy a reference to
 * its host table. On each test-mode request, intercept first shortens the IPv6 downgrade duration
 * once, also through reflection. It then checks the static flags and the host table. testMode and
 * ipv6Allowed are static, so one toggle affects every instance.
 */
package com.ixlefen.push.test;

import com.yunwen.ipv6.IPV6HostHolder;
import com.yunwen.ipv6.IPV6HostInterceptor;
import com.yunwen.ipv6.IPV6HostRedirector;
import com.yunwen.ipv6.IPV6SelectStrategy;
import com.yunwen.ipv6.YWIPv6;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 测试用拦截器：在测试模式下模拟 IPv6 失效。
 */
public class IPv6InterceptorTest implements Interceptor {

    private IPV6HostInterceptor hostInterceptor;
    private HashMap<String, IPV6HostHolder> interceptHosts;
    /**
     * The failure is simulated only while testMode is true and ipv6Allowed is false; otherwise
     * every request passes through.
     */
    public static boolean testMode = false;
    public static boolean ipv6Allowed = true;

    public IPv6InterceptorTest(IPV6HostInterceptor hostInterceptor) {
        this.hostInterceptor = hostInterceptor;
        // 通过反射取出重定向器中的拦截 host 表
        try {
            Field mIpv6HostRedirectorField = hostInterceptor.getClass().getDeclaredField("mIpv6HostRedirector");
            mIpv6HostRedirectorField.setAccessible(true);
            IPV6HostRedirector mIpv6HostRedirector = (IPV6HostRedirector) mIpv6HostRedirectorField.get(this.hostInterceptor);
            Field sInterceptHostsField = mIpv6HostRedirector.getClass().getDeclaredField("sInterceptHosts");
            sInterceptHostsField.setAccessible(true);
            // If any reflective lookup fails, interceptHosts stays null, and intercept then never
            // throws.
            interceptHosts = (HashMap<String, IPV6HostHolder>) sInterceptHostsField.get(mIpv6HostRedirector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only after the strategy change succeeds, so later calls skip reflection; a failure
     * leaves it false and the change is retried on the next test-mode request.
     */
    private static boolean fieldApplied = false;

    // 将 IPV6 降级的保留时间设置为10秒
    private static void executeDelay() {
        if (fieldApplied) {
            return;
        }
        try {
            Field field = YWIPv6.class.getDeclaredField("sIpv6SelectStrategy");
            field.setAccessible(true);
            IPV6SelectStrategy strategy = (IPV6SelectStrategy) field.get(YWIPv6.class);
            strategy.setDowngradeDuration(10 * 1000L);
            fieldApplied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (testMode) {
            executeDelay();
        }

        Request request = chain.request();
        String url = request.url().host();
        // The host table is keyed by host name, and the entry's own isIPV6Host must also agree
        // before the request is failed.
        if (testMode && YWIPv6.getStrategy() == "1" && !ipv6Allowed
                && interceptHosts != null && interceptHosts.get(url) != null
                && interceptHosts.get(url).isIPV6Host(url)) {
            throw new RuntimeException("ipv6 失效");
        }
        return chain.proceed(request);
    }

}
