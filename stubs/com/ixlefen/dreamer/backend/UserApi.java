// Stands for the app's server (see DreamerBackend): the user family (agreement, launch config, update check,
// profile, balance, younger mode, feedback, message centre, medals, attribution, usage and device reports, the
// device-id exchange) and the ad positions, which serve only the popups a test sets.
package com.ixlefen.dreamer.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.ixlefen.dreamer.backend.DreamerBackend.fail;
import static com.ixlefen.dreamer.backend.DreamerBackend.obj;
import static com.ixlefen.dreamer.backend.DreamerBackend.ok;

final class UserApi {
    /** The agreement position of user/adConfig and its current version. */
    static final String AGREEMENT_POSITION = "205108";
    static final int AGREEMENT_VERSION = 1;
    static final String APP_VERSION = "1.0.03.888";
    /** The key (and iv) the device-id exchange's answer is encrypted with, shared with the app. */
    static final String OSTAR_KEY = "YOUR_AES_KEY";
    /** Younger mode: most a single recharge and a month's recharges may come to, in yuan. */
    static final int YOUNGER_SINGLE_LIMIT = 50;
    static final int YOUNGER_MONTH_LIMIT = 200;

    /** Medals: name to how it is earned. */
    static final Map<String, String> MEDALS = new LinkedHashMap<>();

    static {
        MEDALS.put("初入梦境", "第一次和角色聊天");
        MEDALS.put("创作者", "创建了第一个角色");
        MEDALS.put("记忆收藏家", "保存了第一段记忆");
        MEDALS.put("小剧场作者", "发布了第一个小剧场");
    }

