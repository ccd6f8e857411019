/*
 * Serializable holder for a level string, a qurl, a text and a list of Reward entries, each Reward
 * holding an icon string and a name; every field is nullable, has no default and is set only
 * through setters.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.dreamer;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class IntimacyIncreaseBean implements Serializable {
    @Nullable
    private String level;
    @Nullable
    private String qurl;
    /**
     * May be null, so check before iterating; setRewards keeps the caller's list without copying.
     */
    @Nullable
    private List<Reward> rewards;
    @Nullable
    private String text;

    @Nullable
    public final String getLevel() {
        return this.level;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    @Nullable
    public final List<Reward> getRewards() {
        return this.rewards;
    }

    @Nullable
    public final String getText() {
        return this.text;
    }

    public final void setLevel(@Nullable String level) {
        this.level = level;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setRewards(@Nullable List<Reward> rewards) {
        this.rewards = rewards;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }

    /**
     * Reward is Serializable too, which lets the enclosing bean serialize its rewards list.
     */
    public static final class Reward implements Serializable {
        @Nullable
        private String icon;
        @Nullable
        private String name;

        @Nullable
        public final String getIcon() {
            return this.icon;
        }

        @Nullable
        public final String getName() {
            return this.name;
        }

        public final void setIcon(@Nullable String icon) {
            this.icon = icon;
        }

        public final void setName(@Nullable String name) {
            this.name = name;
        }
    }
}
