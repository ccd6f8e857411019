// Stands for the app's server (see DreamerBackend): the character family (create flow, edit, detail, tags,
// generated text and images, square, lists, search, my characters and memories, object-storage keys).
package com.ixlefen.dreamer.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;
import static com.ixlefen.dreamer.backend.DreamerBackend.ok;
import static com.ixlefen.dreamer.backend.DreamerBackend.page;

final class CharacterApi {
    static final int MAX_CHARACTERS = 20;
    static final int LIMIT_IDENTITY = 20;
    static final int LIMIT_SETTING = 500;
    static final int LIMIT_PROLOGUE = 200;
    static final int TAG_MAX = 5;
    static final int IMAGES_PER_GENERATION = 4;
    static final int FREE_IMAGE_GENERATIONS_PER_DAY = 10;
    static final int SORT_HOT = 1;
    static final int SORT_NEW = 2;
    static final long OFFICIAL = 10_000L;
    static final String BUCKET = "dreamer-characters";
    static final String[] BANNED = {"暴力", "色情", "赌博", "毒品", "诈骗"};
    static final String[] SEED_TAGS = {"恋爱", "古风", "校园", "奇幻", "治愈", "悬疑", "搞笑", "职场"};

    private CharacterApi() {
    }

    /** The first banned word in the text, or null when it passes. */
    static String audit(String text) {
        if (text != null) {
            for (String w : BANNED) {
                if (text.contains(w)) {
                    return w;
                }
            }
        }
        return null;
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        seed(s);
        b.route("xxsy/im/characterHome/createCharacter/limit", r -> {
            Store.User u = r.me();
            if (mine(s, u).size() >= MAX_CHARACTERS) {
                throw new DreamerBackend.Fail(-1, "最多只能创建" + MAX_CHARACTERS + "个角色");
            }
            return ok(obj("left", MAX_CHARACTERS - mine(s, u).size()));
        });
        b.route("im/character/home/baseinfo/autoGeneration", r -> ok(Texts.generated(r.integer("type", 5),
                r.integer("sex", 0), r.str("identity"), r.str("extId"), s.id(), s.baseUrl)));
        b.route("xxsy/im/characterHome/preCreate", r -> {
            r.me();
            JsonObject j = r.jsonObject();
            return save(s, j, null, true);
        });
        b.route("xxsy/im/characterHome/create", r -> {
            Store.User u = r.me();
            if (mine(s, u).size() >= MAX_CHARACTERS) {
                throw new DreamerBackend.Fail(-1, "最多只能创建" + MAX_CHARACTERS + "个角色");
            }
            JsonObject j = r.jsonObject();
            Map<String, Object> check = save(s, j, null, true);
            if (!Integer.valueOf(0).equals(check.get("code"))) {
                return check;
            }
            if (str(j, "avatar") == null) {
                throw new DreamerBackend.Fail(-1, "请先设置角色形象");
            }
            Store.Character c = new Store.Character(s.id(), u.guid);
            apply(c, j);
            s.characters.put(c.id, c);
            s.earn(u, "创作者");
            DreamerBackend.log("user " + u.guid + " created character " + c.id + " " + c.name);
            return ok(String.valueOf(c.id));
        });
        b.route("xxsy/im/characterHome/detail", r -> {
            Store.Character c = s.character(r.need("characterId"));
            Store.User u = r.user();
            if (!c.isPublic() && (u == null || u.guid != c.owner)) {
                throw new DreamerBackend.Fail(11005, "角色不存在");
            }
            return ok(info(c));
        });
        DreamerBackend.Route edit = r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            Store.Character c = s.character(str(j, "characterId"));
            if (c.owner != u.guid) {
                throw new DreamerBackend.Fail(-1, "只能编辑自己创建的角色");
            }
            Map<String, Object> answer = save(s, j, c, !r.path.endsWith("preEdit"));
            if (r.path.endsWith("/edit") && Integer.valueOf(0).equals(answer.get("code"))) {
                apply(c, j);
            }
            return answer;
        };
        b.route("xxsy/im/characterHome/preEdit", edit);
        b.route("xxsy/im/characterHome/edit", edit);
        b.route("xxsy/im/characterHome/tag", r -> {
            Set<String> chosen = new LinkedHashSet<>();
            String id = r.str("characterId");
            if (id != null && !id.isEmpty()) {
                chosen.addAll(s.character(id).tags);
            }
            List<Object> list = new ArrayList<>();
            for (Store.Tag t : s.tags) {
                list.add(obj("tagName", t.name, "defaultType", chosen.contains(t.name) ? "1" : "0"));
            }
            return ok(obj("tagMaxLimit", TAG_MAX, "tagWordCountLimit", 6,
                    "tagTypeList", List.of(obj("tagTypeName", "题材", "tagList", list))));
        });
        b.route("xxsy/im/characterHome/autoAudit", r -> {
            String content = r.str("content", "").trim();
            if (content.isEmpty() || content.length() > 6) {
                throw new DreamerBackend.Fail(-1, "标签需为1-6个字");
            }
            String bad = audit(content);
            if (bad != null) {
                throw new DreamerBackend.Fail(42003, "内容包含敏感词「" + bad + "」");
            }
            return ok();
        });
        b.route("im/character/home/generateImage", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            boolean hd = j.has("hd") && j.get("hd").getAsBoolean();
            String propId = str(j, "propId");
            if (propId != null && !propId.isEmpty() && !"0".equals(propId)) {
                BusinessApi.consume(s, u, propId, hd ? BusinessApi.TYPE_HD_CARD : BusinessApi.TYPE_IMAGE_CARD);
            } else if (hd) {
                throw new DreamerBackend.Fail(-1, "生成高清形象需要高清形象卡");
            } else {
                if (u.imageDay != Store.today()) {
                    u.imageDay = Store.today();
                    u.imageUsed = 0;
                }
                if (u.imageUsed >= FREE_IMAGE_GENERATIONS_PER_DAY) {
                    throw new DreamerBackend.Fail(-1, "今日免费生成次数已用完，请使用形象卡");
                }
                u.imageUsed++;
            }
            String desc = str(j, "description");
            String bad = audit(desc);
            if (bad != null) {
                throw new DreamerBackend.Fail(42003, "描述包含敏感词「" + bad + "」");
            }
            List<Object> images = new ArrayList<>();
            for (int i = 0; i < IMAGES_PER_GENERATION; i++) {
                images.add(obj("url", s.img(hd ? "hd" : "portrait", s.id()), "code", 0));
            }
            return ok(obj("imageList", images));
        });
        b.route("xxsy/im/business/avatarCardInfo", r -> {
            Store.User u = r.me();
            int type = r.integer("type", 0);
            List<Object> wrappers = new ArrayList<>();
            if (type == 0 || type == 1) {
                boolean free = u.imageDay != Store.today() || u.imageUsed < FREE_IMAGE_GENERATIONS_PER_DAY;
                wrappers.add(obj("type", 1, "privilege", free,
                        "item", BusinessApi.imageProp(s, u, BusinessApi.TYPE_IMAGE_CARD)));
            }
            if (type == 0 || type == 2) {
                wrappers.add(obj("type", 2, "privilege", false,
                        "item", BusinessApi.imageProp(s, u, BusinessApi.TYPE_HD_CARD)));
            }
            return ok(wrappers);
        });
        b.route("xxsy/im/characterDiscovery/square", r -> {
            Store.User u = r.user();
            String tag = r.str("tagName", "");
            int sort = r.integer("sort", SORT_HOT);
            List<Store.Character> list = discover(s, tag, sort);
            List<Object> tags = new ArrayList<>();
            for (Store.Tag t : s.tags) {
                tags.add(obj("tagId", t.id, "tagName", t.name, "tagType", t.type));
            }
            return ok(obj("character", obj("count", list.size(), "listQurl", s.qurl("characterList", "sort=" + sort),
                            "list", views(s, page(list, 1, 20), u)),
                    "tagInfo", tags, "noticeInfo", notice(s, u), "recSet", collections(s),
                    "characterSort", List.of(obj("sortName", "热门", "sortDesc", "按热度", "sortValue", SORT_HOT),
                            obj("sortName", "最新", "sortDesc", "按创建时间", "sortValue", SORT_NEW)),
                    "ext", obj("currentTagName", tag.isEmpty() ? List.of() : List.of(tag), "currentSort", sort)));
        });
        b.route("xxsy/im/characterDiscovery/listCharacter", r -> {
            List<Store.Character> list = discover(s, r.str("tagName", ""), r.integer("sort", SORT_HOT));
            return ok(obj("count", list.size(), "list", views(s, page(list, r.integer("pageNum", 1), 20), r.user())));
        });
        b.route("xxsy/im/characterDiscovery/myCharacter", r -> {
            Store.User u = r.me();
            List<Store.Character> list = mine(s, u);
            return ok(obj("count", list.size(),
                    "list", views(s, page(list, r.integer("pageNum", 1), r.integer("pageSize", 10)), u)));
        });
        b.route("im/character/home/myCharacterListByType", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Character c : mine(s, r.me())) {
                list.add(obj("characterId", String.valueOf(c.id), "headAvatar", c.avatar, "name", c.name));
            }
            return ok(obj("characterList", list));
        });
        b.route("xxsy/im/characterDiscovery/listMemory", r -> {
            Store.User u = r.me();
            List<Store.MemoryBook> list = myMemories(s, u);
            list.sort(Comparator.comparing((Store.MemoryBook m) -> !m.top));
            return ok(obj("count", list.size(),
                    "list", memoryViews(s, page(list, r.integer("pageNum", 1), r.integer("pageSize", 10)), u)));
        });
        b.route("xxsy/im/characterChat/chatRoomMemoryList", r -> {
            Store.User u = r.me();
            Store.Room room = s.room(r.need("roomId"), u);
            List<Store.MemoryBook> list = new ArrayList<>();
            for (Store.MemoryBook m : s.memories.values()) {
                if (!m.deleted && m.characters.equals(room.characters) && (m.owner == u.guid || (m.visible == 1 && !m.banned))) {
                    list.add(0, m);
                }
            }
            return ok(obj("count", list.size(),
                    "list", memoryViews(s, page(list, r.integer("pageNum", 1), r.integer("pageSize", 10)), u)));
        });
        b.route("xxsy/im/characterDiscovery/mine", r -> {
            Store.User u = r.me();
            List<Store.Character> chars = mine(s, u);
            List<Store.MemoryBook> mems = myMemories(s, u);
            List<Store.Story> stories = UgcApi.myStories(s, u);
            return ok(obj("myCharacter", obj("count", chars.size(), "list", views(s, page(chars, 1, 3), u),
                            "listQurl", s.qurl("characterList", "")),
                    "myMemory", obj("count", mems.size(), "list", memoryViews(s, page(mems, 1, 3), u),
                            "listQurl", s.qurl("memoryList", "")),
                    "myStory", obj("count", stories.size(), "list", UgcApi.storyViews(s, page(stories, 1, 3), u),
                            "listQurl", s.qurl("storyList", ""))));
        });
        b.route("im/rec/search/result", r -> {
            String key = r.str("key", "").trim();
            String tagId = r.str("tagId", "");
            if (!key.isEmpty()) {
                s.searches.merge(key, 1, Integer::sum);
            }
            String tagName = null;
            for (Store.Tag t : s.tags) {
                if (t.id.equals(tagId)) {
                    tagName = t.name;
                }
            }
            List<Store.Character> hits = new ArrayList<>();
            for (Store.Character c : discover(s, tagName == null ? "" : tagName, r.integer("sort", SORT_HOT))) {
                if (key.isEmpty() || c.name.contains(key) || c.identity.contains(key) || c.tags.contains(key)) {
                    hits.add(c);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Character c : page(hits, r.integer("pageNum", 1), r.integer("pageSize", 20))) {
                Map<String, Object> v = view(s, c, r.user());
                v.put("highLight", key);
                list.add(v);
            }
            return ok(obj("count", hits.size(), "list", list,
                    "sort", List.of(obj("name", "综合", "type", SORT_HOT), obj("name", "最新", "type", SORT_NEW))));
        });
        b.route("im/rec/search/association", r -> {
            String word = r.str("keyword", "").trim();
            List<Object> list = new ArrayList<>();
            if (!word.isEmpty()) {
                for (Store.Character c : discover(s, "", SORT_HOT)) {
                    if (c.name.contains(word) || c.identity.contains(word)) {
                        list.add(obj("type", 0, "name", c.name, "highLight", word, "subTitle", c.identity,
                                "qurl", chatQurl(s, c), "character", view(s, c, r.user())));
                    }
                }
                for (Store.Tag t : s.tags) {
                    if (t.name.contains(word)) {
                        list.add(obj("type", 2, "name", t.name, "highLight", word, "subTitle", "标签",
                                "qurl", s.qurl("search", "tagId=" + t.id + "&keyword=" + t.name)));
                    }
                }
            }
            return ok(page(list, 1, 10));
        });
        b.route("im/rec/search/popular", r -> {
            List<Map.Entry<String, Integer>> words = new ArrayList<>(s.searches.entrySet());
            words.sort((x, y) -> y.getValue() - x.getValue());
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> w : page(words, 1, 6)) {
                list.add(obj("type", 1, "name", w.getKey(), "qurl", s.qurl("search", "keyword=" + w.getKey())));
            }
            for (Store.Character c : page(discover(s, "", SORT_HOT), 1, 8 - list.size())) {
                list.add(obj("type", 2, "name", c.name, "icon", c.avatar, "qurl", chatQurl(s, c)));
            }
            return ok(list);
        });
        b.route("im/rec/search/rank", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Character c : page(discover(s, "", SORT_HOT), 1, 10)) {
                list.add(obj("title", c.name, "subTitle", c.identity, "logo", c.avatar, "qurl", chatQurl(s, c),
                        "showExt", obj("loadCount", c.chatUsers.size())));
            }
            return ok(obj("title", "热聊榜", "desc", "按聊天人数排列", "list", list));
        });
        b.route("xxsy/book/role/share", r -> {
            s.character(r.need("roleId"));
            return ok(obj("shareCount", s.shares.merge(r.need("roleId"), 1, Integer::sum)));
        });
        b.route("xxsy/im/characterHome/getCosTempKey", r -> {
            Store.User u = r.me();
            String suffix = r.str("suffix", "png").replaceAll("[^A-Za-z0-9.]", "");
            if (suffix.contains(".")) {
                suffix = suffix.substring(suffix.lastIndexOf('.') + 1);
            }
            String cosPath = "u" + u.guid + "/" + r.integer("businessType", 0) + "/" + s.id() + "." + suffix;
            String token = AccountApi.token("cos");
            long start = Store.now() / 1000;
            s.cosGrants.put(token, new Store.CosGrant(u.guid, cosPath, Store.now() + 1800_000L));
            return ok(obj("bucket", Base64.getEncoder().encodeToString(BUCKET.getBytes()), "region", s.baseUrl + "cos",
                    "cdnHost", s.baseUrl + "cos/" + BUCKET, "cosPath", cosPath,
                    "credentials", obj("tmpSecretId", "id-" + u.guid, "tmpSecretKey", AccountApi.token(""),
                            "sessionToken", token),
                    "startTime", start, "expiredTime", start + 1800));
        });
    }

    // ---- create and edit --------------------------------------------------------------------------------

    static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject j, String key, int def) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    /**
     * Checks a create or edit form: required fields, lengths and banned words. A banned word answers 42003
     * with the reason in data.value, where the app reads it. Passing forms answer the preview.
     */
    private static Map<String, Object> save(Store s, JsonObject j, Store.Character old, boolean full) {
        String name = str(j, "nickName");
        String identity = str(j, "identity");
        String setting = str(j, "otherSetting");
        if (name == null || name.trim().isEmpty()) {
            throw new DreamerBackend.Fail(-1, "请填写角色名称");
        }
        if (name.trim().length() > 12) {
            throw new DreamerBackend.Fail(-1, "角色名称不能超过12个字");
        }
        if (identity == null || identity.trim().isEmpty()) {
            throw new DreamerBackend.Fail(-1, "请填写角色身份");
        }
        if (identity.length() > LIMIT_IDENTITY || (setting != null && setting.length() > LIMIT_SETTING)) {
            throw new DreamerBackend.Fail(-1, "内容超出字数限制");
        }
        String prologue = str(j, "prologue");
        if (prologue != null && prologue.length() > LIMIT_PROLOGUE) {
            throw new DreamerBackend.Fail(-1, "开场白不能超过" + LIMIT_PROLOGUE + "个字");
        }
        JsonArray tags = j.has("tagList") && j.get("tagList").isJsonArray() ? j.getAsJsonArray("tagList") : new JsonArray();
        if (tags.size() > TAG_MAX) {
            throw new DreamerBackend.Fail(-1, "最多选择" + TAG_MAX + "个标签");
        }
        StringBuilder all = new StringBuilder().append(name).append(identity).append(setting)
                .append(str(j, "referCelebrity")).append(prologue);
        for (JsonElement t : tags) {
            all.append(str(t.getAsJsonObject(), "tagName"));
        }
        String bad = audit(all.toString());
        if (bad != null) {
            return obj("code", 42003, "msg", "审核未通过",
                    "data", obj("key", "audit", "value", "内容包含敏感词「" + bad + "」，请修改后再试"));
        }
        for (Store.Character c : s.characters.values()) {
            if (c != old && !c.deleted && c.isPublic() && c.name.equals(name.trim()) && integer(j, "visible", 1) != 0) {
                return obj("code", 42003, "msg", "审核未通过",
                        "data", obj("key", "nickName", "value", "已有同名的公开角色「" + name.trim() + "」"));
            }
        }
        return ok(obj("key", old == null ? "new" : String.valueOf(old.id), "value", old == null ? "" : String.valueOf(old.id),
                "desc", identity,
                "item", obj("title", name.trim(), "prompt", full ? "确认后将以此设定" + (old == null ? "创建" : "保存") + "角色" : "请确认修改",
                        "identity", identity, "otherSetting", setting == null ? "" : setting,
                        "referCelebrity", str(j, "referCelebrity"))));
    }

    private static void apply(Store.Character c, JsonObject j) {
        c.name = str(j, "nickName").trim();
        c.sex = integer(j, "sex", c.sex);
        c.identity = str(j, "identity");
        c.otherSetting = str(j, "otherSetting") == null ? "" : str(j, "otherSetting");
        c.referCelebrity = str(j, "referCelebrity");
        if (str(j, "prologue") != null) {
            c.prologue = str(j, "prologue");
        }
        if (str(j, "avatar") != null) {
            c.avatar = str(j, "avatar");
        }
        if (str(j, "hdAvatar") != null) {
            c.hdAvatar = str(j, "hdAvatar");
        }
        if (str(j, "avatarStyle") != null) {
            c.avatarStyle = str(j, "avatarStyle");
        }
        c.visible = integer(j, "visible", c.visible);
        c.dark = integer(j, "dark", c.dark);
        if (j.has("tagList") && j.get("tagList").isJsonArray()) {
            c.tags.clear();
            for (JsonElement t : j.getAsJsonArray("tagList")) {
                String tn = str(t.getAsJsonObject(), "tagName");
                if (tn != null && !tn.isEmpty()) {
                    c.tags.add(tn);
                }
            }
        }
        if (c.prologue == null || c.prologue.isEmpty()) {
            c.prologue = Texts.prologue(c.name, c.identity, c.id);
        }
    }

    /** The detail that the create and edit screens read (CharacterInfo). */
    static Map<String, Object> info(Store.Character c) {
        List<Object> tags = new ArrayList<>();
        for (String t : c.tags) {
            tags.add(obj("tagName", t, "defaultType", "1"));
        }
        return obj("characterId", c.id, "nickName", c.name, "avatar", c.avatar, "sex", c.sex,
                "identity", c.identity, "otherSetting", c.otherSetting, "referCelebrity", c.referCelebrity,
                "visible", c.visible, "prologue", c.prologue, "dark", c.dark, "tagList", tags,
                "hdAvatar", c.hdAvatar, "avatarStyle", c.avatarStyle);
    }

    // ---- lists --------------------------------------------------------------------------------------------

    static List<Store.Character> mine(Store s, Store.User u) {
        List<Store.Character> list = new ArrayList<>();
        for (Store.Character c : s.characters.values()) {
            if (c.owner == u.guid && !c.deleted) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** The user's memories, newest first. */
    static List<Store.MemoryBook> myMemories(Store s, Store.User u) {
        List<Store.MemoryBook> list = new ArrayList<>();
        for (Store.MemoryBook m : s.memories.values()) {
            if (m.owner == u.guid && !m.deleted) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** Public characters with the tag (all when empty), hottest or newest first. */
    static List<Store.Character> discover(Store s, String tag, int sort) {
        List<Store.Character> list = new ArrayList<>();
        for (Store.Character c : s.characters.values()) {
            if (c.isPublic() && (tag == null || tag.isEmpty() || c.tags.contains(tag))) {
                list.add(c);
            }
        }
        if (sort == SORT_NEW) {
            list.sort((x, y) -> Long.compare(y.id, x.id));
        } else {
            list.sort((x, y) -> x.chatUsers.size() != y.chatUsers.size() ? y.chatUsers.size() - x.chatUsers.size()
                    : Long.compare(y.id, x.id));
        }
        return list;
    }

    /**
     * The square's top cards (NoticeInfo): a banner for each of the three newest public characters that users
     * made, the handbook entry (every public character, on the search page) and, for a user with chats, the
     * entry to them; the app shows what of these it gets.
     */
    private static Map<String, Object> notice(Store s, Store.User u) {
        List<Object> banners = new ArrayList<>();
        for (Store.Character c : discover(s, "", SORT_NEW)) {
            if (c.owner != OFFICIAL && banners.size() < 3) {
                banners.add(obj("adId", String.valueOf(c.id), "title", c.name, "resourceUrl", s.img("banner", c.id),
                        "destUrl", chatQurl(s, c)));
            }
        }
        long chats = u == null ? 0 : s.rooms.values().stream().filter(r -> r.owner == u.guid && !r.hidden).count();
        return obj("banner", banners, "ad1", obj("title", "角色图鉴", "desc",
                        "收录" + discover(s, "", SORT_HOT).size() + "个角色", "destUrl", s.qurl("search", "")),
                "ad2", chats == 0 ? null : obj("title", "我的聊天", "desc", chats + "段对话",
                        "destUrl", "ywdreamer://nativepage/home/chat"));
    }

    /** One collection (RecSet item) per tag that public characters have: their avatars; it opens the tag's search. */
    private static Map<String, Object> collections(Store s) {
        List<Object> list = new ArrayList<>();
        for (Store.Tag t : s.tags) {
            List<Object> members = new ArrayList<>();
            for (Store.Character c : page(discover(s, t.name, SORT_HOT), 1, 4)) {
                members.add(obj("id", c.id, "avatar", c.avatar));
            }
            if (!members.isEmpty()) {
                list.add(obj("collectionId", Long.parseLong(t.id.substring(1)), "title", t.name + "档案",
                        "backgroundUrl", s.img("collection", t.id), "nightBackgroundUrl", s.img("collection-night", t.id),
                        "vcList", members, "destUrl", s.qurl("search", "tagId=" + t.id + "&keyword=" + t.name)));
            }
        }
        return obj("title", "登岛必聊", "setList", list);
    }

    static String chatQurl(Store s, Store.Character c) {
        return s.qurl("chat", "characterId=" + c.id);
    }

    /** A character as the square, lists and search read it (com.xx.reader.api.bean.Character). */
    static Map<String, Object> view(Store s, Store.Character c, Store.User viewer) {
        Store.User owner = s.userOf(c.owner);
        int memories = 0, stories = 0;
        for (Store.MemoryBook m : s.memories.values()) {
            if (!m.deleted && m.characters.contains(c.id) && m.visible == 1) {
                memories++;
            }
        }
        for (Store.Story st : s.stories.values()) {
            if (!st.deleted && st.characterId == c.id && st.visible == 1) {
                stories++;
            }
        }
        List<Object> tags = new ArrayList<>();
        for (String t : c.tags) {
            String id = t;
            for (Store.Tag known : s.tags) {
                if (known.name.equals(t)) {
                    id = known.id;
                }
            }
            tags.add(obj("tagId", id, "tagName", t, "tagType", 1));
        }
        return obj("characterId", String.valueOf(c.id), "name", c.name, "avatar", c.avatar, "gender", c.sex,
                "identity", c.identity, "otherSetting", c.otherSetting, "chatUserCount", c.chatUsers.size(),
                "memoryCount", memories, "storyCount", stories,
                "createBySelf", viewer != null && viewer.guid == c.owner,
                "owner", owner == null ? null : obj("guid", String.valueOf(owner.guid), "userName", owner.nickname,
                        "userAvatar", owner.icon, "userQurl", ""),
                "qurl", chatQurl(s, c), "tagList", tags, "statParams", "{\"character_id\":\"" + c.id + "\"}");
    }

    static List<Object> views(Store s, List<Store.Character> list, Store.User viewer) {
        List<Object> out = new ArrayList<>();
        for (Store.Character c : list) {
            out.add(view(s, c, viewer));
        }
        return out;
    }

    /** Memories as the mine lists read them (mineimpl Memory). */
    static List<Object> memoryViews(Store s, List<Store.MemoryBook> list, Store.User viewer) {
        List<Object> out = new ArrayList<>();
        for (Store.MemoryBook m : list) {
            Store.User owner = s.userOf(m.owner);
            List<Object> msgs = new ArrayList<>();
            List<Object> chars = new ArrayList<>();
            for (int i = 0; i < m.msgs.size(); i++) {
                Store.Msg x = m.msgs.get(i);
                msgs.add(obj("text", x.text, "senderType", x.senderType, "senderUserId",
                        x.senderType == 1 ? String.valueOf(m.owner) : "c" + x.characterId,
                        "senderUserName", m.senderNames.get(i), "msgSendTime", String.valueOf(x.time)));
            }
            for (long cid : m.characters) {
                Store.Character c = s.characters.get(cid);
                if (c != null) {
                    chars.add(view(s, c, viewer));
                }
            }
            out.add(obj("memoryBookId", String.valueOf(m.id), "ugcId", String.valueOf(m.id),
                    "characterId", m.characters.isEmpty() ? null : String.valueOf(m.characters.get(0)),
                    "tittle", m.title, "msgCount", m.msgs.size(), "msgList", msgs, "likeCount", (long) m.likes.size(),
                    "selfLike", viewer != null && m.likes.contains(viewer.guid) ? 1 : 0,
                    "createTime", String.valueOf(m.createTime),
                    "owner", owner == null ? null : obj("guid", String.valueOf(owner.guid), "userName", owner.nickname,
                            "userAvatar", owner.icon),
                    "qurl", s.qurl("dreamDetail", "memoryId=" + m.id), "characterList", chars,
                    "originRoomId", m.roomId, "chatType", m.characters.size() > 1 ? 2 : 1,
                    "commentCount", (long) UgcApi.commentCount(s, 213, String.valueOf(m.id))));
        }
        return out;
    }

    /** The characters and tags that the square shows before anyone has created any. */
    private static void seed(Store s) {
        for (String t : SEED_TAGS) {
            s.tags.add(new Store.Tag("t" + s.id(), t, 1));
        }
        Store.User official = new Store.User(OFFICIAL);
        official.nickname = "官方";
        official.icon = s.img("avatar", "official");
        s.users.put(official.guid, official);
        String[][] seeds = {
                {"林小满", "2", "温柔的花店店主", "治愈,恋爱"},
                {"陆沉", "1", "冷静的刑警队长", "悬疑,职场"},
                {"白芷", "2", "行走江湖的女医", "古风,奇幻"},
                {"顾一鸣", "1", "爱讲冷笑话的学长", "校园,搞笑"},
                {"星野", "0", "来自远方星球的旅人", "奇幻,治愈"},
                {"苏念", "2", "加班到深夜的产品经理", "职场,恋爱"}};
        for (String[] seed : seeds) {
            Store.Character c = new Store.Character(s.id(), official.guid);
            c.name = seed[0];
            c.sex = Integer.parseInt(seed[1]);
            c.identity = seed[2];
            c.otherSetting = Texts.setting(c.sex, c.identity, c.id);
            c.prologue = Texts.prologue(c.name, c.identity, c.id);
            c.avatar = s.img("portrait", c.id);
            c.tags.addAll(List.of(seed[3].split(",")));
            s.characters.put(c.id, c);
        }
    }
}
