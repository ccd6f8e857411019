/*
 * A ShapeableImageView with setters for one corner radius on all corners and a one-colour border,
 * with every size in pixels.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Image clipped to rounded corners, with an optional border; a radius of half the size gives a
 * circle.
 */
public class RoundImageView extends ShapeableImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(float radius) {
        // Builds a new shape model, so any corner shape set earlier, even from XML, gives way to
        // four equal corners.
        setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCornerSizes(radius).build());
    }

    public void setBorderColor(int color) {
        // The same colour applies in every view state.
        setStrokeColor(ColorStateList.valueOf(color));
    }

    public void setBorderWidth(float width) {
        setStrokeWidth(width);
    }
}