    private UserApi() {
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        b.route("user/adConfig", r -> {
            List<Object> positions = new ArrayList<>();
            for (String pos : r.str("positionIds", AGREEMENT_POSITION).split(",")) {
                List<Object> ads = new ArrayList<>();
                if (AGREEMENT_POSITION.equals(pos.trim())) {
                    ads.add(obj("content", agreementText(s), "controlParams", obj("versionNo", AGREEMENT_VERSION)));
                }
                positions.add(obj("positionId", pos.trim(), "ads", ads));
            }
            return ok(positions);
        });
        b.route("xxsy/bookstore/ad/getAd", r -> {
            List<Object> list = new ArrayList<>();
            for (String pid : r.str("pids", "").split(",")) {
                if (!pid.trim().isEmpty()) {
                    Object popup = s.popups.get(pid.trim());
                    list.add(obj("pid", Long.parseLong(pid.trim()), "ads", popup == null ? List.of() : List.of(popup)));
                }
            }
            return ok(list);
        });
        b.route("user/im/launch", r -> {
            List<Object> item = new ArrayList<>();
            s.launchConfig.forEach((k, v) -> item.add(obj("key", k, "value", v)));
            return ok(obj("item", item));
        });
        b.route("user/guest/checkUpdate", r -> {
            String mine = r.header("version") == null ? APP_VERSION : r.header("version");
            Store.Update u = s.update;
            boolean newer = u != null && compareVersions(u.version, mine) > 0;
            return ok(obj("hasUpdate", newer ? 1 : 0, "version", newer ? u.version : mine,
                    "intro", newer ? u.intro : "", "forceUpdate", newer && u.force ? 1 : 0,
                    "downloadUrl", newer ? s.baseUrl + "download/app/" + u.version + ".apk" : ""));
        });
        b.route("user/im/personal", r -> ok(personal(s, r.me())));
        b.route("user/im/getAccInfo", r -> {
            Store.User u = r.user();
            if (u == null) {
                return obj("code", 0, "codeX", -3, "msgX", "登录态失效，请重新登录");
            }
            return obj("code", 0, "codeX", 0, "msg", "ok", "data", obj("guid", String.valueOf(u.guid),
                    "nickname", u.nickname, "icon", u.icon, "phone", AccountApi.mask(u.phone),
                    "recharge", obj("balance", u.balance)));
        });
        b.route("user/im/modifyNickname", r -> echoed(() -> {
            Store.User u = r.me();
            String name = r.str("nickname", "").trim();
            if (name.codePointCount(0, name.length()) < 2 || name.codePointCount(0, name.length()) > 12) {
                throw new DreamerBackend.Fail(-1, "昵称需为2-12个字");
            }
            String bad = CharacterApi.audit(name);
            if (bad != null) {
                throw new DreamerBackend.Fail(42003, "昵称包含敏感词「" + bad + "」");
            }
            if (name.equals(u.nickname)) {
                throw new DreamerBackend.Fail(-1, "新昵称与当前昵称相同");
            }
            for (Store.User other : s.users.values()) {
                if (other != u && name.equals(other.nickname)) {
                    throw new DreamerBackend.Fail(-1, "该昵称已被使用");
                }
            }
            u.nickname = name;
            u.nickTime = Store.now();
            return ok(obj("code", 0, "msg", "ok", "nickName", name));
        }));
        b.route("user/im/modifyIcon", r -> echoed(() -> {
            Store.User u = r.me();
            byte[] file = r.multipartFile("iconFile");
            if (file == null || file.length == 0) {
                throw new DreamerBackend.Fail(-1, "请选择头像图片");
            }
            String path = "files/avatar/" + u.guid + "/" + s.id() + ".jpg";
            s.files.put(path, new Store.FileData("image/jpeg", file));
            u.icon = s.baseUrl + path;
            return ok(obj("code", 0, "msg", "ok", "icon", u.icon));
        }));
        b.route("user/im/balance", r -> ok(obj("balance", r.me().balance, "payGearVer", 1)));
        b.route("business/younger/limit", r -> {
            Store.User u = r.user();
            boolean younger = "1".equals(r.header("youngerMode")) || (u != null && u.teenMode);
            long count = r.num("count", 0) / PayApi.SHELLS_PER_YUAN; // the pay page sends the shells it buys
            if (younger && r.integer("type", 0) == 0) {
                if (count > YOUNGER_SINGLE_LIMIT) {
                    return fail(-99819, "未成年人单次充值不得超过" + YOUNGER_SINGLE_LIMIT + "元");
                }
                if (u != null && PayApi.paidThisMonth(s, u) + count > YOUNGER_MONTH_LIMIT) {
                    return fail(-99819, "未成年人每月充值不得超过" + YOUNGER_MONTH_LIMIT + "元");
                }
            }
            return ok();
        });
        b.route("user/younger/timeLimit", r -> ok(obj("start", s.youngerStart, "end", s.youngerEnd, "totalTime", s.youngerSeconds)));
        b.route("user/getUploadUrlList", r -> {
            String name = r.need("fileName").replaceAll("[^A-Za-z0-9._-]", "_");
            Store.User u = r.user();
            String path = "files/feedback/" + (u == null ? "guest" : u.guid) + "/" + s.id() + "/" + name;
            s.uploadGrants.put(path, Store.now());
            return ok(List.of(s.baseUrl + path));
        });
        b.route("user/feedback", r -> {
            JsonObject body = r.jsonObject();
            if (!body.has("content") || body.get("content").getAsString().trim().isEmpty()) {
                throw new DreamerBackend.Fail(-1, "请填写反馈内容");
            }
            Store.User u = r.user();
            Map<String, Object> fb = obj("id", s.id(), "guid", u == null ? 0 : u.guid, "body", body.toString(),
                    "time", Store.now());
            s.feedbacks.add(fb);
            if (u != null) {
                s.notice(u.guid, 5, "反馈已收到", "我们已收到你的反馈：" + body.get("content").getAsString(), null);
            }
            return ok(obj("feedbackId", fb.get("id")));
        });
        DreamerBackend.Route hasNew = r -> {
            Store.User u = r.me();
            int like = 0, reply = 0, notice = 0;
            for (Store.Notice n : s.notices) {
                if (n.guid == u.guid && !n.read && !n.deleted) {
                    if (!n.community) {
                        notice++;
                    } else if (n.type == 1) {
                        like++;
                    } else {
                        reply++;
                    }
                }
            }
            return ok(obj("hasNew", like + reply + notice > 0, "likeCount", like, "replyCount", reply,
                    "noticeCount", notice));
        };
        b.route("msg/msgCenter/hasNew", hasNew);
        b.route("msgCenter/hasNew", hasNew);
        b.route("msg/msgCenter/notice", r -> {
            Store.User u = r.me();
            List<Store.Notice> mine = new ArrayList<>();
            for (int i = s.notices.size() - 1; i >= 0; i--) {
                Store.Notice n = s.notices.get(i);
                if (n.guid == u.guid && !n.community && !n.deleted) {
                    mine.add(n);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Notice n : DreamerBackend.page(mine, r.integer("page", 1), r.integer("pageSize", 10))) {
                n.read = true;
                list.add(obj("messageId", n.id, "type", n.type, "title", n.title, "content", n.content,
                        "createTime", n.createTime, "iconUrl", s.img("notice", n.type), "qurl", n.qurl,
                        "aggregative", false));
            }
            return ok(obj("messageList", list));
        });
        b.prefix("msg/msgCenter/delete", r -> {
            Store.User u = r.me();
            List<String> ids = new ArrayList<>();
            if (r.path.startsWith("msg/msgCenter/delete/")) {
                ids.add(r.path.substring("msg/msgCenter/delete/".length()));
            } else if (r.json() != null && r.json().isJsonArray()) {
                for (JsonElement e : r.json().getAsJsonArray()) {
                    ids.add(e.getAsString());
                }
            }
            int removed = 0;
            for (Store.Notice n : s.notices) {
                if (n.guid == u.guid && ids.contains(n.id) && !n.deleted) {
                    n.deleted = true;
                    removed++;
                }
            }
            if (removed == 0) {
                throw new DreamerBackend.Fail(-1, "消息不存在");
            }
            return ok(obj("count", removed));
        });
        b.route("user/im/medal/all", r -> {
            Store.User u = s.users.get(r.num("currentGuid", -1));
            if (u == null) {
                u = r.me();
            }
            List<Object> got = new ArrayList<>();
            for (Map.Entry<String, Long> m : u.medals.entrySet()) {
                got.add(obj("medalIcon", s.img("medal", Math.abs(m.getKey().hashCode())), "medalName", m.getKey(),
                        "intro", MEDALS.get(m.getKey()), "getTime", m.getValue()));
            }
            return ok(obj("gotMedals", got, "medalCount", got.size()));
        });
        b.route("user/im/attribution/getDeepLink", r -> {
            String qurl = s.deepLinks.get(r.device());
            return ok(obj("deepLink", qurl == null ? null
                    : obj("qurl", qurl, "url", qurl, "time", Store.now(), "channel", r.header("channel"))));
        });
        b.route("user/im/attribution/delDeepLink", r -> {
            s.deepLinks.remove(r.device());
            return ok();
        });
        b.route("user/im/reportDevice", r -> {
            s.devices.put(r.device(), obj("device", r.device(), "model", r.header("deviceType"),
                    "os", r.header("osVersion"), "channel", r.header("channel"), "time", Store.now()));
            return ok();
        });
        b.route("user/guest/ostar16And36", r -> {
            // the device-id SDK's token, exchanged for its ids: the same token always gets the same q16 and q36
            String q36 = UUID.nameUUIDFromBytes(r.body).toString();
            return ok(ostarEncrypt(DreamerBackend.GSON.toJson(obj("q16", q36.replace("-", "").substring(0, 16), "q36", q36))));
        });
        b.route("user/im/log/report", r -> {
            Store.User u = r.user();
            JsonArray logs = r.jsonObject().has("logList") ? r.jsonObject().getAsJsonArray("logList") : new JsonArray();
            for (JsonElement e : logs) {
                JsonObject item = e.getAsJsonObject();
                JsonObject event = JsonParser.parseString(item.get("logString").getAsString()).getAsJsonObject();
                long using = event.has("usingTime") ? event.get("usingTime").getAsLong() : 0;
                s.usageReports.add(obj("guid", u == null ? 0 : u.guid, "device", r.device(),
                        "type", event.get("type").getAsInt(), "eventTime", event.get("eventTime").getAsLong(),
                        "usingTime", using));
                if (u != null) {
                    u.usageMillis += using;
                }
            }
            return ok(obj("received", logs.size()));
        });
        b.route("user/im/transferPopup", r -> {
            Store.User u = r.user();
            boolean due = u != null && u.chatBackup != null && !u.chatTransferred && !u.transferPopupClosed;
            return ok(obj("chatTransfer", due ? 1 : 0, "img", s.img("transfer", "guide"),
                    "darkImg", s.img("transfer", "guidedark")));
        });
        b.route("user/im/getTransferredChatRecord", r -> {
            Store.User u = r.me();
            if (u.chatTransferred) {
                throw new DreamerBackend.Fail(-2000, "聊天记录已恢复");
            }
            Store.FileData f = u.chatBackup == null ? null : s.files.get(u.chatBackup);
            if (f == null) {
                throw new DreamerBackend.Fail(-1, "没有可恢复的聊天记录");
            }
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(f.bytes)));
            return ok(obj("filePath", s.baseUrl + u.chatBackup, "md5", md5, "fileSize", String.valueOf(f.bytes.length)));
        });
        b.route("user/im/reportChatTransferSuccess", r -> {
            Store.User u = r.me();
            if (u.chatBackup == null) {
                throw new DreamerBackend.Fail(-1, "没有可恢复的聊天记录");
            }
            u.chatTransferred = true;
            return ok();
        });
        b.route("user/im/closeTransferPopup", r -> {
            r.me().transferPopupClosed = true;
            return ok();
        });
    }

    /** The profile-edit pages read code and msg inside data (through NetReq), so errors carry them there too. */
    private static Object echoed(DreamerBackend.Route.Body body) throws Exception {
        try {
            return body.run();
        } catch (DreamerBackend.Fail f) {
            return obj("code", f.code, "msg", f.getMessage(), "data", obj("code", f.code, "msg", f.getMessage()));
        }
    }

    private static String agreementText(Store s) {
        String base = s.baseUrl + "h5/about/lawAgreement?agreementId=";
        return "我们更新了<a href=\"" + base + "101\">《用户协议》</a>和<a href=\"" + base
                + "102\">《隐私政策》</a>（第" + AGREEMENT_VERSION + "版）。$$break$$"
                + "请在使用前仔细阅读，点击同意即表示你已阅读并同意上述协议。";
    }

    static Map<String, Object> personal(Store s, Store.User u) {
        String first = u.medals.isEmpty() ? null : u.medals.keySet().iterator().next();
        int energy = 0;
        for (Store.Prop p : s.props.values()) {
            if (p.owner == u.guid && p.spu.goodsType == BusinessApi.TYPE_ENERGY && !p.expired()) {
                energy += p.left();
            }
        }
        return obj("user", obj("guid", String.valueOf(u.guid), "icon", u.icon, "intro", u.intro,
                        "nickName", u.nickname, "nickNameLastUpdateTime", u.nickTime, "reviewIcon", u.icon,
                        "reviewStatus", 0),
                "medalCount", u.medals.size(),
                "firstMedalIcon", first == null ? null : s.img("medal", Math.abs(first.hashCode())),
                "menu", obj("list", List.of(
                        obj("type", 1, "title", "贝壳", "subTitle", "充值", "icon", s.img("menu", "shell"),
                                "balance", (int) u.balance),
                        obj("type", 2, "title", "梦境商店", "subTitle", "灵感星光 " + energy, "icon",
                                s.img("menu", "shop"), "balance", energy))));
    }

    /** AES/CBC/PKCS5Padding, Base64, with the key the app's OstarSDKUtil holds as key and iv, zero-padded to 16 bytes as its AesUtils does. */
    private static String ostarEncrypt(String plain) throws Exception {
        byte[] key = Arrays.copyOf(OSTAR_KEY.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Compares dotted version numbers part by part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Month number of a time, for the younger-mode monthly limit. */
    static long month(long millis) {
        LocalDate d = java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        return d.getYear() * 12L + d.getMonthValue();
    }
}
