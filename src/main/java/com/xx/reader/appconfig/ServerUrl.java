/*
 * Builds the app's endpoint addresses by appending fixed paths to base addresses copied from
 * FlavorConfig, grouped into nested classes by feature. Everything is computed in static
 * initializers, so each constant keeps whatever base value existed when its class was initialized.
 * The H5 group also maps law-agreement page URLs to bundled asset pages, using a private query
 * parser to read the agreementId parameter.
 */
package com.xx.reader.appconfig;

import android.text.TextUtils;

import com.qq.reader.common.utils.YWUrlUtil;

import java.util.Map;

/**
 * Outer constants are set when ServerUrl initializes; each nested class reads the mutable base
 * fields only at its own first use, so reassigning a base field in between changes nested
 * constants but not outer ones.
 */
public class ServerUrl {
    public static String serverUrl;
    public static String h5Url;
    public static String h5ToolUrl;
    public static String jubaoUrl;
    public static String aqUrl;

    static {
        // Copies the values once; FlavorConfig is initialized here if it was not already, so its
        // environment choice and system-property override happen first.
        serverUrl = FlavorConfig.serverUrl;
        h5Url = FlavorConfig.h5Url;
        h5ToolUrl = FlavorConfig.h5ToolUrl;
        jubaoUrl = FlavorConfig.jubaoUrl;
        aqUrl = FlavorConfig.aqUrl;
    }

    public static final String[] domains = {
            "qq.com", "books.example", "corp.example", "partner.example",
    "app.example"
    };

    /**
     * Static initializers run in textual order, so these concatenations depend on the copy block
     * above; placed before it, they would read null bases and produce strings starting with
     * "null".
     */
    public static final String userInfoUrl = aqUrl + "mobile/userinfo?";

    public static final String lawAgreementsUrl = serverUrl + "user/guest/lawAgreements";

    public static final String youngerLimitUrl = serverUrl + "business/younger/limit?";

    public static final String checkUpdateUrl = serverUrl + "user/guest/checkUpdate";

    public static final String bindPhoneUrl = aqUrl + "mobile/bindphone?";

    public static final String adConfigUrl = serverUrl + "user/adConfig";

    public static final String snowflakeUrl = serverUrl + "user/guest/snowflake";

    public static final String youngerTimeLimitUrl = serverUrl + "user/younger/timeLimit";

    public static final String guestLogUrl = serverUrl + "user/guest/log";

    public static final String handleAllUrl = serverUrl + "user/handelAll";

    // 设备标识 token 换取 ostar16/36
    public static final String URL_OSTART_16_36 = serverUrl + "user/guest/ostar16And36";

    static {
        new StringBuilder().append(serverUrl).append("xxsy/bookstore/ad/getAd");
        new StringBuilder().append(serverUrl).append("xxsy/im/characterHome/getCosTempKey");
    }

    /**
     * h5
     */
    public static class H5 {

        static {
            /*
             * 举报
             */
            new StringBuilder().append(jubaoUrl).append("h5/report?");
        }

        /**
         * 关于
         */
        public static final String aboutUrl = h5Url + "h5/about";

        /**
         * 帮助中心
         */
        public static final String helpCenterUrl = h5ToolUrl + "h5/helpCenter?tucao=1";

        /**
         * 充值协议
         */
        public static final String payAgreementUrl = h5Url + "h5/about/lawAgreement?agreementId=107";

        /**
         * 用户信息收集协议
         */
        public static final String userInfoAgreementUrl = h5Url + "h5/about/lawAgreement?agreementId=104";

        /**
         * 隐私协议
         */
        public static final String privacyAgreementUrl = h5Url + "h5/about/lawAgreement?agreementId=102";

        /**
         * 软件协议
         */
        public static final String softwareAgreementUrl = h5Url + "h5/about/lawAgreement?agreementId=101";

        /**
         * 青少年模式协议
         */
        public static String childAgreementUrl = h5Url + "h5/about/lawAgreement?agreementId=106";

        /*
        虚拟角色充值入口
         */
        public static final String rechargeListUrl = h5ToolUrl + "h5/digitalperson/recharge/list";

        /*
        虚拟角色充值帮助引导表
         */
        public static final String rechargeHelperUrl = h5ToolUrl + "h5/digitalperson/recharge/helper";

        /**
         * Returns the parameters after the first '?', parsed by YWUrlUtil, or null when the URL is
         * empty, has no query, or parsing throws.
         */
        private static Map<String, String> parseQuery(String url) {
            Map<String, String> res = null;
            try {
                if (!TextUtils.isEmpty(url)) {
                    String[] strs = url.split("\\?");
                    String urlPath = strs[0];
                    // A URL ending in a bare '?' splits into a single element, because split drops
                    // trailing empty strings, so null is returned.
                    if (strs.length > 1) {
                        // For "h5/about/lawAgreement?agreementId=107", strs[0] is the part before
                        // '?', and skipping its length plus one hands "agreementId=107" to the
                        // parser; any later '?' stays inside that string.
                        res = YWUrlUtil.parseQueryParams(url.substring(urlPath.length() + 1));
                    }
                }
            } catch (Exception e) {
                // The exception is only printed; res was never assigned, so the caller gets null.
                e.printStackTrace();
            }
            return res;
        }

