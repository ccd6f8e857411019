/*
 * Fills the recharge page's rule card with entries for the trade record, the help page and the
 * recharge agreement. Each entry opens a ServerUrl.H5 page through the router's IWebApi service
 * and records the click. The agreement line is a SpannableStringBuilder whose bracketed name
 * carries a clickable span. bindData makes the card visible after the base binding.
 */
package com.xx.pay.item;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.statistics.EventTrackAgent;
import com.xx.pay.R;
import com.xx.pay.debug.YWPayLogger;
import com.xx.reader.appconfig.ServerUrl;
import com.ixlefen.baseutil.YWContextUtil;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.baseutil.CommonClickableSpan;
import com.ixlefen.dreamer.web.api.IWebApi;

import kotlin.Unit;

/**
 * 充值页，规则卡片：交易记录、常见问题与充值协议入口
 *
 */
public class RuleItemCard extends FrameItemCard {

    public RuleItemCard(Context context, ViewGroup parent, Handler mHandle, int style) {
        super(context, parent, mHandle, style);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_item_rule;
    }

    @Override
    public void onViewInflated() {
        TextView tradeRecord = view.findViewById(R.id.trade_record_tv);
        RelativeLayout faq = view.findViewById(R.id.faq_rl);
        TextView protocol = view.findViewById(R.id.protocol_tv);

        // The three entries open rechargeListUrl, rechargeHelperUrl and payAgreementUrl in that
        // order.
        tradeRecord.setOnClickListener(this::onTradeRecordClick);
        faq.setOnClickListener(this::onFaqClick);
        protocol.setText(buildProtocolText());
        // The whole protocol line is also clickable and opens the same agreement URL as the span,
        // but through openWebPage.
        protocol.setOnClickListener(this::onProtocolClick);
    }

    private SpannableStringBuilder buildProtocolText() {
        String protocol = "充值代表已阅读并同意";
        String name = "《充值协议》";
        String str = protocol + name;
        SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
        CommonClickableSpan clickableSpan = new CommonClickableSpan(v -> {
            return openProtocol(v);
        });
        // The prefix has 10 characters and the name 6, so the span covers [10, 16); being
        // exclusive at both ends, text inserted at either edge is not linked.
        int startIndex = protocol.length();
        int endIndex = protocol.length() + name.length();
        spanStr.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    @Override
    public void bindData(String data) {
        super.bindData(data);

        try {
            // Any exception while showing the card is logged, not thrown.
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            YWPayLogger.logError("BalanceItemCard", "setData Exception: " + e.toString());
        }
    }

    private void onProtocolClick(View v) {
        YWRouter.getService(IWebApi.class)
                .openWebPage(
                        YWContextUtil.findFragmentActivity(context),
                        ServerUrl.H5.payAgreementUrl);
        EventTrackAgent.trackView(v);
    }

    /**
     * The Unit return type matches the callback that CommonClickableSpan takes; the span's page
     * opens with no extra parameters.
     */
    private Unit openProtocol(View v) {
        YWRouter.getService(IWebApi.class).startWebActivityWithParameter(getActivity(), ServerUrl.H5.payAgreementUrl, null);
        return null;

    }

    private void onFaqClick(View v) {
        YWRouter.getService(IWebApi.class).openWebPage(
                YWContextUtil.findFragmentActivity(context),
                ServerUrl.H5.rechargeHelperUrl
        );
        EventTrackAgent.trackView(v);
    }

    private void onTradeRecordClick(View v) {
        YWRouter.getService(IWebApi.class).openWebPage(
                YWContextUtil.findFragmentActivity(context),
                ServerUrl.H5.rechargeListUrl
        );
        EventTrackAgent.trackView(v);
    }
}
