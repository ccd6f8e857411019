/*
 * Holds the profile data that fetchPersonInfo returns: the user's own details in User, a medal
 * count with the first medal's icon, and menu entries wrapped in MenuList. Every class here
 * implements Serializable, so a whole PersonInfo can be written out by Java serialization together
 * with its nested objects.
 */
package com.ixlefen.dreamer.mineimpl.mine.model;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PersonInfo implements Serializable {

    @Nullable
    private String firstMedalIcon;

    /**
     * Boxed, so null and zero are separate states.
     */
    @Nullable
    private Integer medalCount;

    /**
     * Wrapped in MenuList rather than held as a bare List, so the entries sit one level deeper and
     * are read with getMenu().getList().
     */
    @Nullable
    private MenuList menu;

    @Nullable
    private User user;

    @Nullable
    public final String getFirstMedalIcon() {
        return firstMedalIcon;
    }

    @Nullable
    public final Integer getMedalCount() {
        return medalCount;
    }

    @Nullable
    public final MenuList getMenu() {
        return menu;
    }

    @Nullable
    public final User getUser() {
        return user;
    }

    public final void setFirstMedalIcon(@Nullable String firstMedalIcon) {
        this.firstMedalIcon = firstMedalIcon;
    }

    public final void setMedalCount(@Nullable Integer medalCount) {
        this.medalCount = medalCount;
    }

    /**
     * The parameter is named menuList, but it replaces the menu field; passing null clears it.
     */
    public final void setMenu(@Nullable MenuList menuList) {
        menu = menuList;
    }

    public final void setUser(@Nullable User user) {
        this.user = user;
    }

    /**
     * One menu entry with a title, subtitle, icon, numeric type and an optional balance; every
     * field is a reference type and may be null.
     */
    public static final class Menu implements Serializable {

        /**
         * Integer, so an entry without a balance can keep null apart from a balance of zero.
         */
        @Nullable
        private Integer balance;

        @Nullable
        private String icon;

        @Nullable
        private String subTitle;

        @Nullable
        private String title;

        @Nullable
        private Integer type;

        @Nullable
        public final Integer getBalance() {
            return balance;
        }

        @Nullable
        public final String getIcon() {
            return icon;
        }

        @Nullable
        public final String getSubTitle() {
            return subTitle;
        }

        @Nullable
        public final String getTitle() {
            return title;
        }

        @Nullable
        public final Integer getType() {
            return type;
        }

        public final void setBalance(@Nullable Integer balance) {
            this.balance = balance;
        }

        public final void setIcon(@Nullable String icon) {
            this.icon = icon;
        }

        public final void setSubTitle(@Nullable String subTitle) {
            this.subTitle = subTitle;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }

        public final void setType(@Nullable Integer type) {
            this.type = type;
        }
    }

    /**
     * Serialization reaches the entries only if the concrete List assigned here is itself
     * serializable, as ArrayList is; a list that is not makes writing the PersonInfo fail with
     * NotSerializableException.
     */
    public static final class MenuList implements Serializable {

        @Nullable
        private List<Menu> list;

        @Nullable
        public final List<Menu> getList() {
            return list;
        }

        public final void setList(@Nullable List<Menu> list) {
            this.list = list;
        }
    }

    /**
     * Holds the user's guid, icon, intro and nickname, together with a separate review icon and
     * review status; each field has its own setter and may be null.
     */
    public static final class User implements Serializable {

        @Nullable
        private String guid;

        @Nullable
        private String icon;

        @Nullable
        private String intro;

        @Nullable
        private String nickName;

        /**
         * Long rather than long, so the field can be null when no update time is present.
         */
        @Nullable
        private Long nickNameLastUpdateTime;

        @Nullable
        private String reviewIcon;

        /**
         * Kept as a nullable Integer; this class gives no meaning to its values, so callers must
         * handle null as well as any number.
         */
        @Nullable
        private Integer reviewStatus;

        @Nullable
        public final String getGuid() {
            return guid;
        }

        @Nullable
        public final String getIcon() {
            return icon;
        }

        @Nullable
        public final String getIntro() {
            return intro;
        }

        @Nullable
        public final String getNickName() {
            return nickName;
        }

        @Nullable
        public final Long getNickNameLastUpdateTime() {
            return nickNameLastUpdateTime;
        }

        @Nullable
        public final String getReviewIcon() {
            return reviewIcon;
        }

        @Nullable
        public final Integer getReviewStatus() {
            return reviewStatus;
        }

        public final void setGuid(@Nullable String guid) {
            this.guid = guid;
        }

        public final void setIcon(@Nullable String icon) {
            this.icon = icon;
        }

        public final void setIntro(@Nullable String intro) {
            this.intro = intro;
        }

        public final void setNickName(@Nullable String nickName) {
            this.nickName = nickName;
        }

        public final void setNickNameLastUpdateTime(@Nullable Long nickNameLastUpdateTime) {
            this.nickNameLastUpdateTime = nickNameLastUpdateTime;
        }

        public final void setReviewIcon(@Nullable String reviewIcon) {
            this.reviewIcon = reviewIcon;
        }

        public final void setReviewStatus(@Nullable Integer reviewStatus) {
            this.reviewStatus = reviewStatus;
        }
    }
}
