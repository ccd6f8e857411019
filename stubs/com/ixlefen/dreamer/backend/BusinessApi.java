// Stands for the app's server (see DreamerBackend): the business family (goods and props, purchase with the
// user's shell balance, use, free claim, chat bubbles and backgrounds, suggested replies with their quota).
package com.ixlefen.dreamer.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;
import static com.ixlefen.dreamer.backend.DreamerBackend.ok;

/**
 * Prices are in shells (the user's balance). A purchase is refused when the price the app shows is not the
 * current one or the balance is short; otherwise the balance drops and a prop is granted. Suggested replies
 * (whisper) cost one "灵感星光" each after the free ones of the day; energy props count only once used.
 */
final class BusinessApi {
    static final int TYPE_FREE = -1;
    static final int TYPE_ENERGY = 1;
    static final int TYPE_HD_CARD = 2;
    static final int TYPE_IMAGE_CARD = 3;
    static final int TYPE_BG = 7;
    static final int TYPE_BUBBLE = 8;
    static final int FREE_WHISPERS_PER_DAY = 3;
    static final int FREE_PACKAGE_UNITS = 3;
    static final int CODE_BALANCE_SHORT = 30001;
    static final int CODE_WHISPER_EXHAUSTED = 11025;
    static final String DEFAULT_BG = "bg0";

