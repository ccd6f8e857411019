// Stand-in for the captcha SDK, which needs its captcha web service: the captcha page's web view, drawn with
// rounded corners.
package com.tencent.captchasdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

public class RoundWebView extends WebView {
    private final Path clip = new Path();

    public RoundWebView(Context context) {
        super(context);
    }

    public void setRadius(float width, float height, float radius) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!clip.isEmpty()) {
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
