// Stand-in for the IPv6 host-switch library: sends a request to the IPv6 host only under the IPv6 strategy
// ("2"); otherwise, as with the strategy "1" the app sets, requests pass unchanged.
package com.yunwen.ipv6;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class IPV6HostInterceptor implements Interceptor {
    private final IPV6HostRedirector mIpv6HostRedirector;

    IPV6HostInterceptor(IPV6HostRedirector redirector) {
        mIpv6HostRedirector = redirector;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = mIpv6HostRedirector.redirect(request.url().host());
        if (host.equals(request.url().host())) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(request.url().newBuilder().host(host).build()).build());
    }
}
