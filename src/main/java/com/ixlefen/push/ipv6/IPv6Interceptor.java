/*
 * Routes a report request between an origin host and its mapped target host before handing it to
 * ProcessReports.sendReport, following the shared YWPushParam.ipStrategy. routeRequest looks up
 * the URL's host in an IPDirector built from the host map. Under strategy "2" it moves target-host
 * URLs to the origin and sends once. Under "1" it hands off to sendWithRetry, and for any other
 * strategy or an unmapped host it sends the URL unchanged. Each HostHolder's expiry time persists
 * across calls and marks a period in which origin-host requests skip the target host.
 */
package com.ixlefen.push.ipv6;

import android.net.Uri;
import android.text.TextUtils;

import com.ixlefen.push.event.exceptions.ConnectErrorException;
import com.ixlefen.push.event.exceptions.ResponseErrorException;
import com.ixlefen.push.event.report.ProcessReports;
import com.ixlefen.push.event.report.YWPushParam;

import java.util.HashMap;

public class IPv6Interceptor {
    private IPDirector ipDirector;

    public IPv6Interceptor(HashMap<String, String> hostMap) {
        ipDirector = new IPDirector(hostMap);
    }

    /**
     * 重试发送请求
     */
    private void sendWithRetry(String originUrl, String postBody, String originHost, Uri uri, HostHolder holder, ProcessReports sender) throws ResponseErrorException, ConnectErrorException {
        // While useBackupDomain is true, a first failure is swallowed and the origin host is
        // retried. It turns false only for an origin-host request inside its holder's expiry
        // window.
        boolean useBackupDomain = true;
        boolean sendSuccess = false;
        String useUrl = originUrl;

        // A request already addressed to the target host keeps its URL. A fresh holder has expiry
        // 0, so the first origin-host request is redirected to the target host.
        if (originHost.equals(holder.getOriginHost())) {
            if (holder.getExpireTime() >= System.currentTimeMillis()) {
                useBackupDomain = false;
            } else {
                useUrl = ipDirector.buildRedirectUrl(uri, holder.getTargetHost());
            }
        }

        try {
            sender.sendReport(useUrl, postBody);
            sendSuccess = true;
        } catch (ResponseErrorException e) {
            if (!useBackupDomain) {
                throw e;
            }
            sendSuccess = false;
            e.printStackTrace();
        } catch (ConnectErrorException e) {
            if (!useBackupDomain) {
                throw e;
            }
            sendSuccess = false;
            e.printStackTrace();
        }
        if (sendSuccess) {
            return;
        }
        if (useBackupDomain) {
            // Retries always go to the origin host, whichever host the first attempt used.
            useUrl = ipDirector.buildRedirectUrl(uri, holder.getOriginHost());
        }
        // With the defaults (maxRetries 1, retryInterval 1000) there is one 1000 ms wait and one
        // retry, and its failure is thrown. With maxRetries 0 the loop is skipped and the first
        // failure is only logged.
        for (int retryTime = 1; useBackupDomain && !sendSuccess && retryTime <= YWPushParam.ipStrategy.getMaxRetries(); retryTime++) {
            try {
                Thread.sleep(YWPushParam.ipStrategy.getRetryInterval());
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Re-sets the interrupt flag, then carries on to the retry without the full wait.
                Thread.currentThread().interrupt();
            }
            // Set before the retry is sent, whatever its result. For the next validDuration (30
            // minutes by default), origin-host requests skip the target and their errors
            // propagate.
            holder.setExpireTime(System.currentTimeMillis() + YWPushParam.ipStrategy.getValidDuration());
            try {
                sender.sendReport(useUrl, postBody);
                sendSuccess = true;
            } catch (ResponseErrorException e) {
                // Failures before the last attempt are logged and the loop goes on.
                if (retryTime >= YWPushParam.ipStrategy.getMaxRetries()) {
                    throw e;
                }
                sendSuccess = false;
                e.printStackTrace();
            } catch (ConnectErrorException e) {
                if (retryTime >= YWPushParam.ipStrategy.getMaxRetries()) {
                    throw e;
                }
                sendSuccess = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据策略转发请求的url
     * 主域名->备域名
     * 备域名->主域名
     */
    public void routeRequest(String originUrl, String postBody, ProcessReports sender) throws ResponseErrorException, ConnectErrorException {
        String useUrl;
        // Empty URLs, URLs without a host, and hosts absent from the map all fall through to
        // sending originUrl unchanged.
        if (!TextUtils.isEmpty(originUrl)) {
            Uri uri = Uri.parse(originUrl);
            String originHost = uri.getHost();
            if (!TextUtils.isEmpty(originHost) && ipDirector.hasHost(originHost)) {
                String strategyType = YWPushParam.ipStrategy.getStrategyType();
                HostHolder holder = ipDirector.getHostHolder(originHost);

                // One attempt, with no expiry tracking; exceptions from sendReport propagate.
                if ("2".equals(strategyType)) {
                    // target host -> origin host
                    if (originHost.equals(holder.getTargetHost())) {
                        useUrl = ipDirector.buildRedirectUrl(uri, holder.getOriginHost());
                    } else {
                        useUrl = originUrl;
                    }
                    sender.sendReport(useUrl, postBody);
                    return;
                } else if ("1".equals(strategyType)) {
                    sendWithRetry(originUrl, postBody, originHost, uri, holder, sender);
                    return;
                } else {
                    sender.sendReport(originUrl, postBody);
                    return;
                }
            }
        }
        sender.sendReport(originUrl, postBody);
    }
}
