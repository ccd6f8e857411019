/*
 * Gson-mapped per-view heatmap entry. It holds the keys that findHeatmapInfo compares with an
 * exposed view's event data (vp against uiname, plus pdid, did, cl, dt and pos) and the UV counts.
 * A match mode of 0 makes its key ignored, and any other value requires equality. UvAllData holds
 * current-version and all-version counts, and applyHeatmapValue picks between them according to
 * the configured range.
 */
package com.qq.reader.statistics.heat;

import com.google.gson.annotations.SerializedName;

public class ViewHeatmap {
    @SerializedName("vp")
    public String viewPath;
    @SerializedName("pdid")
    public String pdid;//采集配置用的pdid
    /**
     * When nonzero, a pdid mismatch stops the whole page scan, not only this entry.
     */
    @SerializedName("pdid_k")
    public int pdidMatchMode;//采集配置用的pdidkind
    @SerializedName("did")
    public String did;//采集配置用的did
    @SerializedName("did_k")
    public int didMatchMode;//采集配置用的didkind
    @SerializedName("cl")
    public String clickLabel;//采集配置用的clickLabel
    @SerializedName("dt")
    public String dataTime;//采集配置用的dt
    @SerializedName("pos")
    public String pos;//采集配置用的pos
    @SerializedName("pos_k")
    public int posMatchMode;//采集配置用的posKind
    @SerializedName("data")
    public UvAllData uvData;

    /**
     * Either bucket may be absent; applyHeatmapValue then leaves the entry without text or ratio
     * for that range.
     */
    public static class UvAllData {
        /**
         * 当前版本的uv和dau
         */
        @SerializedName("version")
        public UvVersionData versionUv;
        /**
         * 累计版本的uv和dau
         */
        @SerializedName("total")
        public UvVersionData totalUv;

        public static class UvVersionData {
            @SerializedName("bguv")
            public long bgUv;//曝光uv
            @SerializedName("djuv")
            public long dauUv;//djUV
        }
    }
}
