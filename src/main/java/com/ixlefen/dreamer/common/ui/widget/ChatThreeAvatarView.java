/*
 * setAvatarList replaces the children with one RoundImageView per URL, at most three, and starts
 * loading each image. Sizes come from the smaller side of the view: one avatar gets the whole
 * side, two or three get half of it, and each radius is half the size so the images are circles.
 * onLayout puts two avatars side by side, centred vertically, and three as one centred on top with
 * two below.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.component.imageloader.YWImageLoader;

import java.util.List;

/**
 * A group's avatar: up to three member avatars as circles, one filling the view, two side by side,
 * or three in a triangle.
 */
public class ChatThreeAvatarView extends ViewGroup {

    private static final int MAX_AVATARS = 3;

    public ChatThreeAvatarView(Context context) {
        super(context);
    }

    public ChatThreeAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null or empty shows nothing; entries past the third are left out.
     */
    public void setAvatarList(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        for (int i = 0; i < Math.min(urls.size(), MAX_AVATARS); i++) {
            RoundImageView avatar = new RoundImageView(getContext());
            avatar.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            addView(avatar);
            YWImageLoader.displayImage(avatar, urls.get(i));
        }
        requestLayout();
    }

    private int avatarSize(int width) {
        // Example: a 100px view gives 100 for one avatar and 50 each for two or three.
        return getChildCount() <= 1 ? width : width / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure sets this view's own size first, and the square taken is the smaller of
        // its width and height.
        int size = avatarSize(Math.min(getMeasuredWidth(), getMeasuredHeight()));
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            ((RoundImageView) getChildAt(i)).setRadius(size / 2f);
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = Math.min(r - l, b - t);
        int size = avatarSize(width);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int left;
            int top;
            if (count == 1) {
                left = 0;
                top = 0;
            } else if (count == 2) {
                // With size 50: (0,25) and (50,25), centred vertically in a 100px square.
                left = i * size;
                top = size / 2;
            } else {
                // With size 50: first at (25,0), second at (0,50), third at (50,50).
                left = i == 0 ? size / 2 : (i - 1) * size;
                top = i == 0 ? 0 : size;
            }
            View child = getChildAt(i);
            child.layout(left, top, left + size, top + size);
        }
    }
}
