// Stands for the app's server (see DreamerBackend): the feed and user-made content (stories, memory details
// and their operations, comments, likes, the feed, blocked characters and community messages).
package com.ixlefen.dreamer.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;
import static com.ixlefen.dreamer.backend.DreamerBackend.ok;
import static com.ixlefen.dreamer.backend.DreamerBackend.page;

/**
 * Business type 213 is a memory (dream), 214 a story. Liking twice answers 20000, cancelling a like that
 * does not exist 20001. A missing story answers 11025 and a missing memory 42052. Content passes the word audit
 * when it is written, so it answers auditStatus 1 (0 shows "审核中" on the pages).
 */
final class UgcApi {
    static final int BIZ_MEMORY = 213;
    static final int BIZ_STORY = 214;
    static final int SORT_LATEST = 1;
    static final int MAX_COMMENT = 500;

    private UgcApi() {
    }

    static void register(DreamerBackend b) {
        Store s = b.store;
        // ---- stories ----
        b.route("im/character/story/preCreateOrEdit", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            Store.Character c = checkStory(s, u, j);
            return ok(obj("title", str(j, "title"), "subtitle", "与「" + c.name + "」的小剧场",
                    "display", List.of(obj("name", "剧情", "darkName", "剧情", "content", str(j, "content"), "darkContent", str(j, "content")),
                            obj("name", "开场白", "darkName", "开场白", "content", str(j, "prologue"), "darkContent", str(j, "prologue")))));
        });
        b.route("im/character/story/createOrEdit", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            Store.Character c = checkStory(s, u, j);
            Store.Story st;
            String id = str(j, "storyId");
            if (id != null && !id.isEmpty() && !"0".equals(id)) {
                st = story(s, Long.parseLong(id));
                if (st.owner != u.guid) {
                    throw new DreamerBackend.Fail(-1, "只能编辑自己的小剧场");
                }
            } else {
                st = new Store.Story(s.id(), u.guid);
                s.stories.put(st.id, st);
                s.earn(u, "小剧场作者");
            }
            st.characterId = c.id;
            st.title = str(j, "title").trim();
            st.content = str(j, "content");
            st.hideSettings = str(j, "hideSettings");
            st.prologue = str(j, "prologue");
            st.visible = j.has("visibleType") && !j.get("visibleType").isJsonNull() ? j.get("visibleType").getAsInt() : 1;
            if (id == null || id.isEmpty() || "0".equals(id)) {
                ChatApi.storyPublished(s, st);
            }
            return ok(obj("storyId", String.valueOf(st.id), "qurl", s.qurl("storyDetail", "storyId=" + st.id)));
        });
        b.route("im/character/story/detail", r -> {
            Store.User u = r.user();
            Store.Story st = story(s, r.num("storyId", 0));
            if (st.visible == 0 && (u == null || u.guid != st.owner)) {
                throw new DreamerBackend.Fail(11025, "小剧场不存在");
            }
            return ok(storyView(s, st, u, true));
        });
        b.route("im/character/story/editEcho", r -> {
            Store.User u = r.me();
            Store.Story st = story(s, r.num("storyId", 0));
            if (st.owner != u.guid) {
                throw new DreamerBackend.Fail(-1, "只能编辑自己的小剧场");
            }
            return ok(obj("title", st.title, "content", st.content, "hideSettings", st.hideSettings,
                    "prologue", st.prologue, "visibleType", st.visible));
        });
        b.route("im/character/story/hint", r -> ok(obj("hint", obj("picUrl", s.img("hint", "story"),
                "picDarkUrl", s.img("hintdark", "story")))));
        b.route("im/character/story/demo", r -> {
            List<Object> tags = new ArrayList<>();
            for (Store.Tag t : s.tags) {
                List<Object> examples = new ArrayList<>();
                for (Store.Story st : s.stories.values()) {
                    Store.Character c = s.characters.get(st.characterId);
                    if (!st.deleted && !st.banned && st.visible == 1 && c != null && c.tags.contains(t.name)) {
                        examples.add(obj("title", st.title, "desc", st.content, "url", s.qurl("storyDetail", "storyId=" + st.id)));
                    }
                }
                if (!examples.isEmpty()) {
                    tags.add(obj("tag", t.name, "desc", t.name + "题材的小剧场", "tagPic", s.img("tag", t.id),
                            "tagDartPic", s.img("tagdark", t.id), "list", page(examples, 1, 5)));
                }
            }
            return ok(obj("demo", tags));
        });
        b.route("im/character/story/ban", r -> {
            Store.User u = r.me();
            Store.Story st = story(s, r.num("storyId", 0));
            if (s.character(st.characterId).owner != u.guid) {
                throw new DreamerBackend.Fail(-1, "只有角色创作者可以屏蔽小剧场");
            }
            st.banned = true;
            return ok();
        });
        b.route("im/character/story/stickyTop", r -> {
            Store.User u = r.me();
            Store.Story st = story(s, r.num("storyId", 0));
            if (st.owner != u.guid && s.character(st.characterId).owner != u.guid) {
                throw new DreamerBackend.Fail(-1, "没有置顶权限");
            }
            st.top = r.integer("type", 1) == 1 ? 1 : 0;
            return ok(obj("isTop", st.top));
        });
        b.route("xxsy/im/characterDiscovery/myStory", r -> {
            Store.User u = r.me();
            List<Store.Story> list = myStories(s, u);
            return ok(obj("count", list.size(),
                    "list", storyViews(s, page(list, r.integer("pageNum", 1), r.integer("pageSize", 10)), u)));
        });
        // ---- memories ----
        b.route("xxsy/im/characterHome/memoryDetail", r -> {
            Store.User u = r.user();
            Store.MemoryBook m = s.memories.get(r.num("memoryId", 0));
            if (m == null || m.deleted || ((m.visible != 1 || m.banned) && (u == null || u.guid != m.owner))) {
                throw new DreamerBackend.Fail(42052, "记忆不存在");
            }
            return ok(memoryDetail(s, m, u));
        });
        b.route("xxsy/im/characterHome/topMemory", r -> {
            Store.MemoryBook m = memory(s, r.num("memoryId", 0), r.me());
            ownMemory(m, r.me());
            m.top = r.integer("isTop", 1) == 1;
            return ok();
        });
        b.route("xxsy/im/characterHome/banMemory", r -> {
            Store.User u = r.me();
            Store.MemoryBook m = memory(s, r.num("memoryId", 0), u);
            boolean creator = false;
            for (long cid : m.characters) {
                creator |= s.characters.get(cid).owner == u.guid;
            }
            if (!creator) {
                throw new DreamerBackend.Fail(-1, "只有角色创作者可以屏蔽记忆");
            }
            m.banned = r.integer("isBanned", 1) == 1;
            return ok();
        });
        b.route("xxsy/im/characterHome/memoryOperation", r -> {
            Store.User u = r.me();
            Store.MemoryBook m = memory(s, r.num("memoryId", 0), u);
            ownMemory(m, u);
            switch (r.integer("type", 0)) {
                case 1:
                    m.deleted = true;
                    break;
                case 2:
                    m.visible = 0;
                    break;
                case 3:
                    m.visible = 1;
                    break;
                default:
                    throw new DreamerBackend.Fail(-1, "不支持的操作");
            }
            return ok();
        });
        // ---- comments and likes ----
        b.route("im/character/comment/create", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            int biz = biz(j, "ugcType");
            String resourceId = str(j, "resourceId");
            long owner = resourceOwner(s, biz, resourceId);
            StringBuilder text = new StringBuilder();
            for (JsonElement e : j.has("contextUnitList") ? j.getAsJsonArray("contextUnitList") : new com.google.gson.JsonArray()) {
                String part = str(e.getAsJsonObject(), "context");
                text.append(part == null ? "" : part);
            }
            String content = text.toString().trim();
            if (content.isEmpty() || content.length() > MAX_COMMENT) {
                throw new DreamerBackend.Fail(-1, "评论需为1-" + MAX_COMMENT + "个字");
            }
            if (CharacterApi.audit(content) != null) {
                throw new DreamerBackend.Fail(42003, "评论包含敏感词");
            }
            String parent = str(j, "parentUgcId");
            Store.Comment parentComment = parent == null || parent.isEmpty() ? null : s.comments.get(parent);
            if (parentComment != null && (parentComment.deleted || !parentComment.resourceId.equals(resourceId))) {
                throw new DreamerBackend.Fail(-1, "回复的评论不存在");
            }
            Store.Comment c = new Store.Comment("ugc" + s.id(), u.guid, biz, resourceId, content,
                    parentComment == null ? null : parentComment.ugcId,
                    parentComment == null ? null : parentComment.rootUgcId != null ? parentComment.rootUgcId : parentComment.ugcId,
                    parentComment == null ? 1 : 2);
            s.comments.put(c.ugcId, c);
            String qurl = detailQurl(s, biz, resourceId);
            s.community(owner, 2, u.guid, "评论了你：" + content, null, title(s, biz, resourceId), qurl);
            if (parentComment != null) {
                s.community(parentComment.user, 3, u.guid, "回复了你：" + content, parentComment.content,
                        title(s, biz, resourceId), qurl);
            }
            return ok(commentView(s, c, u));
        });
        b.route("im/character/comment/list", r -> {
            Store.User u = r.user();
            JsonObject j = r.jsonObject();
            int biz = biz(j, "ugcType");
            String resourceId = str(j, "resourceId");
            resourceOwner(s, biz, resourceId);
            List<Store.Comment> list = comments(s, biz, resourceId);
            if (j.has("sortType") && j.get("sortType").getAsInt() == SORT_LATEST) {
                list.sort((x, y) -> Long.compare(y.createTime, x.createTime) != 0 ? Long.compare(y.createTime, x.createTime)
                        : y.ugcId.compareTo(x.ugcId));
            } else {
                list.sort((x, y) -> x.likes.size() != y.likes.size() ? y.likes.size() - x.likes.size()
                        : Long.compare(y.createTime, x.createTime) != 0 ? Long.compare(y.createTime, x.createTime)
                        : y.ugcId.compareTo(x.ugcId));
            }
            int pageNum = 1, pageSize = 10;
            if (j.has("pageParam") && j.get("pageParam").isJsonObject()) {
                JsonObject p = j.getAsJsonObject("pageParam");
                pageNum = p.has("page") ? p.get("page").getAsInt() : 1;
                pageSize = p.has("pageSize") ? p.get("pageSize").getAsInt() : 10;
            }
            List<Object> views = new ArrayList<>();
            for (Store.Comment c : page(list, pageNum, pageSize)) {
                views.add(commentView(s, c, u));
            }
            return ok(obj("total", list.size(), "hasNext", pageNum * pageSize < list.size(), "commentList", views));
        });
        b.route("im/character/comment/delete", r -> {
            Store.User u = r.me();
            if (r.integer("replyLevel", 1) == 0) { // level 0 names the story itself (its detail's 删除)
                Store.Story st = story(s, r.num("resourceId", 0));
                if (st.owner != u.guid) {
                    throw new DreamerBackend.Fail(-1, "只能删除自己的小剧场");
                }
                st.deleted = true;
                return ok();
            }
            Store.Comment c = s.comments.get(r.need("ugcId"));
            if (c == null || c.deleted) {
                throw new DreamerBackend.Fail(-1, "评论不存在");
            }
            if (c.user != u.guid && resourceOwner(s, c.bizType, c.resourceId) != u.guid) {
                throw new DreamerBackend.Fail(-1, "只能删除自己的评论");
            }
            c.deleted = true;
            return ok();
        });
        b.route("im/character/comment/like", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            int biz = biz(j, "businessType");
            String ugcId = str(j, "ugcId");
            String resourceId = str(j, "resourceId");
            boolean like = !j.has("operateType") || j.get("operateType").getAsInt() != 4;
            java.util.Set<Long> likes;
            long owner;
            String what;
            if (ugcId != null && !ugcId.isEmpty()) {
                Store.Comment c = s.comments.get(ugcId);
                if (c == null || c.deleted) {
                    throw new DreamerBackend.Fail(-1, "评论不存在");
                }
                likes = c.likes;
                owner = c.user;
                what = c.content;
                resourceId = c.resourceId;
                biz = c.bizType;
            } else {
                owner = resourceOwner(s, biz, resourceId);
                likes = biz == BIZ_MEMORY ? memory(s, Long.parseLong(resourceId), u).likes
                        : story(s, Long.parseLong(resourceId)).likes;
                what = title(s, biz, resourceId);
            }
            if (like && !likes.add(u.guid)) {
                return obj("code", 20000, "msg", "已经点过赞了", "data", obj("avatar", u.icon));
            }
            if (!like && !likes.remove(u.guid)) {
                return obj("code", 20001, "msg", "还没有点赞", "data", obj("avatar", u.icon));
            }
            if (like) {
                s.community(owner, 1, u.guid, "赞了你", what, title(s, biz, resourceId), detailQurl(s, biz, resourceId));
            }
            return ok(obj("avatar", u.icon));
        });
        // ---- feed ----
        b.route("im/rec/feed/pull", r -> {
            Store.User u = r.me();
            long before = r.num("timestamp", 0);
            List<Object[]> items = feed(s, u);
            List<Object> list = new ArrayList<>();
            long last = before;
            for (Object[] item : items) {
                long time = (Long) item[0];
                if ((before <= 0 || time < before) && list.size() < r.integer("pageSize", 20)) {
                    list.add(item[1]);
                    last = time;
                }
            }
            return ok(obj("feedList", list, "timestamp", last, "firstTimestamp", items.isEmpty() ? 0L : (Long) items.get(0)[0]));
        });
        b.route("im/rec/feed/unread", r -> {
            Store.User u = r.me();
            List<Object[]> items = feed(s, u);
            long since = r.num("feedTimestamp", 0);
            List<String> avatars = new ArrayList<>();
            String content = null;
            int unread = 0;
            for (int i = s.notices.size() - 1; i >= 0; i--) {
                Store.Notice n = s.notices.get(i);
                if (n.guid == u.guid && n.community && !n.read && !n.deleted) {
                    unread++;
                    Store.User from = s.userOf(n.fromGuid);
                    if (from != null && avatars.size() < 3) {
                        avatars.add(from.icon);
                    }
                    content = content == null ? (from == null ? "" : from.nickname) + n.content : content;
                }
            }
            return ok(obj("feedMessage", obj("hasNewFeed", !items.isEmpty() && (Long) items.get(0)[0] > since ? 1 : 0),
                    "message", obj("count", unread, "avatarList", avatars, "content", unread == 0 ? null : unread + "条新消息：" + content)));
        });
        b.route("im/rec/feed/banList", r -> {
            Store.User u = r.me();
            List<Object> list = new ArrayList<>();
            for (long cid : u.bannedCharacters) {
                Store.Character c = s.characters.get(cid);
                if (c != null) {
                    list.add(obj("characterId", c.id, "name", c.name, "avatar", c.avatar, "creatorGuid", c.owner,
                            "qurl", CharacterApi.chatQurl(s, c)));
                }
            }
            return ok(obj("total", list.size(), "characterList", page(list, r.integer("page", 1), r.integer("pageSize", 20))));
        });
        b.route("im/rec/feed/feedback", r -> {
            Store.User u = r.me();
            JsonObject j = r.jsonObject();
            int opt = j.has("optType") ? j.get("optType").getAsInt() : 1;
            int n = 0;
            for (JsonElement e : j.has("characterIds") ? j.getAsJsonArray("characterIds") : new com.google.gson.JsonArray()) {
                long cid = s.character(e.getAsString()).id;
                n += (opt == 2 ? u.bannedCharacters.remove(cid) : u.bannedCharacters.add(cid)) ? 1 : 0;
            }
            if (n == 0) {
                throw new DreamerBackend.Fail(-1, opt == 2 ? "角色未被屏蔽" : "请选择要屏蔽的角色");
            }
            return ok(obj("count", n));
        });
        b.route("im/character/message/community", r -> {
            Store.User u = r.me();
            List<Store.Notice> mine = new ArrayList<>();
            for (int i = s.notices.size() - 1; i >= 0; i--) {
                Store.Notice n = s.notices.get(i);
                if (n.guid == u.guid && n.community && !n.deleted) {
                    mine.add(n);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Notice n : page(mine, r.integer("pageNum", 1), r.integer("pageSize", 20))) {
                n.read = true;
                Store.User from = s.userOf(n.fromGuid);
                list.add(obj("from", obj("avatar", from == null ? null : from.icon, "name", from == null ? null : from.nickname),
                        "content", n.content, "type", n.type, "createTime", n.createTime, "quoteContent", n.quote,
                        "orignContent", n.origin, "qurl", n.qurl));
            }
            return ok(obj("messageList", list));
        });
    }

    // ---- helpers -----------------------------------------------------------------------------------------

    /** 213 names a memory; anything else a story. */
    private static int biz(JsonObject j, String key) {
        return j.has(key) && j.get(key).getAsInt() == BIZ_MEMORY ? BIZ_MEMORY : BIZ_STORY;
    }

    private static String str(JsonObject j, String key) {
        return CharacterApi.str(j, key);
    }

    static Store.Story story(Store s, long id) {
        Store.Story st = s.stories.get(id);
        if (st == null || st.deleted || st.banned) {
            throw new DreamerBackend.Fail(11025, "小剧场不存在");
        }
        return st;
    }

    /** A memory the user may see: their own, or a public one. */
    static Store.MemoryBook memory(Store s, long id, Store.User u) {
        Store.MemoryBook m = s.memories.get(id);
        if (m == null || m.deleted || ((m.visible != 1 || m.banned) && m.owner != u.guid)) {
            throw new DreamerBackend.Fail(42052, "记忆不存在");
        }
        return m;
    }

    private static void ownMemory(Store.MemoryBook m, Store.User u) {
        if (m.owner != u.guid) {
            throw new DreamerBackend.Fail(-1, "只能操作自己的记忆");
        }
    }

    private static Store.Character checkStory(Store s, Store.User u, JsonObject j) {
        Store.Character c = s.character(str(j, "characterId"));
        if (!c.isPublic() && c.owner != u.guid) {
            throw new DreamerBackend.Fail(11005, "角色不存在");
        }
        String title = str(j, "title");
        String content = str(j, "content");
        if (title == null || title.trim().isEmpty() || title.length() > 20) {
            throw new DreamerBackend.Fail(-1, "请填写20字以内的标题");
        }
        if (content == null || content.trim().isEmpty() || content.length() > 2000) {
            throw new DreamerBackend.Fail(-1, "请填写2000字以内的剧情");
        }
        if (CharacterApi.audit(title + content + str(j, "prologue") + str(j, "hideSettings")) != null) {
            throw new DreamerBackend.Fail(42003, "内容包含敏感词，请修改后再试");
        }
        return c;
    }

    static long resourceOwner(Store s, int biz, String resourceId) {
        try {
            long id = Long.parseLong(resourceId);
            if (biz == BIZ_MEMORY) {
                Store.MemoryBook m = s.memories.get(id);
                if (m == null || m.deleted) {
                    throw new DreamerBackend.Fail(42052, "记忆不存在");
                }
                return m.owner;
            }
            return story(s, id).owner;
        } catch (NumberFormatException | NullPointerException e) {
            throw new DreamerBackend.Fail(-1, "内容不存在");
        }
    }

    private static String title(Store s, int biz, String resourceId) {
        long id = Long.parseLong(resourceId);
        return biz == BIZ_MEMORY ? s.memories.get(id).title : s.stories.get(id).title;
    }

    private static String detailQurl(Store s, int biz, String resourceId) {
        return biz == BIZ_MEMORY ? s.qurl("dreamDetail", "memoryId=" + resourceId + "&showComment=1")
                : s.qurl("storyDetail", "storyId=" + resourceId + "&showComment=1");
    }

    static List<Store.Comment> comments(Store s, int biz, String resourceId) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) {
            if (!c.deleted && c.bizType == biz && c.resourceId.equals(resourceId)) {
                list.add(c);
            }
        }
        return list;
    }

    static int commentCount(Store s, int biz, String resourceId) {
        return comments(s, biz, resourceId).size();
    }

    private static Map<String, Object> user(Store s, long guid) {
        Store.User u = s.userOf(guid);
        return u == null ? null : obj("avatar", u.icon, "guid", u.guid, "nickname", u.nickname, "qurl", "");
    }

    static Map<String, Object> commentView(Store s, Store.Comment c, Store.User viewer) {
        int replies = 0;
        for (Store.Comment x : s.comments.values()) {
            replies += !x.deleted && c.ugcId.equals(x.rootUgcId) ? 1 : 0;
        }
        return obj("ugcId", c.ugcId, "content", c.content, "createTime", c.createTime, "likeCount", c.likes.size(),
                "selfLike", viewer != null && c.likes.contains(viewer.guid), "replyCount", replies,
                "parentUgcId", c.parentUgcId, "rootUgcId", c.rootUgcId, "user", user(s, c.user),
                "author", resourceOwnerQuiet(s, c) == c.user, "host", viewer != null && viewer.guid == c.user,
                "ipInfo", "本机", "auditStatus", 1, "reportUrl", "");
    }

    private static long resourceOwnerQuiet(Store s, Store.Comment c) {
        try {
            return resourceOwner(s, c.bizType, c.resourceId);
        } catch (DreamerBackend.Fail f) {
            return -1;
        }
    }

    private static List<Object> hotComments(Store s, int biz, String resourceId, Store.User viewer) {
        List<Store.Comment> list = comments(s, biz, resourceId);
        list.sort((x, y) -> y.likes.size() - x.likes.size());
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : page(list, 1, 3)) {
            out.add(commentView(s, c, viewer));
        }
        return out;
    }

    static List<Store.Story> myStories(Store s, Store.User u) {
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story st : s.stories.values()) {
            if (st.owner == u.guid && !st.deleted) {
                list.add(0, st);
            }
        }
        return list;
    }

    static List<Object> storyViews(Store s, List<Store.Story> list, Store.User viewer) {
        List<Object> out = new ArrayList<>();
        for (Store.Story st : list) {
            out.add(storyView(s, st, viewer, false));
        }
        return out;
    }

    /** A story as its detail page and the lists read it (ugc StoryDetail). */
    static Map<String, Object> storyView(Store s, Store.Story st, Store.User viewer, boolean withComments) {
        Store.Character c = s.characters.get(st.characterId);
        String resource = String.valueOf(st.id);
        boolean owner = viewer != null && viewer.guid == st.owner;
        boolean charOwner = viewer != null && c != null && viewer.guid == c.owner;
        List<Object> tags = new ArrayList<>();
        for (String t : c.tags) {
            tags.add(obj("tagName", t, "tagType", 1));
        }
        return obj("storyId", st.id, "ugcId", resource, "title", st.title, "content", st.content, "prologue", st.prologue,
                "characterIds", List.of(st.characterId),
                "characterInfo", obj("avatar", c.avatar, "characterId", String.valueOf(c.id), "characterName", c.name,
                        "chatUserCount", c.chatUsers.size(), "gender", c.sex, "identity", c.identity,
                        "otherSetting", c.otherSetting, "qurl", CharacterApi.chatQurl(s, c), "tagList", tags),
                "userInfo", user(s, st.owner), "likeCount", (long) st.likes.size(),
                "selfLike", viewer != null && st.likes.contains(viewer.guid) ? 1 : 0,
                "commentCount", (long) commentCount(s, BIZ_STORY, resource),
                "commentList", withComments ? hotComments(s, BIZ_STORY, resource, viewer) : null,
                "createTime", String.valueOf(st.createTime), "isOwner", owner ? 1 : 0,
                "isCharacterOwner", charOwner ? 1 : 0, "canEdit", owner ? 1 : 0, "canTop", owner || charOwner ? 1 : 0,
                "canTopHisLayer", charOwner ? 1 : 0, "isTop", st.top, "visibleType", st.visible, "auditStatus", 1,
                "reportUrl", "", "usedCount", st.usedCount, "storyType", 1, "specialSwitch", false,
                "qurl", s.qurl("virtualChat", "characterIds=" + st.characterId + "&storyId=" + st.id));
    }

    /** A memory as its detail page and share read it (DreamDetail and MemoryDetailBean). */
    static Map<String, Object> memoryDetail(Store s, Store.MemoryBook m, Store.User viewer) {
        Store.User owner = s.userOf(m.owner);
        Store.Character first = s.characters.get(m.characters.get(0));
        List<Object> chars = new ArrayList<>();
        for (long cid : m.characters) {
            Store.Character c = s.characters.get(cid);
            chars.add(obj("avatar", c.avatar, "characterId", String.valueOf(c.id), "characterName", c.name, "name", c.name,
                    "characterCreateYourSelf", viewer != null && c.owner == viewer.guid ? 1 : 0));
        }
        List<Object> chat = new ArrayList<>();
        for (int i = 0; i < m.msgs.size(); i++) {
            Store.Msg x = m.msgs.get(i);
            Store.Character c = x.senderType == 1 ? null : s.characters.get(x.characterId);
            String name = m.senderNames.get(i) != null ? m.senderNames.get(i) : c != null ? c.name : owner.nickname;
            String avatar = c != null ? c.avatar : owner.icon;
            chat.add(obj("avatar", avatar, "msgSendTime", String.valueOf(x.time), "senderType", x.senderType,
                    "senderUserId", c == null ? String.valueOf(m.owner) : c.senderId(), "senderUserName", name,
                    "text", x.text, "vestName", name, "passVestName", name, "passAvatar", avatar));
        }
        String resource = String.valueOf(m.id);
        boolean mine = viewer != null && viewer.guid == m.owner;
        return obj("memoryId", resource, "ugcId", resource, "title", m.title, "avatar", owner.icon, "avatarUrl", owner.icon,
                "userName", owner.nickname, "characterId", String.valueOf(first.id), "characterName", first.name,
                "characterList", chars, "characterVisibleType", first.visible, "chatList", chat,
                "chatType", m.characters.size() > 1 ? 2 : 1, "commentCount", commentCount(s, BIZ_MEMORY, resource),
                "commentList", hotComments(s, BIZ_MEMORY, resource, viewer), "createTime", String.valueOf(m.createTime),
                "createYourself", mine, "createYourSelf", mine, "hideShare", false, "isTop", m.top ? 1 : 0, "likeCount", (long) m.likes.size(),
                "likeFlag", viewer != null && m.likes.contains(viewer.guid), "loginCheck", viewer != null,
                "allowShare", m.visible == 1 ? 1 : 0, "notAllowShareReason", m.visible == 1 ? null : "私密记忆不能分享",
                "publicSwitch", m.visible == 1, "qurl", s.qurl("virtualChat", "characterIds=" + first.id + "&memoryID=" + m.id),
                "reportUrl", "", "shareUrl", s.qurl("dreamDetail", "memoryId=" + m.id), "visibleType", m.visible,
                "auditStatus", 1, "finalAuditStatus", 1);
    }

    /**
     * Feed items newest first, as {time, item}: public memories and stories of the characters the user
     * chats with (all public ones while they chat with none), less blocked characters.
     */
    private static List<Object[]> feed(Store s, Store.User u) {
        java.util.Set<Long> follow = new java.util.HashSet<>();
        for (Store.Room room : s.rooms.values()) {
            if (room.owner == u.guid) {
                follow.addAll(room.characters);
            }
        }
        List<Object[]> items = new ArrayList<>();
        for (Store.MemoryBook m : s.memories.values()) {
            if (!m.deleted && !m.banned && m.visible == 1 && shows(m.characters, follow, u)) {
                items.add(new Object[]{m.createTime, obj("feedId", m.id, "feedType", 1,
                        "characterList", feedCharacters(s, m.characters, follow, u), "memoryInfo", memoryInfo(s, m, u))});
            }
        }
        for (Store.Story st : s.stories.values()) {
            if (!st.deleted && !st.banned && st.visible == 1 && shows(List.of(st.characterId), follow, u)) {
                Map<String, Object> info = storyView(s, st, u, true);
                info.put("serverLikeUserAvatarList", likeAvatars(s, st.likes));
                items.add(new Object[]{st.createTime, obj("feedId", st.id, "feedType", 2,
                        "characterList", feedCharacters(s, List.of(st.characterId), follow, u), "storyInfo", info)});
            }
        }
        items.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
        return items;
    }

    private static boolean shows(List<Long> characters, java.util.Set<Long> follow, Store.User u) {
        boolean any = follow.isEmpty();
        for (long cid : characters) {
            if (u.bannedCharacters.contains(cid)) {
                return false;
            }
            any |= follow.contains(cid);
        }
        return any;
    }

    private static List<Object> feedCharacters(Store s, List<Long> ids, java.util.Set<Long> follow, Store.User u) {
        List<Object> out = new ArrayList<>();
        for (long cid : ids) {
            Map<String, Object> v = CharacterApi.view(s, s.characters.get(cid), u);
            v.put("isFollow", follow.contains(cid) ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    private static List<String> likeAvatars(Store s, java.util.Set<Long> likes) {
        List<String> out = new ArrayList<>();
        for (long guid : likes) {
            Store.User x = s.userOf(guid);
            if (x != null && out.size() < 5) {
                out.add(x.icon);
            }
        }
        return out;
    }

    private static Map<String, Object> memoryInfo(Store s, Store.MemoryBook m, Store.User viewer) {
        List<Object> msgs = new ArrayList<>();
        for (int i = 0; i < m.msgs.size(); i++) {
            Store.Msg x = m.msgs.get(i);
            msgs.add(obj("text", x.text, "senderType", x.senderType,
                    "senderUserId", x.senderType == 1 ? String.valueOf(m.owner) : "c" + x.characterId,
                    "senderUserName", m.senderNames.get(i), "msgSendTime", String.valueOf(x.time),
                    "vestName", m.senderNames.get(i)));
        }
        List<Object> likers = new ArrayList<>();
        for (long guid : m.likes) {
            likers.add(user(s, guid));
        }
        String resource = String.valueOf(m.id);
        return obj("memoryBookId", resource, "tittle", m.title, "userInfo", user(s, m.owner),
                "likeCount", (long) m.likes.size(), "selfLike", viewer != null && m.likes.contains(viewer.guid) ? 1 : 0,
                "characterIds", m.characters, "createTime", m.createTime, "msgList", msgs, "likeUserList", likers,
                "qurl", s.qurl("dreamDetail", "memoryId=" + m.id), "commentCount", (long) commentCount(s, BIZ_MEMORY, resource),
                "commentList", hotComments(s, BIZ_MEMORY, resource, viewer),
                "serverLikeUserAvatarList", likeAvatars(s, m.likes));
    }
}
