// Stands for the app's server (see DreamerBackend): its data, held in memory.
package com.ixlefen.dreamer.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Access is serialized by the server (one request at a time holds the lock
 * on this object). Ids of characters, memories, stories, comments and the like come from one counter,
 * so they never collide; the feed uses them as its item ids.
 */
final class Store {
    String baseUrl;
    private long nextId = 100000;

    long id() {
        return ++nextId;
    }

    private static long lastNow;

    /** The clock, never the same value twice: posts made in one millisecond still page apart by time. */
    static synchronized long now() {
        return lastNow = Math.max(lastNow + 1, System.currentTimeMillis());
    }

    /** Today as a day number, for daily quotas. */
    static long today() {
        return java.time.LocalDate.now().toEpochDay();
    }

    // ---- accounts -------------------------------------------------------------------------------------

    static final class User {
        final long guid;
        String key;
        /** The key a renewal replaced: still accepted until the next sign-in, renewal or logout. */
        String previousKey;
        String alk;
        long alkExpire;
        String phone;
        String nickname;
        String icon;
        String intro = "";
        long nickTime;
        long balance;
        String teenPwd;
        boolean teenMode;
        final Set<Long> bannedCharacters = new LinkedHashSet<>();
        long whisperDay;
        int whisperUsed;
        long freeClaimDay;
        long imageDay;
        int imageUsed;
        boolean transferPopupClosed;
        /** The stored path of the chat records backed up for this account, and whether they were restored. */
        String chatBackup;
        boolean chatTransferred;
        long usageMillis;
        int sentMessages;
        final Map<String, Long> medals = new LinkedHashMap<>();
        String globalBgId;
        String globalBubbleId;