    private BusinessApi() {
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        seed(s);
        DreamerBackend.Route energies = r -> {
            Store.User u = r.me();
            int queryType = r.integer("queryType", 0);
            List<Object> goods = new ArrayList<>();
            List<Object> dress = new ArrayList<>();
            for (Store.Spu spu : s.spus.values()) {
                if (spu.goodsType == TYPE_BG || spu.goodsType == TYPE_BUBBLE) {
                    dress.add(good(s, spu));
                } else if (spu.goodsType != TYPE_FREE || u.freeClaimDay != Store.today()) {
                    goods.add(good(s, spu));
                }
            }
            List<Object> mine = new ArrayList<>();
            List<Object> energy = new ArrayList<>();
            for (Store.Prop p : props(s, u)) {
                mine.add(propView(s, p));
                if (p.spu.goodsType == TYPE_ENERGY) {
                    energy.add(propView(s, p));
                }
            }
            int pageNum = r.integer("pageNum", 1), pageSize = r.integer("pageSize", 200);
            return ok(obj("product", queryType == 0 ? obj("count", goods.size(), "goods", DreamerBackend.page(goods, pageNum, pageSize)) : null,
                    "dressProduct", queryType == 2 ? obj("count", dress.size(), "goods", DreamerBackend.page(dress, pageNum, pageSize)) : null,
                    "myProps", queryType == 1 ? obj("count", mine.size(), "props", DreamerBackend.page(mine, pageNum, pageSize)) : null,
                    "myDreamEnergy", energy,
                    "myDreamEnergyText", "今日免费灵感 " + freeWhispersLeft(u) + " 次，可用灵感星光 " + energyLeft(s, u) + " 个",
                    "redDot", u.freeClaimDay != Store.today()));
        };
        b.route("im/business/goods/dreamEnergies", energies);
        b.route("im/business/goods/props", energies);
        b.route("im/business/goods/goodsDetail", r -> {
            Store.User u = r.me();
            Store.Spu spu = spu(s, r.need("spuId"));
            boolean owned = (spu.goodsType == TYPE_BG || spu.goodsType == TYPE_BUBBLE) && owns(s, u, spu);
            List<Object> skus = new ArrayList<>();
            for (Store.Sku k : spu.skus) {
                skus.add(obj("goodsId", k.goodsId, "title", k.title, "price", k.price, "discountPrice", k.discountPrice,
                        "goodsType", spu.goodsType, "recMark", k.discountPrice > 0));
            }
            Map<String, Object> preview = obj("preview", preview(s, spu));
            return ok(obj("spuId", spu.spuId, "title", spu.title, "desc", spu.desc, "logo", s.img("goods", spu.spuId),
                    "goodsType", spu.goodsType, "balance", (int) u.balance, "canBuy", !owned,
                    "buyButtonText", owned ? "已拥有" : "购买", "restrictedNum", spu.restrictedNum,
                    "restrictedDescription", "每次最多购买" + spu.restrictedNum + "份",
                    "validityPeriod", spu.validDays > 0 ? spu.validDays + "天" : "永久", "goodsList", skus,
                    "background", spu.goodsType == TYPE_BG ? preview : null,
                    "bubble", spu.goodsType == TYPE_BUBBLE ? preview : null, "userAvatar", u.icon,
                    "confirmDialog", spu.goodsType != TYPE_BG && spu.goodsType != TYPE_BUBBLE ? null : obj("title", "购买" + spu.title,
                            "text", "花费" + spu.skus.get(0).price + "贝壳购买「" + spu.title + "」，" + spu.validDays + "天内有效")));
        });
        b.route("im/business/goods/purchase", r -> {
            Store.User u = r.me();
            long goodsId = r.num("goodsId", -1);
            int num = r.integer("num", 0);
            Store.Spu spu = null;
            Store.Sku sku = null;
            for (Store.Spu x : s.spus.values()) {
                for (Store.Sku k : x.skus) {
                    if (k.goodsId == goodsId) {
                        spu = x;
                        sku = k;
                    }
                }
            }
            if (sku == null) {
                throw new DreamerBackend.Fail(-1, "商品不存在");
            }
            if (num < 1 || num > spu.restrictedNum) {
                throw new DreamerBackend.Fail(-1, "购买数量需为1-" + spu.restrictedNum);
            }
            if ((spu.goodsType == TYPE_BG || spu.goodsType == TYPE_BUBBLE) && owns(s, u, spu)) {
                throw new DreamerBackend.Fail(-1, "你已拥有该装扮");
            }
            long total = (long) (sku.discountPrice != 0 ? sku.discountPrice : sku.price) * num;
            if (r.str("price") != null && r.num("price", -1) != total) {
                throw new DreamerBackend.Fail(-1, "商品价格已变动，请刷新后再试");
            }
            if (u.balance < total) {
                throw new DreamerBackend.Fail(CODE_BALANCE_SHORT, "余额不足，还差" + (total - u.balance) + "贝壳");
            }
            u.balance -= total;
            Store.Prop p = grant(s, u, spu, sku.units * num);
            DreamerBackend.log("user " + u.guid + " bought " + spu.title + " x" + num + " for " + total + ", balance " + u.balance);
            return ok(obj("grantText", "获得" + spu.title + "×" + sku.units * num, "grantImg", s.img("goods", spu.spuId),
                    "propIdList", List.of(p.propId)));
        });
        b.route("im/business/goods/use", r -> {
            Store.User u = r.me();
            Store.Prop p = s.props.get(r.need("propId"));
            if (p == null || p.owner != u.guid) {
                throw new DreamerBackend.Fail(-1, "道具不存在");
            }
            if (p.expired() || p.left() <= 0) {
                throw new DreamerBackend.Fail(-1, "道具已失效");
            }
            switch (p.spu.goodsType) {
                case TYPE_ENERGY:
                    if (p.inUse) {
                        throw new DreamerBackend.Fail(-1, "该道具已在使用中");
                    }
                    p.inUse = true;
                    return ok(obj("grantText", "灵感星光+" + p.left(), "grantImg", s.img("goods", p.spu.spuId)));
                case TYPE_BG:
                    u.globalBgId = decoration(s.backgrounds, p.spu).id;
                    return ok(obj("grantText", "已设为聊天背景", "grantImg", s.img("bg", u.globalBgId)));
                case TYPE_BUBBLE:
                    u.globalBubbleId = decoration(s.bubbles, p.spu).id;
                    return ok(obj("grantText", "已设为我的气泡", "grantImg", s.img("bubble", u.globalBubbleId)));
                default:
                    throw new DreamerBackend.Fail(-1, "请在设置角色形象时使用该道具");
            }
        });
        b.route("im/business/goods/freeGet", r -> {
            Store.User u = r.me();
            if (u.freeClaimDay == Store.today()) {
                throw new DreamerBackend.Fail(-1, "今天已经领取过了，明天再来吧");
            }
            u.freeClaimDay = Store.today();
            Store.Prop p = grant(s, u, s.spus.get("5001"), FREE_PACKAGE_UNITS);
            return ok(obj("grantText", "获得灵感星光×" + FREE_PACKAGE_UNITS, "grantImg", s.img("goods", "5001"),
                    "propIdList", List.of(p.propId)));
        });
        b.route("xxsy/im/characterChat/whisper", r -> {
            Store.User u = r.me();
            Store.Room room = s.room(r.need("roomId"), u);
            String last = null;
            for (Store.Msg m : room.live()) {
                if (m.senderType == 2) {
                    last = m.text;
                }
            }
            Store.Character c = s.character(room.characters.get(0));
            if (u.whisperDay != Store.today()) {
                u.whisperDay = Store.today();
                u.whisperUsed = 0;
            }
            if (u.whisperUsed < FREE_WHISPERS_PER_DAY) {
                u.whisperUsed++;
            } else {
                Store.Prop p = null;
                for (Store.Prop x : props(s, u)) {
                    if (x.spu.goodsType == TYPE_ENERGY && x.inUse && x.left() > 0 && p == null) {
                        p = x;
                    }
                }
                if (p == null) {
                    throw new DreamerBackend.Fail(CODE_WHISPER_EXHAUSTED, "灵感星光不足");
                }
                p.usedNum++;
            }
            return ok(obj("choiceList", Texts.whisper(last, c.name)));
        });
        b.route("xxsy/im/characterChat/listBackground", r -> {
            Store.User u = r.me();
            Store.Room room = s.room(r.need("roomId"), u);
            if (s.characters.get(room.characters.get(0)).deleted) {
                throw new DreamerBackend.Fail(41001, "角色已被删除");
            }
            Store.Decoration using = roomBackground(s, u, room);
            List<Object> list = new ArrayList<>();
            for (Store.Decoration d : s.backgrounds.values()) {
                boolean usable = d.spu == null || owns(s, u, d.spu);
                list.add(obj("id", d.id, "picName", d.name, "picTitle", d.name,
                        "picSubTitle", d.spu == null ? "默认背景" : usable ? "已拥有" : "商店购买",
                        "picBackgroundDesc", d.name, "backgroundUrl", s.img("bg", d.id),
                        "backgroundDarkUrl", s.img("bgdark", d.id), "spuId", d.spu == null ? null : d.spu.spuId,
                        "canUse", 1, "expired", usable ? 0 : 1, "inUse", d == using ? 1 : 0, "supportScope", 1,
                        "stateDesc", d == using ? "使用中" : usable ? "" : "未拥有", "backgroundType", 1,
                        "selected", d == using));
            }
            return ok(obj("list", list, "clickDesc", obj("canNotTitle", "暂未解锁", "canNotSubTitle", "提升亲密度后解锁",
                    "qurl", s.qurl("chatPropPanel", "tab=0&roomId=" + room.id)), "qurl", "ywdreamer://nativepage/client/main"));
        });
        b.route("xxsy/im/characterChat/setBackground", r -> {
            Store.User u = r.me();
            Store.Room room = s.room(r.need("roomId"), u);
            Store.Decoration d = s.backgrounds.get(r.need("id"));
            if (d == null) {
                throw new DreamerBackend.Fail(-1, "背景不存在");
            }
            if (d.spu != null && !owns(s, u, d.spu)) {
                throw new DreamerBackend.Fail(-1, "请先购买该背景");
            }
            if (r.integer("scope", 0) == 1) {
                u.globalBgId = d.id;
                for (Store.Room x : s.rooms.values()) {
                    if (x.owner == u.guid) {
                        x.bgId = null;
                    }
                }
            } else {
                room.bgId = d.id;
            }
            return ok(obj("backgroudType", 1, "backgroundUrl", s.img("bg", d.id), "backgroundDarkUrl", s.img("bgdark", d.id)));
        });
        b.route("im/business/dress/list", r -> {
            Store.User u = r.me();
            Store.Room room = r.str("roomId", "").isEmpty() ? null : s.room(r.str("roomId"), u);
            String characterId = r.str("characterId", "");
            boolean forCharacter = r.integer("type", 2) == 1;
            String using = forCharacter && room != null && !characterId.isEmpty()
                    ? room.bubbles.get(s.character(characterId).id) : room != null && room.bubbles.get(0L) != null
                    ? room.bubbles.get(0L) : u.globalBubbleId;
            List<Object> list = new ArrayList<>();
            for (Store.Decoration d : s.bubbles.values()) {
                boolean owned = owns(s, u, d.spu);
                String color = String.format("#%06X", d.color);
                list.add(obj("id", d.id, "name", d.name, "spuId", d.spu.spuId, "propType", TYPE_BUBBLE,
                        "propSubType", forCharacter ? 1 : 2, "costType", 1, "expired", owned ? 0 : 1,
                        "useStatus", d.id.equals(using) ? 1 : 0, "supportScope", 1, "reason", owned ? "" : "未拥有",
                        "propId", owned ? propOf(s, u, d.spu).propId : null,
                        "bubble", obj("dayBubbleColor", color, "nightBubbleColor", color, "dayTextColor", "#222222",
                                "nightTextColor", "#222222", "preview", preview(s, d.spu),
                                "zipUrl", s.baseUrl + "files/bubble/" + d.id + ".zip")));
            }
            return ok(list);
        });
        b.route("im/business/dress/use", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            Store.Decoration d = s.bubbles.get(CharacterApi.str(j, "id"));
            if (d == null) {
                throw new DreamerBackend.Fail(-1, "气泡不存在");
            }
            if (!owns(s, u, d.spu)) {
                throw new DreamerBackend.Fail(-1, "请先购买该气泡");
            }
            String characterId = CharacterApi.str(j, "characterId");
            String roomId = CharacterApi.str(j, "roomId");
            Store.Room room = roomId == null || roomId.isEmpty() ? null : s.room(roomId, u);
            boolean all = j.has("scope") && j.get("scope").getAsInt() == 1;
            if (characterId != null && !characterId.isEmpty()) {
                long cid = s.character(characterId).id;
                for (Store.Room x : s.rooms.values()) {
                    if (x.owner == u.guid && x.characters.contains(cid) && (all || x == room)) {
                        x.bubbles.put(cid, d.id);
                    }
                }
            } else if (all || room == null) {
                u.globalBubbleId = d.id;
            } else {
                room.bubbles.put(0L, d.id);
            }
            return ok(obj("bubbleId", d.id, "zipUrl", s.baseUrl + "files/bubble/" + d.id + ".zip"));
        });
        b.route("im/business/dress/zipList", r -> {
            Store.User u = r.me();
            JsonElement body = r.json();
            String had = body != null && body.isJsonPrimitive() ? body.getAsString() : r.text();
            Set<String> known = new LinkedHashSet<>(List.of(had.split(",")));
            Set<String> used = new LinkedHashSet<>();
            if (u.globalBubbleId != null) {
                used.add(u.globalBubbleId);
            }
            for (Store.Room x : s.rooms.values()) {
                if (x.owner == u.guid) {
                    used.addAll(x.bubbles.values());
                }
            }
            List<Object> list = new ArrayList<>();
            for (String id : used) {
                if (!known.contains(id)) {
                    list.add(obj("id", id, "zipUrl", s.baseUrl + "files/bubble/" + id + ".zip"));
                }
            }
            return ok(obj("list", list));
        });
    }

    // ---- props -------------------------------------------------------------------------------------------

    static Store.Spu spu(Store s, String spuId) {
        Store.Spu spu = s.spus.get(spuId);
        if (spu == null) {
            throw new DreamerBackend.Fail(-1, "商品不存在");
        }
        return spu;
    }

    /** The user's live props, newest first. */
    static List<Store.Prop> props(Store s, Store.User u) {
        List<Store.Prop> list = new ArrayList<>();
        for (Store.Prop p : s.props.values()) {
            if (p.owner == u.guid && !p.expired() && p.left() > 0) {
                list.add(0, p);
            }
        }
        return list;
    }

    static Store.Prop propOf(Store s, Store.User u, Store.Spu spu) {
        for (Store.Prop p : props(s, u)) {
            if (p.spu == spu) {
                return p;
            }
        }
        return null;
    }

    static boolean owns(Store s, Store.User u, Store.Spu spu) {
        return propOf(s, u, spu) != null;
    }

    static Store.Prop grant(Store s, Store.User u, Store.Spu spu, int units) {
        Store.Prop p = new Store.Prop("p" + s.id(), u.guid, spu, units);
        s.props.put(p.propId, p);
        return p;
    }

    /** Uses one unit of a prop of the given type that the user owns. */
    static void consume(Store s, Store.User u, String propId, int type) {
        Store.Prop p = s.props.get(propId);
        if (p == null || p.owner != u.guid || p.spu.goodsType != type || p.expired() || p.left() <= 0) {
            throw new DreamerBackend.Fail(-1, "道具不可用");
        }
        p.usedNum++;
    }

    static int energyLeft(Store s, Store.User u) {
        int n = 0;
        for (Store.Prop p : props(s, u)) {
            if (p.spu.goodsType == TYPE_ENERGY && p.inUse) {
                n += p.left();
            }
        }
        return n;
    }

    static int freeWhispersLeft(Store.User u) {
        return u.whisperDay == Store.today() ? Math.max(0, FREE_WHISPERS_PER_DAY - u.whisperUsed) : FREE_WHISPERS_PER_DAY;
    }

    /** The image card of a type that the set-image screen reads (ImageProp); propId "0" when none is owned. */
    static Map<String, Object> imageProp(Store s, Store.User u, int type) {
        Store.Spu spu = s.spus.get(type == TYPE_HD_CARD ? "5002" : "5003");
        Store.Prop p = propOf(s, u, spu);
        int left = 0;
        for (Store.Prop x : props(s, u)) {
            left += x.spu == spu ? x.left() : 0;
        }
        return obj("propId", p == null ? "0" : p.propId, "goodsType", type, "logo", s.img("goods", spu.spuId),
                "largeLogo", s.img("goods", spu.spuId), "title", spu.title, "desc", spu.desc, "periodTag", false,
                "periodOfUse", "永久有效", "acqMethod", "商店购买", "inUse", false, "feeType", 0,
                "spuId", Integer.parseInt(spu.spuId), "remainCount", left, "sameKindNum", left);
    }

    static Map<String, Object> good(Store s, Store.Spu spu) {
        Store.Sku first = spu.skus.isEmpty() ? null : spu.skus.get(0);
        return obj("spuId", spu.spuId, "title", spu.title, "desc", spu.desc, "logo", s.img("goods", spu.spuId),
                "largeLogo", s.img("goods", spu.spuId), "goodsType", spu.goodsType,
                "price", first == null ? 0 : first.price, "discountPrice", first == null ? 0 : first.discountPrice,
                "skuNum", spu.skus.size(), "acqMethod", spu.goodsType == TYPE_FREE ? "每日免费领取" : "商店购买",
                "effectiveDesc", spu.validDays > 0 ? "购买后" + spu.validDays + "天内有效" : "永久有效",
                "periodOfUse", spu.validDays > 0 ? spu.validDays + "天" : "永久", "preview", preview(s, spu));
    }

    static Map<String, Object> propView(Store s, Store.Prop p) {
        String until = p.expireAt == 0 ? null : new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.expireAt));
        return obj("propId", p.propId, "title", p.spu.title, "desc", p.spu.desc, "logo", s.img("goods", p.spu.spuId),
                "largeLogo", s.img("goods", p.spu.spuId), "goodsType", p.spu.goodsType, "propType", p.spu.goodsType,
                "num", p.left(), "allNum", p.num, "usedNum", p.usedNum, "inUse", p.inUse, "feeType", 0,
                "periodTag", until != null, "periodOfTime", until == null ? null : "有效期至" + until,
                "periodOfUse", until == null ? "永久有效" : until + "到期", "effectiveDesc", p.spu.desc,
                "acqMethod", "商店购买", "timeLabel", until,
                "qurl", p.spu.goodsType == TYPE_HD_CARD || p.spu.goodsType == TYPE_IMAGE_CARD
                        ? s.qurl("chooseCharacterUseProp", "picSpec=" + (p.spu.goodsType == TYPE_HD_CARD ? 2 : 1)) : null);
    }

    private static Map<String, Object> preview(Store s, Store.Spu spu) {
        return obj("dayUrl", s.img("preview", spu.spuId), "darkUrl", s.img("previewdark", spu.spuId),
                "dayTextColor", "#222222", "darkTextColor", "#EEEEEE", "logoUrl", s.img("goods", spu.spuId),
                "logoUrlDark", s.img("goods", spu.spuId));
    }

    private static Store.Decoration decoration(Map<String, Store.Decoration> all, Store.Spu spu) {
        for (Store.Decoration d : all.values()) {
            if (d.spu == spu) {
                return d;
            }
        }
        throw new DreamerBackend.Fail(-1, "装扮不存在");
    }

    /** The background a room shows: its own, else the user's choice for all rooms, else the default. */
    static Store.Decoration roomBackground(Store s, Store.User u, Store.Room room) {
        String id = room.bgId != null ? room.bgId : u.globalBgId != null ? u.globalBgId : DEFAULT_BG;
        return s.backgrounds.get(id);
    }

    /** Ids of the bubbles a room uses (the user's and the characters'). */
    static Set<String> roomBubbles(Store s, Store.User u, Store.Room room) {
        Set<String> ids = new LinkedHashSet<>(room.bubbles.values());
        if (u.globalBubbleId != null) {
            ids.add(u.globalBubbleId);
        }
        return ids;
    }

    private static void seed(Store s) {
        Store.Spu free = new Store.Spu("5000", TYPE_FREE, "每日礼包", "每天可免费领取灵感星光×" + FREE_PACKAGE_UNITS, 0, 1);
        Store.Spu energy = new Store.Spu("5001", TYPE_ENERGY, "灵感星光", "用于获取灵感回复，每次消耗1个", 30, 99);
        energy.skus.add(new Store.Sku(50011, "1个", 1, 10, 0));
        energy.skus.add(new Store.Sku(50012, "5个", 5, 50, 45));
        energy.skus.add(new Store.Sku(50013, "10个", 10, 100, 80));
        Store.Spu hd = new Store.Spu("5002", TYPE_HD_CARD, "高清形象卡", "生成一次高清角色形象", 0, 99);
        hd.skus.add(new Store.Sku(50021, "1张", 1, 60, 0));
        Store.Spu card = new Store.Spu("5003", TYPE_IMAGE_CARD, "形象卡", "生成一次角色形象", 0, 99);
        card.skus.add(new Store.Sku(50031, "1张", 1, 20, 0));
        card.skus.add(new Store.Sku(50032, "3张", 3, 60, 50));
        for (Store.Spu spu : new Store.Spu[]{free, energy, hd, card}) {
            s.spus.put(spu.spuId, spu);
        }
        s.backgrounds.put(DEFAULT_BG, new Store.Decoration(DEFAULT_BG, null, "默认", 0xF2F2F2));
        String[][] decorations = {{"5101", "bg", "星空"}, {"5102", "bg", "樱花"}, {"5103", "bg", "海边"},
                {"5201", "bubble", "晴空蓝"}, {"5202", "bubble", "蜜桃粉"}};
        for (String[] d : decorations) {
            boolean bg = d[1].equals("bg");
            Store.Spu spu = new Store.Spu(d[0], bg ? TYPE_BG : TYPE_BUBBLE, d[2] + (bg ? "背景" : "气泡"),
                    "聊天" + (bg ? "背景" : "气泡") + "「" + d[2] + "」", 30, 1);
            spu.skus.add(new Store.Sku(Long.parseLong(d[0] + "1"), "30天", 1, bg ? 100 : 80, 0));
            s.spus.put(spu.spuId, spu);
            Store.Decoration deco = new Store.Decoration(d[1] + d[0], spu, d[2], Media.color(d[2]));
            (bg ? s.backgrounds : s.bubbles).put(deco.id, deco);
            if (!bg) {
                s.files.put("files/bubble/" + deco.id + ".zip", new Store.FileData("application/zip", bubbleZip(deco)));
            }
        }
    }

    /** A bubble package as the app unpacks it: config.json plus one PNG frame per theme folder. */
    private static byte[] bubbleZip(Store.Decoration d) {
        String config = DreamerBackend.GSON.toJson(obj("name", d.name, "id", d.id,
                "resource", obj("day", obj("dirName", "day", "color", "#222222"),
                        "night", obj("dirName", "night", "color", "#EEEEEE")),
                "metaData", obj("width", 96, "height", 96), "zoomPoint", obj("x", 48, "y", 48),
                "animations", obj("repeat", 0, "time", 0)));
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("config.json", config.getBytes(StandardCharsets.UTF_8));
        entries.put("day/01.png", Media.png(96, d.color));
        entries.put("night/01.png", Media.png(96, d.color & 0x7f7f7f));
        return Media.zip(entries);
    }
}
