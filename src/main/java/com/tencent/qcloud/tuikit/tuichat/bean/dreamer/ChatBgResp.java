/*
 * Models a chat background response: a list of Bg entries and a ClickDesc of text strings plus a
 * qurl. Bg turns its integer flags into boolean checks (usable, expired, in use, default) and
 * defines equality by picName alone, so lists and hash sets compare entries by that one field.
 * Unlike the bean classes it is not Serializable and carries no null annotations.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.dreamer;

import java.util.List;
import java.util.Objects;

public class ChatBgResp {
    private ClickDesc clickDesc;
    /**
     * Stored and returned by reference; getList returns null until setList is called.
     */
    private List<Bg> list;
    private String qurl;

    public ClickDesc getClickDesc() {
        return clickDesc;
    }

    public List<Bg> getList() {
        return list;
    }

    public void setClickDesc(ClickDesc clickDesc) {
        this.clickDesc = clickDesc;
    }

    public void setList(List<Bg> list) {
        this.list = list;
    }

    /**
     * Bg keeps its flags as ints; the helper methods below test them against 1 or 0.
     */
    public static class Bg {
        public static final int BACKGROUND_IN_USE = 1;
        /**
         * Defaults to false and is a separate flag from inUse; setting one never changes the
         * other.
         */
        private boolean selected = false;
        private String backgroundDarkUrl;
        private String backgroundUrl;
        private String picBackgroundDesc;
        private String id;
        private String picName;
        private String picSubTitle;
        private String picTitle;
        private String spuId;
        private String stateDesc;
        private int backgroundType;
        private int canUse;
        private int expired;
        private int inUse;
        /**
         * Starts at 1, so a Bg whose scope is never set still reports 1.
         */
        private int supportScope = 1;

        /**
         * True only when canUse is exactly 1; 0, 2 or any other value yields false.
         */
        public boolean couldUse() {
            return canUse == 1;
        }

        @Override
        public boolean equals(Object o) {
            // Compares only picName, so two entries with different ids but the same picName are
            // equal, and two with null picName are equal too; the getClass check means a subclass
            // instance never equals a Bg.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Bg bg = (Bg) o;
            return Objects.equals(picName, bg.picName);
        }

        public String getBackgroundDarkUrl() {
            return backgroundDarkUrl;
        }

        public int getBackgroundType() {
            return backgroundType;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public int getCanUse() {
            return canUse;
        }

        public int getExpired() {
            return expired;
        }

        public String getId() {
            return id;
        }

        public int getInUse() {
            return inUse;
        }

        public String getPicBackgroundDesc() {
            return picBackgroundDesc;
        }

        public String getPicName() {
            return picName;
        }

        public String getPicSubTitle() {
            return picSubTitle;
        }

        public String getPicTitle() {
            return picTitle;
        }

        public boolean getSelected() {
            return selected;
        }

        public String getSpuId() {
            return spuId;
        }

        public String getStateDesc() {
            return stateDesc;
        }

        public int getSupportScope() {
            return supportScope;
        }

        @Override
        public int hashCode() {
            // Hashes picName alone to stay consistent with equals; changing picName while the Bg
            // sits in a HashSet or as a HashMap key makes it unfindable.
            return Objects.hash(picName);
        }

        /**
         * backgroundType defaults to 0, so a Bg whose type is never set counts as default.
         */
        public boolean isDefaultBg() {
            return backgroundType == 0;
        }

        /**
         * True only for expired == 1; an unset field (0) means not expired.
         */
        public boolean isExpired() {
            return expired == 1;
        }

        /**
         * Compares against BACKGROUND_IN_USE (1), so inUse of 0 or 2 returns false.
         */
        public boolean isUsing() {
            return inUse == BACKGROUND_IN_USE;
        }

        public void setBackgroundDarkUrl(String backgroundDarkUrl) {
            this.backgroundDarkUrl = backgroundDarkUrl;
        }

        public void setBackgroundType(int backgroundType) {
            this.backgroundType = backgroundType;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public void setCanUse(int canUse) {
            this.canUse = canUse;
        }

        public void setExpired(int expired) {
            this.expired = expired;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInUse(int inUse) {
            this.inUse = inUse;
        }

        public void setPicBackgroundDesc(String picBackgroundDesc) {
            this.picBackgroundDesc = picBackgroundDesc;
        }

        public void setPicName(String picName) {
            this.picName = picName;
        }

        public void setPicSubTitle(String picSubTitle) {
            this.picSubTitle = picSubTitle;
        }

        public void setPicTitle(String picTitle) {
            this.picTitle = picTitle;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public void setStateDesc(String stateDesc) {
            this.stateDesc = stateDesc;
        }

        public void setSupportScope(int supportScope) {
            this.supportScope = supportScope;
        }
    }

    /**
     * Holds two text strings and a qurl with no logic; every field is null until set.
     */
    public static class ClickDesc {
        private String canNotSubTitle;
        private String canNotTitle;
        private String qurl;

        public String getCanNotSubTitle() {
            return canNotSubTitle;
        }

        public String getCanNotTitle() {
            return canNotTitle;
        }

        public String getQurl() {
            return qurl;
        }

        public void setCanNotSubTitle(String canNotSubTitle) {
            this.canNotSubTitle = canNotSubTitle;
        }

        public void setCanNotTitle(String canNotTitle) {
            this.canNotTitle = canNotTitle;
        }

        public void setQurl(String qurl) {
            this.qurl = qurl;
        }
    }
}
