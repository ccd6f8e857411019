/*
 * Builds the agreement notice for login screens as a SpannableStringBuilder. Each agreement title
 * in it is an underlined clickable span that opens the agreement page through the web API. With
 * purposeOperator -1 only the two app agreements are listed, and any other value adds a carrier's
 * authentication terms. A variant drops the closing account-creation sentence when loginFlag is 3,
 * and a separate helper formats the carrier service name from a string resource.
 */
package com.qq.reader.login.client.impl;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.web.api.IWebApi;

public class NoPwdLoginUtil {

    /**
     * The span covers the whole title. A click opens url in a web activity via IWebApi and then
     * records the click for statistics.
     */
    private static SpannableString createAgreementSpan(final Activity activity, String agreementName, final String url) {
        SpannableString sp = new SpannableString(agreementName);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                YWRouter.getService(IWebApi.class).startWebActivityWithParameter(activity, url, null);
                EventTrackAgent.onViewClicked(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the clickable area.
        sp.setSpan(span, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 生成协议说明文本 SpannableStringBuilder
     *
     * @param purposeOperator 运营商类型
     */
    public static SpannableStringBuilder buildAgreementText(final Activity activity, int purposeOperator) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(new SpannableString("我已阅读并接受"));
        ssb.append(createAgreementSpan(activity, "《软件许可及服务协议》", ServerUrl.lawAgreementUrl));
        // With a carrier clause, three titles follow, joined by "、"; without one, the two titles
        // are joined by "及".
        if (purposeOperator != -1) {
            ssb.append("、");
        } else {
            ssb.append("及");
        }
        ssb.append(createAgreementSpan(activity, "《隐私协议》", ServerUrl.privacyAgreementUrl));
        if (purposeOperator != -1) {
            ssb.append("、");
            String purposeOperatorName;
            String purposeOperatorProtocolUrl;
            // 1 and 2 choose the first two carriers; every other value, including 3 and 0, falls
            // through to the third carrier's terms.
            if (purposeOperator == 1) {
                purposeOperatorName = "中国移动认证服务条款";
                purposeOperatorProtocolUrl = "http://wap.cmpassport.com/resources/html/contract.html";
            } else if (purposeOperator == 2) {
                purposeOperatorName = "中国联通认证服务条款";
                purposeOperatorProtocolUrl =
                        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            } else {
                purposeOperatorName = "中国电信天翼账号服务条款";
                purposeOperatorProtocolUrl = "https://e.189.cn/sdk/agreement/detail.do";
            }
            // Example: purposeOperator 2 yields the two app titles, then the second carrier's
            // title, then the authorization phrase, then the closing sentence.
            ssb.append(createAgreementSpan(activity, "《" + purposeOperatorName + "》", purposeOperatorProtocolUrl));
            ssb.append(new SpannableString("并授权统一认证使用本机号码"));
            ssb.append("，未注册手机号登录后将自动创建筑梦岛账号");
        } else {
            ssb.append("，未注册手机号登录后将自动创建筑梦岛账号");
        }
        return ssb;
    }
    /**
     * Produces the same text as buildAgreementText, except that loginFlag 3 drops the closing
     * sentence about automatic account creation in both branches.
     */
    public static SpannableStringBuilder buildAgreementTextWithFlag(final Activity activity, int purposeOperator,int loginFlag) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(new SpannableString("我已阅读并接受"));
        ssb.append(createAgreementSpan(activity, "《软件许可及服务协议》", ServerUrl.lawAgreementUrl));
        if (purposeOperator != -1) {
            ssb.append("、");
        } else {
            ssb.append("及");
        }
        ssb.append(createAgreementSpan(activity, "《隐私协议》", ServerUrl.privacyAgreementUrl));
        if (purposeOperator != -1) {
            ssb.append("、");
            String purposeOperatorName;
            String purposeOperatorProtocolUrl;
            if (purposeOperator == 1) {
                purposeOperatorName = "中国移动认证服务条款";
                purposeOperatorProtocolUrl = "http://wap.cmpassport.com/resources/html/contract.html";
            } else if (purposeOperator == 2) {
                purposeOperatorName = "中国联通认证服务条款";
                purposeOperatorProtocolUrl =
                        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            } else {
                purposeOperatorName = "中国电信天翼账号服务条款";
                purposeOperatorProtocolUrl = "https://e.189.cn/sdk/agreement/detail.do";
            }
            ssb.append(createAgreementSpan(activity, "《" + purposeOperatorName + "》", purposeOperatorProtocolUrl));
            ssb.append(new SpannableString("并授权统一认证使用本机号码"));
            if(loginFlag!=3){
                ssb.append("，未注册手机号登录后将自动创建筑梦岛账号");
            }
        } else {
            if(loginFlag!=3){
                ssb.append("，未注册手机号登录后将自动创建筑梦岛账号");
            }
        }
        return ssb;
    }

    /**
     * Only 1, 2 and 3 are formatted through the yw_one_login_service resource. Any other value
     * returns the literal string "0", not an empty string.
     */
    public static String getOperatorServiceName(Activity activity, int purposeOperator) {
        if (purposeOperator == 1) {
            return activity.getString(R.string.yw_one_login_service, "中国移动");
        }
        if (purposeOperator == 2) {
            return activity.getString(R.string.yw_one_login_service, "中国联通");
        }
        if (purposeOperator == 3) {
            return activity.getString(R.string.yw_one_login_service,"中国电信");
        }
        return "0";
    }

}
