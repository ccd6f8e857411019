/*
 * Contract for deciding whether a view is a heatmap target and for supplying the overlay and
 * controller views.
 */
package com.qq.reader.statistics.heat;

import android.content.Context;
import android.view.View;

public interface HeatmapManager {
    boolean isHeatmapTarget(View view);

    View getHeatmapLayer(Context context);

    View getControllerView(Context context);
}
