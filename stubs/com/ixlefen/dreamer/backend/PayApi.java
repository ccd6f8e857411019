// Stands for the billing service that the pay SDK code (com.ixlefen.pay.core.YWPayCore) talks to, served by
// the backend replacement under pay/. Orders are created and stay unpaid; only a test's own call
// (DreamerBackend.payOrder) marks one paid.
package com.ixlefen.dreamer.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;
import static com.ixlefen.dreamer.backend.DreamerBackend.ok;

/**
 * Paths are pay/ plus the name of the pay SDK's Urls getter without "get" and "Url" (payInfo,
 * activityConfig, placeOrder, queryOrder, contractOrder, queryContract, deleteContract). The user comes
 * from the sessionyw cookie. One yuan buys 100 shells.
 */
final class PayApi {
    static final int SHELLS_PER_YUAN = 100;
    private static final int[] TIERS_YUAN = {1, 6, 30, 98, 198, 648};
    private static final Object[][] CHANNELS = {{1, "支付宝"}, {2, "微信支付"}, {4, "QQ钱包"}};

    private PayApi() {
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        DreamerBackend.Route info = r -> {
            Store.User u = r.me();
            List<Object> channels = new ArrayList<>();
            for (Object[] ch : CHANNELS) {
                List<Object> amounts = new ArrayList<>();
                for (int yuan : TIERS_YUAN) {
                    amounts.add(obj("amount", String.valueOf(yuan), "ywAmount", (long) yuan * SHELLS_PER_YUAN,
                            "activityText", "", "isSelected", yuan == 6 ? 1 : 0, "productId", "shell" + yuan,
                            "productType", 0, "activityAmountConfList", List.of()));
                }
                channels.add(obj("channelId", ch[0], "channelName", ch[1], "channelType", ch[0], "clientCuryId", "CNY",
                        "clientCuryName", "元", "channelMemo", "", "handFee", 0.0, "rate", (double) SHELLS_PER_YUAN,
                        "activitySubTitle", "", "activityTitle", "", "isCustom", 1, "isSelected", (int) ch[0] == 1 ? 1 : 0,
                        "amountList", amounts, "groupChannelId", 0, "groupChannelName", ""));
            }
            return ok(obj("appId", 100, "areaId", 2, "guId", u.guid, "verNo", 1, "curyName", "贝壳",
                    "pactText", "充值即表示同意《充值协议》", "pactUrl", s.baseUrl + "h5/about/lawAgreement?agreementId=107",
                    "channelList", channels, "monthGearConfList", List.of(), "paypalUser", "",
                    "bannerText", "", "bannerUrl", ""));
        };
        b.route("pay/payInfo", info);
        b.route("pay/activityConfig", info);
        DreamerBackend.Route place = r -> {
            Store.User u = r.me();
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.need("amount"));
            } catch (NumberFormatException e) {
                throw new DreamerBackend.Fail(-1, "金额不正确");
            }
            if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(5000)) > 0) {
                throw new DreamerBackend.Fail(-1, "充值金额需在0-5000元之间");
            }
            long shells = amount.multiply(BigDecimal.valueOf(SHELLS_PER_YUAN)).longValue();
            Store.Order o = new Store.Order("o" + s.id(), u.guid, r.integer("channelId", 1), amount.toPlainString(),
                    shells, r.path.endsWith("contractOrder"));
            s.orders.put(o.orderId, o);
            DreamerBackend.log("order " + o.orderId + " for user " + u.guid + ": " + o.amount + " yuan, unpaid");
            return ok(obj("orderId", o.orderId, "channelId", o.channelId, "amount", o.amount, "ywamount", shells,
                    "payInfo", "orderId=" + o.orderId + "&amount=" + o.amount));
        };
        b.route("pay/placeOrder", place);
        b.route("pay/contractOrder", place);
        b.route("pay/queryOrder", r -> {
            Store.User u = r.me();
            Store.Order o = s.orders.get(r.str("orderID", r.str("orderId")));
            if (o == null || o.guid != u.guid) {
                throw new DreamerBackend.Fail(-1, "订单不存在");
            }
            return ok(obj("status", o.paid ? 1 : 0, "channelTitle", CHANNELS[0][1], "result", o.paid ? "支付成功" : "未支付",
                    "amount", Double.parseDouble(o.amount), "ywamount", o.ywAmount));
        });
        b.route("pay/queryContract", r -> {
            r.me();
            return ok(obj("list", List.of()));
        });
        b.route("pay/deleteContract", r -> {
            r.me();
            throw new DreamerBackend.Fail(-1, "没有签约记录");
        });
    }

    /** Marks an order paid and credits its shells; false when it does not exist or was paid already. */
    static boolean markPaid(Store s, String orderId) {
        Store.Order o = s.orders.get(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        Store.User u = s.userOf(o.guid);
        u.balance += o.ywAmount;
        s.notice(u.guid, 4, "充值成功", "已到账" + o.ywAmount + "贝壳", null);
        return true;
    }

    /** Yuan the user paid this month, for the younger-mode limit. */
    static long paidThisMonth(Store s, Store.User u) {
        long month = UserApi.month(Store.now());
        long sum = 0;
        for (Store.Order o : s.orders.values()) {
            if (o.guid == u.guid && o.paid && UserApi.month(o.createTime) == month) {
                sum += new BigDecimal(o.amount).longValue();
            }
        }
        return sum;
    }
}
