/*
 * Mutable heatmap settings whose package-private fields the controller's listeners write and the
 * refresh and matching code reads. They control whether the overlay is on, which UV ratio is
 * shown, whether current-version or all-version counts are used, and whether matched views are
 * outlined.
 */
package com.qq.reader.statistics.heat;

/**
 * 标记视图全局配置
 */
class HeatmapConfig {
    boolean enabled;
    HeatmapType heatmapType;
    HeatmapRange heatmapRange;
    boolean showSelect;

    public enum HeatmapType {
        /**
         * 曝光UV/DAU
         *
         */
        EXPOSURE_TO_DAU,

        /**
         * 点击UV/DAU
         *
         */
        CLICK_TO_DAU,

        /**
         * 点击UV/曝光UV
         */
        CLICK_TO_EXPOSURE
    }

    public enum HeatmapRange {
        ALL_VERSION,
        CUR_VERSION
    }

    /**
     * Defaults are overlay off, click UV against DAU, all versions, and no outlines.
     */
    HeatmapConfig() {
        enabled = false;
        heatmapType = HeatmapType.CLICK_TO_DAU;
        heatmapRange = HeatmapRange.ALL_VERSION;
        showSelect = false;
    }
}
