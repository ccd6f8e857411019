// Stands for the model behind the app's server that writes text (see DreamerBackend): generated character
// settings and prologues, character replies and suggested replies, all computed from their inputs.
package com.ixlefen.dreamer.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ixlefen.dreamer.backend.DreamerBackend.obj;

/**
 * Text is put together from the input (the user's words, the character's name, identity, setting, tags
 * and prologue) and fixed phrase lists; a seed picks among the phrases, so one input gives one answer.
 */
final class Texts {
    private static final String[][] IDENTITIES = {
            {"神秘的占星师", "会魔法的猫", "来自未来的机器人", "守护森林的精灵"},
            {"沉默寡言的剑客", "温柔的学长", "天才黑客", "落魄的贵族少爷"},
            {"活泼的邻家女孩", "高冷的大小姐", "爱画画的插画师", "江湖女侠"}};
    private static final String[] TRAITS = {"说话温柔", "喜欢开玩笑", "有点毒舌", "总是很认真", "嘴硬心软", "爱讲道理"};
    private static final String[] HOBBIES = {"看星星", "做甜点", "读推理小说", "练剑", "收集旧唱片", "写诗"};
    private static final String[] SCENES = {"雨夜的街角", "安静的图书馆", "热闹的集市", "海边的小屋", "深夜的天台"};
    private static final String[] STYLES = {"清新日系", "国风水墨", "赛博朋克", "厚涂写实"};
    private static final String[] MOODS = {"笑着", "想了想", "轻轻点头", "挑了挑眉", "认真地看着你"};

    private Texts() {
    }

    private static String pick(String[] list, long seed) {
        return list[(int) Math.floorMod(seed, (long) list.length)];
    }

    static long seed(String... parts) {
        long h = 17;
        for (String p : parts) {
            h = h * 31 + (p == null ? 0 : p.hashCode());
        }
        return h;
    }

    static String identity(int sex, long seed) {
        return pick(IDENTITIES[Math.max(0, Math.min(2, sex))], seed);
    }

    static String setting(int sex, String identity, long seed) {
        return (sex == 1 ? "他" : sex == 2 ? "她" : "TA") + "是一位" + identity + "，" + pick(TRAITS, seed)
                + "，平时喜欢" + pick(HOBBIES, seed / 7) + "。";
    }

    static String prologue(String name, String identity, long seed) {
        return "（" + pick(SCENES, seed) + "）你好呀，我是" + name + "，" + (identity == null ? "" : identity)
                + "。今天想聊点什么？";
    }

    /**
     * The answer of autoGeneration: text of the asked type (1 identity, 2 setting, 3 image description,
     * 4 prologue, 6 image style) plus the form's defaults and limits.
     */
    static Map<String, Object> generated(int type, int sex, String identity, String extId, long seed, String base) {
        String id = identity == null || identity.isEmpty() ? identity(sex, seed) : identity;
        String text;
        switch (type) {
            case 1:
                text = identity(sex, seed);
                break;
            case 2:
                text = setting(sex, id, seed);
                break;
            case 3:
                text = id + "，" + pick(SCENES, seed) + "，" + pick(STYLES, seed / 3) + "风格的半身像";
                break;
            case 4:
                text = prologue(extId == null || extId.isEmpty() ? "你的新朋友" : extId, id, seed);
                break;
            case 6:
                text = pick(STYLES, seed);
                break;
            default:
                text = "";
        }
        List<Object> styles = new ArrayList<>();
        for (int g = 0; g <= 2; g++) {
            List<Object> detail = new ArrayList<>();
            for (int i = 0; i < STYLES.length; i++) {
                detail.add(obj("styleId", g + "-" + i, "styleName", STYLES[i],
                        "styleImageUrl", base + "img/style/" + g + "-" + i + ".png"));
            }
            styles.add(obj("genderType", g, "styleDetailList", detail));
        }
        return obj("type", type, "text", text, "defaultNickNameText", "给角色起个名字",
                "defaultIdentityText", "例如：" + identity(sex, seed + 1),
                "defaultOtherSettingText", "描述角色的性格、爱好和经历",
                "defaultReferCelebrityText", "可填写参考的人物", "defaultPrologueText", "角色见到你时说的第一句话",
                "defaultImageSettingText", "描述角色的外貌", "limitOtherSettingNum", CharacterApi.LIMIT_SETTING,
                "limitIdentityNum", CharacterApi.LIMIT_IDENTITY, "limitPrologueNum", CharacterApi.LIMIT_PROLOGUE,
                "tagMaxLimit", CharacterApi.TAG_MAX, "limitChangePhotoNum", CharacterApi.IMAGES_PER_GENERATION,
                "imageCutHeightlocation", 30, "allStyleList", styles);
    }

