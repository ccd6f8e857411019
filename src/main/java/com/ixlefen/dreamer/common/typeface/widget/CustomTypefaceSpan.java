/*
 * Span that sets a given Typeface on the text paint for both measuring and drawing. It fakes bold
 * or italic when the surrounding style asks for one that the typeface lacks.
 */
package com.ixlefen.dreamer.common.typeface.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    private Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private void applyTypeface(Paint paint) {
        // A null typeface leaves the paint untouched, including its fake bold and skew settings.
        if (typeface == null) return;

        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        // Keeps the style bits of the old paint that the new typeface lacks. For example, an old
        // BOLD_ITALIC (3) over a plain typeface (0) gives 3, so both fake bold and the -0.25 skew
        // are applied.
        int fakeStyle = oldStyle & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);

    }


    @Override
    public void updateMeasureState(TextPaint p) {
        applyTypeface(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp);
    }
}