        /**
         * Rewrites a remote law-agreement URL into a bundled asset URL chosen by its agreementId;
         * any other URL comes back unchanged.
         */
        public static String localizeAgreementUrl(String url) {
            // Asset URLs are excluded, so a URL already rewritten to an asset passes through
            // untouched on a second call.
            if (!TextUtils.isEmpty(url) && !url.startsWith("file:///android_asset")
                    && url.contains("h5/about/lawAgreement")) {
                // page is the last path segment with its leading slash, e.g.
                // "/lawAgreement?agreementId=102" for the privacy constant; a page naming
                // lawAgreement.html skips the mapping.
                String page = url.substring(url.lastIndexOf("/"));
                if (page.contains("?")) ;
                if (!page.contains("lawAgreement.html")) {
                    Map<String, String> tempMap = parseQuery(url);
                    // A null or empty parameter map leaves the URL as it was, apart from the ?&
                    // cleanup below.
                    if (tempMap != null && tempMap.size() > 0) {
                        String pathFold = "terms/";
                        // A missing or non-numeric agreementId makes Integer.parseInt throw
                        // NumberFormatException, which this method does not catch.
                        int agreementId = Integer.parseInt(tempMap.get("agreementId"));
                        // Each known id selects one HTML file under terms/, e.g. 102 yields the
                        // terms/privacy.html asset; unlisted ids fall through and keep the remote
                        // URL.
                        switch (agreementId) {
                            case 96://用户协议
                                url = "file:///android_asset/" + pathFold + "userConvention.html";
                                break;
                            case 102://隐私政策
                                url = "file:///android_asset/" + pathFold + "privacy.html";
                                break;
                            case 101://软件授权协议
                                url = "file:///android_asset/" + pathFold + "software.html";
                                break;
                            case 106://青少年协议
                                url = "file:///android_asset/" + pathFold + "child.html";
                                break;
                            case 104://用户信息协议
                                url = "file:///android_asset/" + pathFold + "userInfo.html";
                                break;
                            case 107://充值协议
                                url = "file:///android_asset/" + pathFold + "pay.html";
                                break;
                            case 103://儿童隐私
                                url = "file:///android_asset/" + pathFold + "privacy2.html";
                                break;
                        }
                    }
                }
                // Applied to every URL that passed the outer check, mapped or not, turning
                // "?&agreementId=101" into "?agreementId=101"; asset URLs contain no '?' and are
                // unaffected.
                url = url.replace("?&", "?");
            }
            return url;
        }

    }


    /**
     * 账号以及授权登录相关
     */
    public static class UserAuth {

        /**
         * 修改头像
         */
        public static final String modifyIconUrl = serverUrl + "user/im/modifyIcon";

        /**
         * 修改昵称
         */
        public static final String modifyNicknameUrl = serverUrl + "user/im/modifyNickname";

        /**
         * 余额查询
         */
        public static final String balanceUrl = serverUrl + "user/im/balance";

    }

    public static class Feedback {
        /**
         * 反馈信息上传
         */
        public static final String feedbackUrl = serverUrl + "user/feedback";

        /**
         * 获取上传地址列表
         */
        public static final String uploadUrlListUrl = serverUrl + "user/getUploadUrlList";

    }


    /**
     * 消息中心
     */
    public static class MsgCenter {

        /**
         * 判断是否有最新消息
         */
        public static final String hasNewUrl = serverUrl + "msgCenter/hasNew";

        /**
         * 通知消息-消息中心
         */
        public static final String noticeUrl = serverUrl + "msg/msgCenter/notice?";

        /**
         * 删除消息
         */
        public static final String deleteUrl = serverUrl + "msg/msgCenter/delete";

    }


    /**
     * 启动相关接口
     *
     */
    public static class Launch {
        static {
            /*
             * deepLink 相关接口
             */
            // 获取软件启动的 DeepLinks
            new StringBuilder().append(serverUrl).append("user/getDeepLink");

            // 删除 deepLink
            new StringBuilder().append(serverUrl).append("user/delDeepLink");

            // FKP 下载鉴权
            new StringBuilder().append(serverUrl).append("book/auth/download/fkp");
        }

    }

    public static class Role {
        /*
        角色书籍分享链接
         */
        public static final String roleShareUrl=serverUrl+"xxsy/book/role/share";
    }

    public static class VirtualCharacter {
        /*
        角色记忆详情
         */
        public static final String memoryDetailUrl=serverUrl+"xxsy/im/characterHome/memoryDetail";
    }
}