    /** The key phrase of a message: its last clause, without punctuation. */
    static String topic(String text) {
        String t = text.trim().replaceAll("[？?！!。，,~～.…]+$", "");
        String[] parts = t.split("[，,。！!？?；;\\s]+");
        String last = parts.length == 0 ? t : parts[parts.length - 1];
        return last.length() > 12 ? last.substring(last.length() - 12) : last;
    }

    /** A character's reply to the user's text, from the text and the character's data. */
    static String reply(Store.Character c, String userName, String text, int turn) {
        String t = text.trim();
        String topic = topic(t);
        long seed = seed(c.name, t) + turn;
        String mood = pick(MOODS, seed);
        String lower = t.toLowerCase();
        if (t.isEmpty()) {
            return "（" + mood + "）" + userName + "，你怎么不说话呀？";
        }
        if (lower.contains("你好") || lower.contains("hi") || lower.contains("hello") || lower.contains("在吗")) {
            return "（" + mood + "）" + userName + "你好！我是" + c.name + "，" + c.identity + "。很高兴见到你。";
        }
        if (t.contains("你是谁") || t.contains("介绍")) {
            return "我是" + c.name + "，" + c.identity + "。" + (c.otherSetting == null ? "" : c.otherSetting);
        }
        if (t.contains("?") || t.contains("？") || t.contains("吗") || t.contains("什么") || t.contains("怎么")) {
            return "（" + mood + "）关于「" + topic + "」，作为" + c.identity + "，我的看法是：慢慢来，答案总会出现的。";
        }
        if (t.contains("喜欢") || t.contains("爱")) {
            return "（" + mood + "）" + userName + "说喜欢" + topicAfter(t, "喜欢") + "？我也想多了解一点。";
        }
        if (!c.tags.isEmpty() && t.contains(c.tags.get(0))) {
            return "说到" + c.tags.get(0) + "，那可是我最熟悉的事了。";
        }
        return "（" + mood + "）「" + topic + "」……" + userName + "，再多和我说说吧。";
    }

    private static String topicAfter(String t, String word) {
        int i = t.indexOf(word);
        String rest = i < 0 ? "" : t.substring(i + word.length()).replaceAll("[？?！!。，,]+.*$", "");
        return rest.isEmpty() ? "这些" : rest;
    }

    /** Other ways the character could have said it, offered when the user changes the reply. */
    static List<String> alternatives(Store.Character c, String userText, String reply) {
        String topic = topic(userText);
        List<String> list = new ArrayList<>();
        list.add(reply);
        list.add("嗯……「" + topic + "」吗？让我想想该怎么回答你。");
        list.add("作为" + c.identity + "，我想说：关于「" + topic + "」，我们可以一起慢慢聊。");
        return list;
    }

    /** Suggested replies for the user, from the last thing a character said. */
    static List<String> whisper(String lastCharacterText, String characterName) {
        String topic = lastCharacterText == null ? "" : topic(lastCharacterText);
        List<String> list = new ArrayList<>();
        list.add(topic.isEmpty() ? "你好，" + characterName + "！" : "你刚才说的「" + topic + "」是什么意思？");
        list.add("能再多讲讲你自己吗，" + characterName + "？");
        list.add("我今天过得还不错，你呢？");
        return list;
    }
}
