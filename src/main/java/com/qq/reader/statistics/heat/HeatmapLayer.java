/*
 * Full-size View that paints the heatmap overlay. It draws a header with the data time and DAU,
 * then, for each view entry, an optional outline, a translucent fill coloured by the entry's
 * ratio, and the entry's text. Callers feed it through updateHeatmap or clearHeatmap, which
 * replace the contents of the single PageHeatmapInfo and invalidate, so the next onDraw reads the
 * new list. A null entry list suppresses the whole drawing, header included.
 */
package com.qq.reader.statistics.heat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.selector.R;
import com.qq.reader.statistics.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class HeatmapLayer extends View {
    static class PageHeatmapInfo {
        /**
         * Shown verbatim in the header, so an empty string prints the label with no value.
         */
        private String dataTime = "";
        private String dau = "";
        private List<ViewHeatmapInfo> viewInfos = null;

        List<ViewHeatmapInfo> getViewInfos() {
            return viewInfos;
        }

        void setDau(String dau) {
            this.dau = dau;
        }

        void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }


        /**
         * Copies the caller's entries into a list this object owns, so later changes to the
         * caller's list do not alter what is drawn. Passing null drops the list, and onDraw then
         * draws nothing at all.
         */
        void setViewInfos(List<ViewHeatmapInfo> viewInfos) {
            if (viewInfos != null) {
                if (this.viewInfos == null) {
                    this.viewInfos = new ArrayList<>();
                }
                this.viewInfos.clear();
                this.viewInfos.addAll(viewInfos);
            } else {
                this.viewInfos = null;
            }
        }
    }

    /**
     * One drawable entry: screen bounds, label text, a ratio that picks the fill colour, and
     * whether an outline is drawn.
     */
    static class ViewHeatmapInfo {
        private Rect bounds = new Rect();
        private String text = "";
        private float ratio = 0;
        private boolean highlighted = false;

        float getRatio() {
            return ratio;
        }

        Rect getBounds() {
            return bounds;
        }

        String getText() {
            return text;
        }

        boolean isHighlighted() {
            return highlighted;
        }

        void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        void setRatio(float ratio) {
            this.ratio = ratio;
        }

        /**
         * Copies the rectangle's values into this entry's own Rect, so the caller may reuse or
         * change its Rect afterwards.
         */
        void setBounds(Rect rect) {
            bounds.set(rect);
        }

        void setText(String text) {
            this.text = text;
        }
    }

    private PageHeatmapInfo pageInfo = new PageHeatmapInfo();

    /**
     * Stroke style serves two uses: it outlines highlighted bounds, and the same paint draws
     * outlined header and label text.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint();

    public HeatmapLayer(Context context) {
        super(context);
        initPaints(context);
    }

    public HeatmapLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public HeatmapLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.text_size_normal));
        textPaint.setColor(ContextCompat.getColor(context, R.color.spd_selector_text_color_normal));

        fillPaint.setStyle(Paint.Style.FILL);

        // The View is marked disabled.
        setEnabled(false);
    }

    /**
     * Empties the header values and sets the entry list to null, so the next frame draws nothing.
     */
    public void clearHeatmap() {
        pageInfo.setDataTime("");
        pageInfo.setDau("");
        pageInfo.setViewInfos(null);
        invalidate();
    }

    public void updateHeatmap(String dataTime, String dau, List<ViewHeatmapInfo> viewInfos) {
        pageInfo.setDataTime(dataTime);
        pageInfo.setDau(dau);
        pageInfo.setViewInfos(viewInfos);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null list, as left by clearHeatmap, skips even the header; an empty list still draws
        // the header.
        if (pageInfo == null || pageInfo.getViewInfos() == null) {
            return;
        }

        try {
            // Header baselines sit at x 0 and at y 100 and y 200 pixels in the layer.
            canvas.drawText("数据时间：" + pageInfo.dataTime, 0, 100, textPaint);
            canvas.drawText("DAU：" + pageInfo.dau, 0, 200, textPaint);

            for (ViewHeatmapInfo viewHeatmapInfo : pageInfo.getViewInfos()) {
                // The outline does not depend on the ratio, so highlighted entries with no data
                // still get a frame.
                if (viewHeatmapInfo.isHighlighted()) {
                    canvas.drawRect(viewHeatmapInfo.getBounds(), textPaint);
                }

                // A zero ratio or empty text, which applyHeatmapValue leaves when data is missing,
                // means no fill and no label.
                if (viewHeatmapInfo.getRatio() == 0 || TextUtils.isEmpty(viewHeatmapInfo.getText())) {
                    continue;
                }

                // ColorUtil blends green, yellow and red according to the ratio, which callers
                // keep at or below 1.
                fillPaint.setColor(ColorUtil.blendThreeColors(Color.GREEN, Color.YELLOW, Color.RED, viewHeatmapInfo.getRatio()));
                // Alpha must be set after setColor, because setColor also replaces the alpha. 153
                // of 255 gives about 60% opacity, so the view below stays visible.
                fillPaint.setAlpha(153);
                canvas.drawRect(viewHeatmapInfo.getBounds(), fillPaint);

                // With the paint's default left alignment, the text starts at the rect centre
                // instead of being centred on it, and its baseline is at the vertical centre.
                canvas.drawText(viewHeatmapInfo.getText(), viewHeatmapInfo.getBounds().centerX(), viewHeatmapInfo.getBounds().centerY(), textPaint);
            }
        } catch (Exception e) {
            // An exception on any entry abandons the rest of that frame, and the error is only
            // printed.
            e.printStackTrace();
        }
    }
}
