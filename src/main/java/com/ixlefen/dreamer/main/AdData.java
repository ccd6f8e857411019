/*
 * Serializable holders for the ad lists that MainInterface.getAdList returns inside NetResult.
 * Each AdData pairs a pid with a nullable list of AdItem entries, and each AdItem may carry a
 * Frequency with a period and a times count. The classes only hold values, with plain getters and
 * setters. They have no checks and no defaults beyond Java's zero and null.
 */
package com.ixlefen.dreamer.main;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure, and
 * adding or renaming fields changes it.
 */
public final class AdData implements Serializable {
    @Nullable
    private List<AdItem> ads;

    /**
     * Zero until setPid is called.
     */
    private long pid;

    @Nullable
    public final List<AdItem> getAds() {
        return this.ads;
    }

    public final long getPid() {
        return this.pid;
    }

    public final void setAds(@Nullable List<AdItem> ads) {
        this.ads = ads;
    }

    public final void setPid(long pid) {
        this.pid = pid;
    }

    /**
     * Static nested, so it serializes without an enclosing AdData. Its primitive fields read 0
     * until set, and its String and Frequency fields read null.
     */
    public static final class AdItem implements Serializable {
        /**
         * beginTime and endTime are stored exactly as given, with no check that the begin time
         * comes before the end time.
         */
        private long beginTime;

        @Nullable
        private String content;

        @Nullable
        private String destIntro;

        @Nullable
        private String destUrl;

        private long endTime;

        /**
         * Null when no frequency was set; getFrequency hands back this same object, so changes
         * made through it affect this item.
         */
        @Nullable
        private Frequency frequency;

        private long id;

        private int last;

        /**
         * linkType and resourceType are raw ints stored without any range check.
         */
        private int linkType;

        private int priority;

        private int resourceType;

        @Nullable
        private String resourceUrl;

        @Nullable
        private String title;

        public final long getBeginTime() {
            return this.beginTime;
        }

        @Nullable
        public final String getContent() {
            return this.content;
        }

        @Nullable
        public final String getDestIntro() {
            return this.destIntro;
        }

        @Nullable
        public final String getDestUrl() {
            return this.destUrl;
        }

        public final long getEndTime() {
            return this.endTime;
        }

        @Nullable
        public final Frequency getFrequency() {
            return this.frequency;
        }

        public final long getId() {
            return this.id;
        }

        public final int getLast() {
            return this.last;
        }

        public final int getLinkType() {
            return this.linkType;
        }

        public final int getPriority() {
            return this.priority;
        }

        public final int getResourceType() {
            return this.resourceType;
        }

        @Nullable
        public final String getResourceUrl() {
            return this.resourceUrl;
        }

        @Nullable
        public final String getTitle() {
            return this.title;
        }

        public final void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public final void setContent(@Nullable String content) {
            this.content = content;
        }

        public final void setDestIntro(@Nullable String destIntro) {
            this.destIntro = destIntro;
        }

        public final void setDestUrl(@Nullable String destUrl) {
            this.destUrl = destUrl;
        }

        public final void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public final void setFrequency(@Nullable Frequency frequency) {
            this.frequency = frequency;
        }

        public final void setId(long id) {
            this.id = id;
        }

        public final void setLast(int last) {
            this.last = last;
        }

        public final void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public final void setPriority(int priority) {
            this.priority = priority;
        }

        public final void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public final void setResourceUrl(@Nullable String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }

        /**
         * Both counts default to 0 and accept any int, including negative values.
         */
        public static final class Frequency implements Serializable {
            private int period;

            private int times;

            public final int getPeriod() {
                return this.period;
            }

            public final int getTimes() {
                return this.times;
            }

            public final void setPeriod(int period) {
                this.period = period;
            }

            public final void setTimes(int times) {
                this.times = times;
            }
        }
    }
}
