// Stand-in for the chat UI kit's core (tuicore) image view with rounded corners.
package com.tencent.qcloud.tuicore.component;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

public class RoundCornerImageView extends AppCompatImageView {
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius here is a fixed 8dp, unlike the kit's view, which takes its corner radii from
        // XML attributes.
        final int radius = ScreenUtil.getPxByDp(8);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
