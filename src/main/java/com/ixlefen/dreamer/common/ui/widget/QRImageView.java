/*
 * Draws an image with its four corners cut to a quarter circle and an optional rounded stroke
 * outline on top. Radius, border width and colour come from XML attributes, with dimension and
 * colour resources as defaults, and are read once in initAttributes from each constructor.
 * onLayout sizes the bounds rectangle, which onDraw uses both as the offscreen layer area and as
 * the outline rectangle, so correct drawing needs a layout pass first. The corner path builders
 * read the current view size on every draw.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.qq.reader.statistics.hook.view.HookAppCompatImageView;
import com.ixlefen.dreamer.common.R;

public class QRImageView extends HookAppCompatImageView {

  /**
   * Corner radius in pixels; zero or less skips the corner cutting in onDraw, but the value is
   * still passed to drawRoundRect for the outline.
   */
  private float roundRadius;
  private float borderWidth, shadowWidth, shadowHeight;
  private Drawable shadowDrawable;
  private Paint fillPaint = new Paint();
  private RectF bounds = new RectF();
  private int borderColor = 0;
  private Paint borderPaint = new Paint();

  public QRImageView(Context context) {
    super(context);
    initAttributes(context, null, 0);
  }

  /**
   * Shadow sizes and the shadow drawable always come from resources. The paints are configured
   * last because they copy borderWidth and borderColor as they stand at that moment.
   */
  private void initAttributes(Context context, AttributeSet attributeSet, int defStyle) {
    if (attributeSet != null) {
      final TypedArray typedArray = context
          .obtainStyledAttributes(attributeSet, R.styleable.QRImageView, defStyle, 0);
      roundRadius = typedArray
          .getDimension(R.styleable.QRImageView_viewRoundRadius, getResources()
              .getDimension(R.dimen.common_cover_round_radius));
      borderWidth = typedArray
          .getDimension(R.styleable.QRImageView_viewBorderWidth, getResources()
              .getDimension(R.dimen.common_cover_border_width));
      borderColor = typedArray
          .getColor(R.styleable.QRImageView_viewBorderColor, getResources()
              .getColor(R.color.common_cover_bound_stroke_color));
    } else {
      roundRadius = getResources().getDimension(R.dimen.common_cover_round_radius);
      borderWidth = getResources().getDimension(R.dimen.common_cover_border_width);
      borderColor = getResources()
          .getColor(R.color.common_cover_bound_stroke_color);
    }
    shadowWidth = getResources().
        getDimension(R.dimen.common_cover_shadow_width);
    shadowHeight = getResources().
        getDimension(R.dimen.common_cover_shadow_height);
    shadowDrawable = getContext().getResources().getDrawable(R.drawable.common_cover_shadow);
    initFillPaint();
    initBorderPaint();
    setNightKeep(false);
  }


  private void initBorderPaint() {
    borderPaint.setStrokeWidth(borderWidth);
    borderPaint.setColor(borderColor);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
  }

  private void initFillPaint() {
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);
  }

  /**
   * Each corner path encloses the area between the view's corner and a quarter circle of radius
   * roundRadius, reaching one pixel past the edges so anti-aliased edge pixels are covered too.
   * For r = 10 on a 100-tall view, this path runs from (-1, 90) down to (-1, 101), across to (10,
   * 101), up to (10, 100), then along the circle centred at (10, 90) from its bottom to its left
   * point.
   */
  private Path getLeftBottomPath() {
    Path path = new Path();
    path.moveTo(-1, getHeight() - roundRadius);
    path.lineTo(-1, getHeight() + 1);
    path.lineTo(roundRadius, getHeight() + 1);
    path.lineTo(roundRadius, getHeight());
    path.arcTo(new RectF(0, getHeight() - roundRadius * 2, roundRadius * 2, getHeight()), 90, 90);
    path.close();
    return path;
  }

  private Path getLeftTopPath() {
    Path path = new Path();
    path.moveTo(-1, -1);
    path.lineTo(-1, roundRadius);
    path.lineTo(0, roundRadius);
    path.arcTo(new RectF(0, 0, roundRadius * 2, roundRadius * 2), 180, 90);
    path.lineTo(roundRadius, -1);
    path.close();
    return path;
  }

  private Path getRightBottomPath() {
    Path path = new Path();
    path.moveTo(getWidth() - roundRadius, getHeight() + 1);
    path.lineTo(getWidth() + 1, getHeight() + 1);
    path.lineTo(getWidth() + 1, getHeight() - roundRadius);
    path.lineTo(getWidth(), getHeight() - roundRadius);
    path.arcTo(new RectF(getWidth() - roundRadius * 2, getHeight() - roundRadius * 2, getWidth(),
        getHeight()), 0, 90);
    path.close();
    return path;
  }

  private Path getRightTopPath() {
    Path path = new Path();
    path.moveTo(getWidth() - roundRadius, -1);
    path.lineTo(getWidth() + 1, -1);
    path.lineTo(getWidth() + 1, roundRadius);
    path.lineTo(getWidth(), roundRadius);
    // A negative sweep runs anticlockwise from the circle's right point up to its top, following
    // the path from the right edge towards the top edge.
    path.arcTo(new RectF(getWidth() - roundRadius * 2, 0, getWidth(), roundRadius * 2), 0, -90);
    path.close();
    return path;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The image and the corner erasing go into an offscreen layer over bounds, so DST_OUT clears
    // only this image's pixels and not what lies beneath the view.
    final int saveLayer = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
    super.onDraw(canvas);
    if (roundRadius > 0) {
      Path lt = getLeftTopPath();
      Path lb = getLeftBottomPath();
      Path rt = getRightTopPath();
      Path rb = getRightBottomPath();
      // DST_OUT removes destination pixels wherever a path is drawn, leaving the corners
      // transparent; the mode is reset afterwards so the shared paint does not keep it.
      fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      canvas.drawPath(lt, fillPaint);
      canvas.drawPath(rt, fillPaint);
      canvas.drawPath(lb, fillPaint);
      canvas.drawPath(rb, fillPaint);
      fillPaint.setXfermode(null);
    }
    // Restoring composites the layer; the outline is drawn afterwards, so the corner paths cannot
    // erase it.
    canvas.restoreToCount(saveLayer);
    // Only the borderWidth field is checked here. setBorderWidth updates both the paint and this
    // field.
    if (borderWidth > 0) {
      // The stroke is centred on the bounds edge, so about half its width lies outside the view
      // rectangle.
      canvas.drawRoundRect(
          bounds,
          roundRadius,
          roundRadius,
          borderPaint);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    bounds.set(0, 0, getWidth(), getHeight());
    // A width set through setShadowWidthAndHeight is replaced by the laid-out width on each layout
    // pass.
    shadowWidth = right - left;
    if (shadowDrawable != null) {
      shadowDrawable.setBounds(0, 0, (int) shadowWidth, (int) shadowHeight);
    }
  }

  public void setBorderColor(int borderColor) {
    if (borderPaint != null) {
      this.borderColor = borderColor;
      borderPaint.setColor(borderColor);
    }
  }

  public void setBorderWidth(float borderWidth) {
    if (borderPaint != null) {
      this.borderWidth = borderWidth;
      borderPaint.setStrokeWidth(borderWidth);
    }
  }

  public void setRoundPx(int roundPx) {
    this.roundRadius = roundPx;
  }

  public void setShadowDrawable(Drawable drawable) {
    this.shadowDrawable = drawable;
  }

  public void setShadowWidthAndHeight(int width, int height) {
    this.shadowWidth = width;
    this.shadowHeight = height;
  }

  public void setNightKeep(boolean isNightKeep) {
  }

  public QRImageView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initAttributes(context, attributeSet, 0);
  }

  public QRImageView(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet);
    initAttributes(context, attributeSet, defStyle);
  }
}
