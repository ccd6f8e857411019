/*
 * Holds one search ranking block: a title, a description and a list of ranked entries, each with a
 * logo, title, subtitle, jump URL and an extra holding a load count. Every field may be null and
 * is reached only through plain getters and setters, with no checks and no copying, so getList
 * returns the stored list itself.
 */
package com.xx.reader.virtualcharacter.ui.search;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Both nested types implement Serializable too, because writing an object whose non-null field
 * holds a non-serializable type throws NotSerializableException.
 */
public final class SearchRankData implements Serializable {
    @Nullable
    private String desc;

    @Nullable
    private List<RankItem> list;

    @Nullable
    private String title;

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    @Nullable
    public final List<RankItem> getList() {
        return this.list;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public final void setList(@Nullable List<RankItem> list) {
        this.list = list;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * Values are stored as given; nothing here checks that qurl or logo is well formed.
     */
    public final static class RankItem implements Serializable {

        @Nullable
        private String logo;

        @Nullable
        private String qurl;

        @Nullable
        private Ext showExt;

        @Nullable
        private String subTitle;

        @Nullable
        private String title;

        @Nullable
        public final String getLogo() {
            return logo;
        }

        @Nullable
        public final String getQurl() {
            return qurl;
        }

        @Nullable
        public final Ext getShowExt() {
            return showExt;
        }

        @Nullable
        public final String getSubTitle() {
            return subTitle;
        }

        @Nullable
        public final String getTitle() {
            return title;
        }

        public final void setLogo(@Nullable String logo) {
            this.logo = logo;
        }

        public final void setQurl(@Nullable String qurl) {
            this.qurl = qurl;
        }

        public final void setShowExt(@Nullable Ext ext) {
            this.showExt = ext;
        }

        public final void setSubTitle(@Nullable String subTitle) {
            this.subTitle = subTitle;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }

        /**
         * loadCount is a primitive, so it reads as 0 when never set.
         */
        public final static class Ext implements Serializable {

            private int loadCount;

            public final int getLoadCount() {
                return loadCount;
            }

            public final void setLoadCount(int loadCount) {
                this.loadCount = loadCount;
            }
        }
    }
}
