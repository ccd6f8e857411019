// Stands for the app's server (see DreamerBackend): chat rooms, their messages and the characters' replies,
// memory books, votes, changed replies, group rooms, eggs, new-story cards and the IM account that the IM
// stand-in signs in with.
package com.ixlefen.dreamer.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;
import static com.ixlefen.dreamer.backend.DreamerBackend.ok;

/**
 * A room belongs to one user and holds one character (single chat) or several (group chat). Its message
 * log is kept here: the prologue when the room opens, what the user writes through the reply endpoint and
 * what the characters answer. The IM stand-in signs in with getIMSdkInfo, posts the user's text to
 * {@code xxsy/im/characterChat/reply} and shows the replies it gets back; {@code roomMessages} lists the log.
 */
final class ChatApi {
    static final int SDK_APP_ID = 20240001;
    static final int MAX_GROUP_ROOMS = 10;
    static final int MAX_TEXT = 500;
    /** Each this many of the user's lines in a room lay an egg there, while none is open. */
    static final int EGG_EVERY = 10;
    static final List<String> DISLIKE_REASONS = List.of("答非所问", "不符合角色设定", "内容重复", "语句不通顺", "其他");

    private ChatApi() {
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        b.route("xxsy/im/characterChat/getIMSdkInfo", r -> {
            Store.User u = r.me();
            // IMSDKInitSingleton reads imUser beside the code, not under data
            return obj("code", 0, "msg", "ok", "imUser", obj("sdkAppId", SDK_APP_ID, "userId", imUser(u), "userSign", userSign(u)));
        });
        b.route("xxsy/im/characterChat/initAndGetRoomInfoForward", r -> {
            Store.User u = r.me();
            Store.Room room;
            String roomId = r.str("roomId");
            if (roomId != null && !roomId.isEmpty()) {
                room = s.room(roomId, u);
            } else {
                List<Long> ids = new ArrayList<>();
                for (String id : r.need("characterIds").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(s.character(id).id);
                    }
                }
                room = ids.size() == 1 ? singleRoom(s, u, s.character(ids.get(0))) : groupRoom(s, u, ids, null);
            }
            for (long cid : room.characters) {
                Store.Character c = s.characters.get(cid);
                if (c == null || c.deleted) {
                    throw new DreamerBackend.Fail(11005, "角色已被删除");
                }
            }
            long memoryId = r.num("memoryBookId", 0);
            if (memoryId > 0) {
                load(s, u, room, memoryId);
            }
            long storyId = r.num("storyId", 0);
            if (storyId > 0) {
                enterStory(s, room, storyId, "1".equals(r.str("restartHis")));
            }
            room.hidden = false;
            Map<String, Object> bean = roomBean(s, u, room);
            return ok(obj("apiType", room.chatType == 2 ? 1 : 2, room.chatType == 2 ? "groupData" : "singleData", bean));
        });
        b.route("xxsy/im/characterChat/reply", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            String text = CharacterApi.str(j, "text");
            if (text == null || text.trim().isEmpty()) {
                throw new DreamerBackend.Fail(-1, "消息不能为空");
            }
            if (text.length() > MAX_TEXT) {
                throw new DreamerBackend.Fail(-1, "消息不能超过" + MAX_TEXT + "个字");
            }
            Store.Room room;
            String roomId = CharacterApi.str(j, "roomId");
            if (roomId != null && !roomId.isEmpty()) {
                room = s.room(roomId, u);
            } else {
                String sender = CharacterApi.str(j, "characterSenderId");
                room = singleRoom(s, u, s.character(sender == null ? "" : sender.replaceFirst("^c", "")));
            }
            return ok(reply(s, u, room, text.trim(), CharacterApi.str(j, "characterId")));
        });
        b.route("xxsy/im/characterChat/roomMessages", r -> {
            Store.User u = r.me();
            Store.Room room = s.room(r.need("roomId"), u);
            long after = r.num("afterSeq", 0);
            List<Object> list = new ArrayList<>();
            for (Store.Msg m : room.live()) {
                if (m.seq > after) {
                    list.add(message(s, u, room, m));
                }
            }
            return ok(obj("roomId", room.id, "list", list));
        });
        b.route("xxsy/im/characterChat/groupChat/chat", r -> {
            Store.User u = r.me();
            Store.Room room = s.room(r.need("roomId"), u);
            Store.Character c = s.character(r.need("characterId"));
            if (!room.characters.contains(c.id)) {
                throw new DreamerBackend.Fail(-1, "该角色不在群聊中");
            }
            String last = "";
            for (Store.Msg m : room.live()) {
                if (m.senderType == 1) {
                    last = m.text;
                }
            }
            Store.Msg m = add(room, 2, c.id, Texts.reply(c, u.nickname, last, room.msgs.size()), false);
            return ok(obj("message", message(s, u, room, m)));
        });
        b.route("xxsy/im/characterChat/groupChat/change", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            Store.Room room = s.room(CharacterApi.str(j, "roomId"), u);
            long seq = j.get("msgSeq").getAsLong();
            String chosen = null;
            for (JsonElement e : j.has("choices") ? j.getAsJsonArray("choices") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("selected") && c.get("selected").getAsBoolean()) {
                    chosen = CharacterApi.str(c, "msg");
                }
            }
            if (chosen == null || chosen.trim().isEmpty()) {
                throw new DreamerBackend.Fail(-1, "请选择一条回复");
            }
            if (chosen.length() > 200 || CharacterApi.audit(chosen) != null) {
                throw new DreamerBackend.Fail(42003, "回复内容未通过审核");
            }
            for (Store.Msg m : room.live()) {
                if (m.seq == seq && m.senderType == 2) {
                    m.text = chosen;
                    if (!m.choices.contains(chosen)) {
                        m.choices.add(chosen);
                    }
                    return ok(obj("msgSeq", seq, "text", chosen));
                }
            }
            throw new DreamerBackend.Fail(-1, "消息不存在");
        });
        b.route("xxsy/im/characterChat/groupChat/change/audit", r -> {
            List<Object> passed = new ArrayList<>();
            for (JsonElement e : r.jsonObject().has("choices") ? r.jsonObject().getAsJsonArray("choices") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (CharacterApi.audit(CharacterApi.str(c, "msg")) == null) {
                    passed.add(obj("msg", CharacterApi.str(c, "msg"), "msgType", c.has("msgType") ? c.get("msgType").getAsInt() : 0,
                            "selected", c.has("selected") && c.get("selected").getAsBoolean()));
                }
            }
            return ok(obj("choices", passed));
        });
        b.route("xxsy/im/characterChat/delChatMsg", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            Store.Room room = s.room(CharacterApi.str(j, "roomId"), u);
            HashSet<Long> seqs = new HashSet<>();
            for (JsonElement e : j.has("msgSeqs") ? j.getAsJsonArray("msgSeqs") : new JsonArray()) {
                seqs.add(e.getAsLong());
            }
            int n = 0;
            for (Store.Msg m : room.live()) {
                if (seqs.contains(m.seq)) {
                    m.deleted = true;
                    n++;
                }
            }
            if (n == 0) {
                throw new DreamerBackend.Fail(-1, "消息不存在");
            }
            return ok(obj("deleted", n));
        });
        b.route("xxsy/im/characterChat/hideRoom", r -> {
            s.room(r.need("roomId"), r.me()).hidden = true;
            return ok();
        });
        b.route("xxsy/im/characterChat/restart", r -> {
            Store.User u = r.me();
            Store.Room room = s.room(r.need("roomId"), u);
            for (long cid : room.characters) {
                s.character(cid);
            }
            restart(s, room);
            return ok(obj("roomId", room.id));
        });
        b.route("im/character/story/exit", r -> {
            Store.Room room = s.room(r.need("roomId"), r.me());
            if (room.storyId == 0) {
                throw new DreamerBackend.Fail(-1, "当前不在小剧场中");
            }
            room.storyId = 0;
            return ok();
        });
        b.route("im/character/story/restart", r -> {
            Store.Room room = s.room(r.need("roomId"), r.me());
            if (room.storyId == 0) {
                throw new DreamerBackend.Fail(-1, "当前不在小剧场中");
            }
            enterStory(s, room, room.storyId, true);
            return ok();
        });
        b.route("im/character/story/hasHistory", r -> {
            Store.Room room = s.room(r.need("roomId"), r.me());
            boolean any = false;
            for (Store.Msg m : room.live()) {
                any |= m.senderType == 1;
            }
            return ok(obj("hasHistory", any ? 1 : 0));
        });
        b.route("xxsy/im/characterChat/createMemoryBook", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            Store.Room room = s.room(CharacterApi.str(j, "imRoomId"), u);
            String title = CharacterApi.str(j, "title");
            if (title == null || title.trim().isEmpty() || title.length() > 20) {
                throw new DreamerBackend.Fail(-1, "请填写20字以内的记忆标题");
            }
            JsonArray list = j.has("msgList") && j.get("msgList").isJsonArray() ? j.getAsJsonArray("msgList") : new JsonArray();
            if (list.size() == 0) {
                throw new DreamerBackend.Fail(-1, "请选择要保存的聊天记录");
            }
            if (CharacterApi.audit(title) != null) {
                throw new DreamerBackend.Fail(42003, "标题包含敏感词");
            }
            Store.MemoryBook m = new Store.MemoryBook(s.id(), u.guid, room.id);
            m.title = title.trim();
            m.visible = j.has("visible") ? j.get("visible").getAsInt() : 0;
            m.characters.addAll(room.characters);
            long seq = 0;
            for (JsonElement e : list) {
                JsonObject x = e.getAsJsonObject();
                int type = x.has("senderType") ? x.get("senderType").getAsInt() : 1;
                long cid = 0;
                String sender = CharacterApi.str(x, "senderUserId");
                if (type != 1 && sender != null && sender.startsWith("c")) {
                    cid = Long.parseLong(sender.substring(1));
                }
                m.msgs.add(new Store.Msg(++seq, type, cid, CharacterApi.str(x, "text"), false));
                m.senderNames.add(CharacterApi.str(x, "senderUserName"));
            }
            s.memories.put(m.id, m);
            s.earn(u, "记忆收藏家");
            add(room, 3, 0, DreamerBackend.GSON.toJson(obj("type", 1, "content", "已保存记忆", "qdesc", m.title,
                    "qurl", s.qurl("dreamDetail", "memoryId=" + m.id))), false);
            return ok(obj("memoryBookId", String.valueOf(m.id), "qurl", s.qurl("dreamDetail", "memoryId=" + m.id)));
        });
        b.route("xxsy/im/characterChat/loadMemoryBook", r -> {
            Store.User u = r.me();
            load(s, u, s.room(r.need("roomId"), u), r.num("memoryBookId", 0));
            return ok();
        });
        b.route("xxsy/im/characterChat/querySameCharacterRoomList", r -> {
            Store.User u = r.me();
            Store.MemoryBook m = UgcApi.memory(s, r.num("memoryBookId", 0), u);
            List<Object> rooms = new ArrayList<>();
            for (Store.Room room : s.rooms.values()) {
                if (room.owner == u.guid && room.characters.equals(m.characters)) {
                    List<Object> users = new ArrayList<>();
                    users.add(obj("avatar", u.icon, "userType", 1));
                    for (long cid : room.characters) {
                        users.add(obj("avatar", s.characters.get(cid).avatar, "userType", 2));
                    }
                    rooms.add(obj("roomId", room.id, "roomName", room.name, "userList", users,
                            "qurl", s.qurl("virtualChat", "roomId=" + room.id + "&memoryID=" + m.id)));
                }
            }
            StringBuilder ids = new StringBuilder();
            for (long cid : m.characters) {
                ids.append(ids.length() == 0 ? "" : ",").append(cid);
            }
            return ok(obj("roomId", r.str("roomId"),
                    "qurl", s.qurl("virtualChat", "characterIds=" + ids + "&memoryID=" + m.id),
                    "room", obj("title", "选择载入记忆的聊天", "desc", "记忆将载入所选的聊天中", "roomList", rooms)));
        });
        b.route("xxsy/im/characterChat/groupRoomCreate", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : j.has("characterIds") ? j.getAsJsonArray("characterIds") : new JsonArray()) {
                ids.add(s.character(e.getAsString()).id);
            }
            if (ids.size() < 2) {
                throw new DreamerBackend.Fail(-1, "群聊至少需要两个角色");
            }
            if (!j.has("checkSameRoom") || j.get("checkSameRoom").getAsInt() == 1) {
                for (Store.Room room : s.rooms.values()) {
                    if (room.owner == u.guid && room.chatType == 2 && new HashSet<>(room.characters).equals(new HashSet<>(ids))) {
                        return ok(obj("sameRoomInfo", obj("title", "已有相同成员的群聊",
                                "content", "你已和这些角色建过群聊「" + room.name + "」，确定再建一个吗？")));
                    }
                }
            }
            Store.Room room = groupRoom(s, u, ids, CharacterApi.str(j, "roomName"));
            return ok(obj("roomId", room.id, "qurl", s.qurl("virtualChat", "roomId=" + room.id)));
        });
        b.route("xxsy/im/characterChat/group/createRoom/limit", r -> {
            Store.User u = r.me();
            int groups = 0;
            for (Store.Room room : s.rooms.values()) {
                groups += room.owner == u.guid && room.chatType == 2 ? 1 : 0;
            }
            if (groups >= MAX_GROUP_ROOMS) {
                throw new DreamerBackend.Fail(-1, "最多只能创建" + MAX_GROUP_ROOMS + "个群聊");
            }
            return ok(obj("qurl", s.qurl("createChatGroup", "myId=" + imUser(u))));
        });
        b.route("xxsy/im/characterDiscovery/chatList", r -> {
            Store.User u = r.me();
            boolean onlySingle = "1".equals(r.str("onlySingle"));
            List<Store.Room> rooms = new ArrayList<>();
            for (Store.Room room : s.rooms.values()) {
                if (room.owner == u.guid && !room.hidden && (!onlySingle || room.chatType == 1)) {
                    rooms.add(room);
                }
            }
            rooms.sort((x, y) -> Long.compare(y.lastTime, x.lastTime));
            List<Object> list = new ArrayList<>();
            for (Store.Room room : rooms) {
                Store.Character c = s.characters.get(room.characters.get(0));
                list.add(obj("roomId", room.id, "characterId", String.valueOf(c.id), "avatar", c.avatar,
                        "gender", c.sex, "name", c.name, "roomName", room.name, "chatType", room.chatType,
                        "qurl", s.qurl("virtualChat", "roomId=" + room.id)));
            }
            return ok(obj("chat", obj("count", list.size(), "list", list)));
        });
        b.route("xxsy/im/characterChat/preVote", r -> ok(obj("disLikeReasonList", DISLIKE_REASONS)));
        b.route("xxsy/im/characterChat/vote", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            s.room(CharacterApi.str(j, "roomId"), u);
            s.votes.add(obj("guid", u.guid, "vote", j.toString(), "time", Store.now()));
            return ok(obj("disLikeReasonList", DISLIKE_REASONS));
        });
        b.route("xxsy/im/business/switch/activeSend", r -> {
            s.room(r.need("roomId"), r.me()).activeSend = Boolean.parseBoolean(r.str("on", "false"));
            return ok();
        });
        b.route("xxsy/im/characterChat/switch/pushStoryUpdate", r -> {
            s.room(r.need("roomId"), r.me()).pushStoryUpdate = Boolean.parseBoolean(r.str("on", "false"));
            return ok();
        });
        b.route("xxsy/im/characterChat/closeEgg", r -> {
            Store.Room room = s.room(r.need("roomId"), r.me());
            if (room.eggId == 0 || room.eggId != r.num("eggId", 0)) {
                throw new DreamerBackend.Fail(-1, "彩蛋不存在");
            }
            room.eggId = 0;
            return ok();
        });
    }

    static String imUser(Store.User u) {
        return "u" + u.guid;
    }

    static String userSign(Store.User u) {
        return "sig-" + Integer.toHexString((u.guid + ":" + SDK_APP_ID).hashCode());
    }

    static Store.Room singleRoom(Store s, Store.User u, Store.Character c) {
        if (!c.isPublic() && c.owner != u.guid) {
            throw new DreamerBackend.Fail(11005, "角色不存在");
        }
        for (Store.Room room : s.rooms.values()) {
            if (room.owner == u.guid && room.chatType == 1 && room.characters.get(0) == c.id) {
                return room;
            }
        }
        Store.Room room = new Store.Room("r" + s.id(), u.guid, 1);
        room.characters.add(c.id);
        room.name = c.name;
        s.rooms.put(room.id, room);
        c.chatUsers.add(u.guid);
        add(room, 2, c.id, c.prologue, true);
        return room;
    }

    static Store.Room groupRoom(Store s, Store.User u, List<Long> ids, String name) {
        StringBuilder names = new StringBuilder();
        Store.Room room = new Store.Room("vg_" + s.id(), u.guid, 2);
        for (long id : ids) {
            Store.Character c = s.character(id);
            if (!c.isPublic() && c.owner != u.guid) {
                throw new DreamerBackend.Fail(11005, "角色不存在");
            }
            room.characters.add(id);
            c.chatUsers.add(u.guid);
            names.append(names.length() == 0 ? "" : "、").append(c.name);
        }
        room.name = name == null || name.trim().isEmpty() ? names + "的群聊" : name.trim();
        s.rooms.put(room.id, room);
        Store.Character first = s.characters.get(ids.get(0));
        add(room, 2, first.id, first.prologue, true);
        return room;
    }

    static Store.Msg add(Store.Room room, int senderType, long characterId, String text, boolean prologue) {
        Store.Msg m = new Store.Msg(++room.seq, senderType, characterId, text, prologue);
        room.msgs.add(m);
        room.lastTime = m.time;
        return m;
    }

    private static void restart(Store s, Store.Room room) {
        for (Store.Msg m : room.msgs) {
            m.deleted = true;
        }
        room.memoryBookId = 0;
        room.storyId = 0;
        Store.Character first = s.characters.get(room.characters.get(0));
        add(room, 2, first.id, first.prologue, true);
    }

    private static void load(Store s, Store.User u, Store.Room room, long memoryId) {
        Store.MemoryBook m = UgcApi.memory(s, memoryId, u);
        if (!m.characters.equals(room.characters)) {
            throw new DreamerBackend.Fail(-1, "记忆中的角色与当前聊天不同");
        }
        room.memoryBookId = m.id;
        Store.Character first = s.characters.get(room.characters.get(0));
        add(room, 2, first.id, "（想起了「" + m.title + "」）我们接着那天的话题聊吧。", false);
    }

    private static void enterStory(Store s, Store.Room room, long storyId, boolean restart) {
        Store.Story st = s.stories.get(storyId);
        if (st == null || st.deleted || st.banned) {
            throw new DreamerBackend.Fail(11025, "小剧场不存在");
        }
        if (!room.characters.contains(st.characterId)) {
            throw new DreamerBackend.Fail(-1, "小剧场的角色不在当前聊天中");
        }
        if (room.storyId != storyId || restart) {
            if (restart) {
                for (Store.Msg m : room.msgs) {
                    m.deleted = true;
                }
            }
            room.storyId = storyId;
            st.usedCount++;
            add(room, 2, st.characterId, st.prologue == null || st.prologue.isEmpty() ? "（小剧场「" + st.title + "」开始了）"
                    : st.prologue, true);
        }
    }

    /** Stores the user's text and the characters' replies; the named character, else those mentioned, answer. */
    private static Map<String, Object> reply(Store s, Store.User u, Store.Room room, String text, String characterId) {
        for (long cid : room.characters) {
            s.character(cid);
        }
        Store.Msg mine = add(room, 1, 0, text, false);
        int said = 0;
        for (Store.Msg m : room.live()) {
            said += m.senderType == 1 ? 1 : 0;
        }
        if (room.eggId == 0 && said % EGG_EVERY == 0) {
            layEgg(s, u, room);
        }
        room.hidden = false;
        u.sentMessages++;
        s.earn(u, "初入梦境");
        List<Store.Character> speakers = new ArrayList<>();
        for (long cid : room.characters) {
            Store.Character c = s.characters.get(cid);
            if ((characterId != null && characterId.equals(String.valueOf(cid))) || (characterId == null && text.contains(c.name))) {
                speakers.add(c);
            }
        }
        if (speakers.isEmpty()) {
            speakers.add(s.characters.get(room.characters.get((int) ((room.seq / 2) % room.characters.size()))));
        }
        List<Object> replies = new ArrayList<>();
        for (Store.Character c : speakers) {
            String answer = Texts.reply(c, u.nickname, text, room.msgs.size());
            Store.Msg m = add(room, 2, c.id, answer, false);
            m.choices.addAll(Texts.alternatives(c, text, answer));
            replies.add(message(s, u, room, m));
        }
        return obj("roomId", room.id, "userMsg", obj("msgSeq", mine.seq, "msgTime", mine.time), "replies", replies);
    }

    /** An egg (砸金蛋) holds one 灵感星光 for the user; it is announced in the room and stays in its info until closed. */
    private static void layEgg(Store s, Store.User u, Store.Room room) {
        room.eggId = (int) s.id();
        BusinessApi.grant(s, u, s.spus.get("5001"), 1);
        add(room, 3, 0, DreamerBackend.GSON.toJson(obj("type", 17, "content", DreamerBackend.GSON.toJson(egg(s, room)))), false);
    }

    private static Map<String, Object> egg(Store s, Store.Room room) {
        return room.eggId == 0 ? null : obj("id", room.eggId, "icon", s.img("egg", room.eggId),
                "qurl", s.qurl("chatPropPanel", "roomId=" + room.id));
    }

    /** A new public story comes as a card (type 24) into each room with its character whose story updates are on. */
    static void storyPublished(Store s, Store.Story st) {
        for (Store.Room room : s.rooms.values()) {
            if (st.visible == 1 && room.pushStoryUpdate && room.characters.contains(st.characterId)) {
                add(room, 3, 0, DreamerBackend.GSON.toJson(obj("type", 24, "jsonObj", obj("storyId", String.valueOf(st.id),
                        "title", st.title, "content", st.content,
                        "loadStoryQurl", s.qurl("virtualChat", "roomId=" + room.id + "&storyId=" + st.id),
                        "storyDetailQurl", s.qurl("storyDetail", "storyId=" + st.id),
                        "characterTabQurl", s.qurl("storyList", "")))), false);
            }
        }
    }

    /**
     * One message of a room's log, as the IM stand-in shows it. A system message (sender type 3) keeps the
     * app's system-message JSON (type, content, qdesc, qurl) as its text and goes out as customData.
     */
    static Map<String, Object> message(Store s, Store.User u, Store.Room room, Store.Msg m) {
        if (m.senderType == 3) {
            return obj("msgSeq", m.seq, "msgTime", m.time, "random", m.random, "senderType", 3, "customData", m.text);
        }
        Store.Character c = m.senderType == 1 ? null : s.characters.get(m.characterId);
        List<Object> choices = new ArrayList<>();
        for (String choice : m.choices) {
            choices.add(obj("msg", choice, "msgType", 0, "selected", choice.equals(m.text)));
        }
        String custom = DreamerBackend.GSON.toJson(obj("status", 0, "scene", room.chatType == 2 ? "group" : "single",
                "corresMsgSeq", m.seq, "ywId", String.valueOf(m.seq), "msLastThreeNum", m.lastThree(),
                "changeWords", obj("choices", choices, "isPrologue", m.prologue)));
        return obj("msgSeq", m.seq, "msgTime", m.time, "random", m.random, "msLastThreeNum", m.lastThree(),
                "senderType", m.senderType, "senderId", c == null ? imUser(u) : c.senderId(),
                "characterId", c == null ? null : String.valueOf(c.id),
                "senderName", c == null ? u.nickname : c.name, "senderAvatar", c == null ? u.icon : c.avatar,
                "text", m.text, "isPrologue", m.prologue, "cloudCustomData", custom);
    }

    private static String enc(String value) {
        return java.net.URLEncoder.encode(value == null ? "" : value, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The room as the chat pages read it (XxChatRoomBean). */
    static Map<String, Object> roomBean(Store s, Store.User u, Store.Room room) {
        List<Object> chars = new ArrayList<>();
        int deleted = 0;
        for (long cid : room.characters) {
            Store.Character c = s.characters.get(cid);
            deleted += c.deleted ? 1 : 0;
            chars.add(obj("characterId", String.valueOf(c.id), "characterName", c.name, "characterAvatar", c.avatar,
                    "characterQurl", CharacterApi.chatQurl(s, c), "characterSenderId", c.senderId(),
                    "visibleType", c.visible, "characterDeleteStatus", c.deleted ? 1 : 0,
                    "bubbleId", room.bubbles.get(c.id)));
        }
        Store.Character first = s.characters.get(room.characters.get(0));
        Store.Story story = room.storyId == 0 ? null : s.stories.get(room.storyId);
        Store.Decoration bg = BusinessApi.roomBackground(s, u, room);
        List<Object> bubbleList = new ArrayList<>();
        for (String id : BusinessApi.roomBubbles(s, u, room)) {
            bubbleList.add(obj("id", id, "zipUrl", s.baseUrl + "files/bubble/" + id + ".zip"));
        }
        return obj("roomId", room.id, "type", room.chatType, "chatType", room.chatType,
                "characterVisibleType", first.visible, "authority", 1, "memoryLimit", 0, "shareLimit", 0,
                "characterId", String.valueOf(first.id), "characterName", first.name,
                "characterQurl", CharacterApi.chatQurl(s, first), "allowShare", 1, "shareQurl", CharacterApi.chatQurl(s, first),
                "user", obj("userId", imUser(u), "userSign", userSign(u), "guid", u.guid, "userName", u.nickname,
                        "userAvatar", u.icon, "maskName", u.nickname, "maskAvatar", u.icon,
                        "bubbleId", u.globalBubbleId),
                "groupName", room.name, "characterList", chars,
                "createRoomQurl", s.qurl("createChatGroup", "myId=" + imUser(u) + "&myName=" + enc(u.nickname)
                        + "&myAvatar=" + enc(u.icon) + "&otherId=" + first.id + "&otherName=" + enc(first.name)
                        + "&otherAvatar=" + enc(first.avatar)),
                "showCreateGroup", room.chatType == 1, "canCreateGroup", room.chatType == 1,
                "storyId", story == null ? null : String.valueOf(story.id), "storyTitle", story == null ? null : story.title,
                "storyDetailQurl", story == null ? null : s.qurl("storyDetail", "storyId=" + story.id),
                "chatFrequencyTips", "发送太快了，休息一下吧", "chatFrequencyTime", 2000L,
                "backgroundUrl", bg == null ? null : s.img("bg", bg.id),
                "background", bg == null ? null : obj("backgroudType", 1, "backgroundUrl", s.img("bg", bg.id),
                        "backgroundDarkUrl", s.img("bgdark", bg.id)),
                "sdkAppId", SDK_APP_ID, "userId", imUser(u), "userSign", userSign(u),
                "activeSend", room.activeSend, "pushStoryUpdate", room.pushStoryUpdate,
                "hasDeletedCharacter", deleted > 0 ? 1 : 0, "allowChatAfterDelete", 0,
                "emojiReactEnable", false, "enterRoomTime", Store.now(), "bubbleList", bubbleList,
                "chatEgg", egg(s, room));
    }
}