        User(long guid) {
            this.guid = guid;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> usersByKey = new HashMap<>();
    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, User> usersByAlk = new HashMap<>();

    static final class PhoneCode {
        final String sessionKey;
        final String phone;
        final String code;
        final long sentAt;
        int tries;
        boolean used;

        PhoneCode(String sessionKey, String phone, String code, long sentAt) {
            this.sessionKey = sessionKey;
            this.phone = phone;
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    final Map<String, PhoneCode> phoneCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<Long, Integer> ageRanges = new HashMap<>();

    // ---- characters, rooms, memories --------------------------------------------------------------------

    static final class Tag {
        final String id;
        final String name;
        final int type;

        Tag(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    static final class Character {
        final long id;
        final long owner;
        String name;
        int sex;
        String identity;
        String otherSetting;
        String referCelebrity;
        String prologue;
        String avatar;
        String hdAvatar;
        String avatarStyle;
        int visible = 1;
        int dark;
        final List<String> tags = new ArrayList<>();
        final long createTime = now();
        final Set<Long> chatUsers = new LinkedHashSet<>();
        boolean deleted;

        Character(long id, long owner) {
            this.id = id;
            this.owner = owner;
        }

        boolean isPublic() {
            return visible != 0 && !deleted;
        }

        String senderId() {
            return "c" + id;
        }
    }

    static final class Msg {
        final long seq;
        final long time = now();
        final long random;
        final int senderType;
        final long characterId;
        String text;
        final boolean prologue;
        final List<String> choices = new ArrayList<>();
        boolean deleted;

        Msg(long seq, int senderType, long characterId, String text, boolean prologue) {
            this.seq = seq;
            this.senderType = senderType;
            this.characterId = characterId;
            this.text = text;
            this.prologue = prologue;
            this.random = (seq * 7919L + characterId) % 100000L;
        }

        int lastThree() {
            return (int) (time % 1000);
        }
    }

    static final class Room {
        final String id;
        final long owner;
        final List<Long> characters = new ArrayList<>();
        String name;
        final int chatType;
        boolean hidden;
        final List<Msg> msgs = new ArrayList<>();
        long seq;
        long storyId;
        long memoryBookId;
        String bgId;
        final Map<Long, String> bubbles = new HashMap<>();
        boolean activeSend = true;
        boolean pushStoryUpdate = true;
        int eggId;
        final long createTime = now();
        long lastTime = now();

        Room(String id, long owner, int chatType) {
            this.id = id;
            this.owner = owner;
            this.chatType = chatType;
        }

        List<Msg> live() {
            List<Msg> out = new ArrayList<>();
            for (Msg m : msgs) {
                if (!m.deleted) {
                    out.add(m);
                }
            }
            return out;
        }
    }

    static final class MemoryBook {
        final long id;
        final long owner;
        final String roomId;
        final List<Long> characters = new ArrayList<>();
        String title;
        int visible;
        final List<Msg> msgs = new ArrayList<>();
        final List<String> senderNames = new ArrayList<>();
        final long createTime = now();
        boolean top;
        boolean banned;
        boolean deleted;
        final Set<Long> likes = new LinkedHashSet<>();

        MemoryBook(long id, long owner, String roomId) {
            this.id = id;
            this.owner = owner;
            this.roomId = roomId;
        }
    }

    final Map<Long, Character> characters = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<Long, MemoryBook> memories = new LinkedHashMap<>();
    final List<Tag> tags = new ArrayList<>();
    final List<Map<String, Object>> votes = new ArrayList<>();
    /** Searched keywords and how often, for the popular list. */
    final Map<String, Integer> searches = new HashMap<>();
    final Map<String, Integer> shares = new HashMap<>();
    /** The analytics SDK's reported events (code, params, settings), oldest first. */
    final List<JsonObject> events = new ArrayList<>();

    // ---- stories, comments, messages --------------------------------------------------------------------

    static final class Story {
        final long id;
        final long owner;
        long characterId;
        String title;
        String content;
        String hideSettings;
        String prologue;
        int visible = 1;
        final long createTime = now();
        int top;
        boolean banned;
        boolean deleted;
        int usedCount;
        final Set<Long> likes = new LinkedHashSet<>();

        Story(long id, long owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    static final class Comment {
        final String ugcId;
        final long user;
        final int bizType;
        final String resourceId;
        final String content;
        final String parentUgcId;
        final String rootUgcId;
        final int replyLevel;
        final long createTime = now();
        final Set<Long> likes = new LinkedHashSet<>();
        boolean deleted;

        Comment(String ugcId, long user, int bizType, String resourceId, String content, String parentUgcId,
                String rootUgcId, int replyLevel) {
            this.ugcId = ugcId;
            this.user = user;
            this.bizType = bizType;
            this.resourceId = resourceId;
            this.content = content;
            this.parentUgcId = parentUgcId;
            this.rootUgcId = rootUgcId;
            this.replyLevel = replyLevel;
        }
    }

    /** A message-centre notice or a community message (like, comment) for one user. */
    static final class Notice {
        final String id;
        final long guid;
        final int type;
        final String title;
        final String content;
        final String qurl;
        final long fromGuid;
        final String quote;
        final String origin;
        final boolean community;
        final long createTime = now();
        boolean read;
        boolean deleted;

        Notice(String id, long guid, int type, String title, String content, String qurl, long fromGuid,
               String quote, String origin, boolean community) {
            this.id = id;
            this.guid = guid;
            this.type = type;
            this.title = title;
            this.content = content;
            this.qurl = qurl;
            this.fromGuid = fromGuid;
            this.quote = quote;
            this.origin = origin;
            this.community = community;
        }
    }

    final Map<Long, Story> stories = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();

    // ---- goods and props ---------------------------------------------------------------------------------

    static final class Sku {
        final long goodsId;
        final String title;
        final int units;
        final int price;
        final int discountPrice;

        Sku(long goodsId, String title, int units, int price, int discountPrice) {
            this.goodsId = goodsId;
            this.title = title;
            this.units = units;
            this.price = price;
            this.discountPrice = discountPrice;
        }
    }

    static final class Spu {
        final String spuId;
        final int goodsType;
        final String title;
        final String desc;
        final int validDays;
        final int restrictedNum;
        final List<Sku> skus = new ArrayList<>();

        Spu(String spuId, int goodsType, String title, String desc, int validDays, int restrictedNum) {
            this.spuId = spuId;
            this.goodsType = goodsType;
            this.title = title;
            this.desc = desc;
            this.validDays = validDays;
            this.restrictedNum = restrictedNum;
        }
    }

    static final class Prop {
        final String propId;
        final long owner;
        final Spu spu;
        int num;
        int usedNum;
        boolean inUse;
        final long createTime = now();
        final long expireAt;

        Prop(String propId, long owner, Spu spu, int num) {
            this.propId = propId;
            this.owner = owner;
            this.spu = spu;
            this.num = num;
            this.expireAt = spu.validDays > 0 ? createTime + spu.validDays * 86400000L : 0;
        }

        int left() {
            return num - usedNum;
        }

        boolean expired() {
            return expireAt > 0 && now() > expireAt;
        }
    }

    final Map<String, Spu> spus = new LinkedHashMap<>();
    final Map<String, Prop> props = new LinkedHashMap<>();

    /** Chat backgrounds and bubbles: one decoration per background or bubble spu. */
    static final class Decoration {
        final String id;
        final Spu spu;
        final String name;
        final int color;

        Decoration(String id, Spu spu, String name, int color) {
            this.id = id;
            this.spu = spu;
            this.name = name;
            this.color = color;
        }
    }

    final Map<String, Decoration> backgrounds = new LinkedHashMap<>();
    final Map<String, Decoration> bubbles = new LinkedHashMap<>();

    // ---- pay, files, reports ---------------------------------------------------------------------------

    static final class Order {
        final String orderId;
        final long guid;
        final int channelId;
        final String amount;
        final long ywAmount;
        final boolean contract;
        final long createTime = now();
        boolean paid;

        Order(String orderId, long guid, int channelId, String amount, long ywAmount, boolean contract) {
            this.orderId = orderId;
            this.guid = guid;
            this.channelId = channelId;
            this.amount = amount;
            this.ywAmount = ywAmount;
            this.contract = contract;
        }
    }

    final Map<String, Order> orders = new LinkedHashMap<>();

    static final class FileData {
        final String type;
        final byte[] bytes;

        FileData(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Files stored by uploads (avatars, object storage, logs) and update packages, by path. */
    final Map<String, FileData> files = new HashMap<>();

    static final class CosGrant {
        final long guid;
        final String cosPath;
        final long expire;

        CosGrant(long guid, String cosPath, long expire) {
            this.guid = guid;
            this.cosPath = cosPath;
            this.expire = expire;
        }
    }

    final Map<String, CosGrant> cosGrants = new HashMap<>();
    final Map<String, Long> uploadGrants = new HashMap<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    final List<Map<String, Object>> usageReports = new ArrayList<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    final Map<String, String> deepLinks = new HashMap<>();
    /** What the push SDK registered for each device (qimei): brand, versions, tokenInfos ({type, value}). */
    final Map<String, JsonObject> pushDevices = new HashMap<>();

    static final class Update {
        final String version;
        final String intro;
        final boolean force;

        Update(String version, String intro, boolean force) {
            this.version = version;
            this.intro = intro;
            this.force = force;
        }
    }

    Update update;
    /** The popup each ad position (pid) serves to xxsy/bookstore/ad/getAd, in the app's AdItem form. */
    final Map<String, Map<String, Object>> popups = new HashMap<>();
    /** The launch config's switches and lists (user/im/launch). */
    final Map<String, String> launchConfig = new LinkedHashMap<>(Map.of("urlWhiteList", "*.app.example,*.corp.example",
            "chatTransferSwitch", "0", "showSingle", "1", "safetySwitch", "0", "appColorGreySwitch", "0", "popupTransfer", "0"));

    /** Younger mode: the hours of the day the app may be used (HH:mm:ss) and the daily allowance in seconds. */
    String youngerStart = "08:00:00";
    String youngerEnd = "22:00:00";
    long youngerSeconds = 40 * 60;

    // ---- lookups -----------------------------------------------------------------------------------------

    Character character(long id) {
        Character c = characters.get(id);
        if (c == null || c.deleted) {
            throw new DreamerBackend.Fail(11005, "角色不存在");
        }
        return c;
    }

    Character character(String id) {
        try {
            return character(Long.parseLong(id.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            throw new DreamerBackend.Fail(11005, "角色不存在");
        }
    }

    /** A room of this user by its id, or a single room by its character's sender id ("c" + id), as the IM names it. */
    Room room(String id, User me) {
        Room r = id == null ? null : rooms.get(id);
        for (Room single : r == null && id != null && id.startsWith("c") ? rooms.values() : List.<Room>of()) {
            if (single.owner == me.guid && single.chatType == 1 && id.equals("c" + single.characters.get(0))) {
                r = single;
            }
        }
        if (r == null || r.owner != me.guid) {
            throw new DreamerBackend.Fail(41001, "聊天室不存在");
        }
        return r;
    }

    User userOf(long guid) {
        return users.get(guid);
    }

    String img(String kind, Object seed) {
        return baseUrl + "img/" + kind + "/" + seed + ".png";
    }

    String qurl(String name, String query) {
        return "ywdreamer://nativepage/virtualCharacter/" + name + "?" + query;
    }

    void notice(long guid, int type, String title, String content, String qurl) {
        notices.add(new Notice("n" + id(), guid, type, title, content, qurl, 0, null, null, false));
    }

    void community(long guid, int type, long fromGuid, String content, String quote, String origin, String qurl) {
        if (guid != fromGuid) {
            notices.add(new Notice("n" + id(), guid, type, null, content, qurl, fromGuid, quote, origin, true));
        }
    }

    /** Records the first time a user earns a medal; the message centre tells them. */
    void earn(User u, String medal) {
        if (u != null && !u.medals.containsKey(medal)) {
            u.medals.put(medal, now());
            notice(u.guid, 1, "获得勋章", "恭喜获得勋章「" + medal + "」", null);
        }
    }
}
