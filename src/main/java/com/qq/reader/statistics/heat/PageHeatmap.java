/*
 * Gson-mapped page response holding the statistics day, the page DAU that divides the DAU-based
 * ratios, and the per-view entries.
 */
package com.qq.reader.statistics.heat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageHeatmap {
    @SerializedName("statis_day")
    public String statisDay;
    @SerializedName("dau")
    public long dau;

    @SerializedName("data")
    public List<ViewHeatmap> viewHeatmaps;

    public static class ExposureUv {
    }
}
