/*
 * A full-screen image preview with a share button that pages through imageItems in the inherited
 * viewPager. On each page change it updates currentIndex and the ImageItem tagged on the share
 * button, and a share click hands that item to the subclass through onClickShare. A back press or
 * a single tap runs exitPreview, which shrinks the current PhotoView back onto the item's
 * displayRect, or just fades out, and then returns the current position as the result. The
 * animating flag is shared with ImagePageAdapter's enter animation through onInAnimationStart and
 * onInAnimationEnd, so an exit is ignored while either animation runs.
 */
package com.qq.reader.common.imagepicker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.qq.reader.common.config.CommonConstant;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.view.PhotoView;
import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.ui.widget.CirclePageIndicator;

public abstract class ImagePreviewShareActivity extends ImagePreviewBaseActivity implements View.OnClickListener {

    protected ImageView shareButton;
    /**
     * True from the start of the enter animation until its end, and again once an exit begins; it
     * is never cleared after an exit, so repeated back presses or taps cannot start a second exit.
     */
    private boolean animating = false;

    private void exitPreview() {
        if (animating) {
            return;
        }

        animating = true;


        // currentIndex is kept up to date by the page-change listener set in onCreate, so this is
        // the image now on screen.
        ImageItem imageItem = imageItems.get(currentIndex);
        if (imageItem.displayRect != null) {
            ViewPropertyAnimator propertyAnimator = contentView.animate().alpha(0.2f).setDuration(200);

            // The primary view is the page the ViewPager last marked as current. Subtracting its
            // window position gives the translation that moves its top-left corner onto
            // displayRect.
            PhotoView pv = (PhotoView) pageAdapter.getPrimaryView();
            int[] location = new int[2];
            pv.getLocationInWindow(location);
            float targetX = imageItem.displayRect.left - location[0];
            float targetY = imageItem.displayRect.top - location[1];
            // For example, a displayRect 270 px wide over a view 1080 px wide gives 0.25.
            float targetScale = (float) imageItem.displayRect.width() / pv.getWidth();
            // Pivoting at the top-left corner keeps that corner fixed while scaling, so
            // translationX and translationY alone place it on displayRect's corner.
            pv.setPivotX(0);
            pv.setPivotY(0);
            // FIT_CENTER centres the image vertically, so the empty band above it is removed,
            // scaled down. For an image of 1000x500 in a 1080x1920 view: dScale≈0.926, dev=540,
            // and with targetScale 0.25 the shift is (1920-540)*0.25/2 = 172.5 px upward.
            if (pv.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                float dScale = imageItem.width / (float) pv.getWidth();
                float dev = imageItem.height / dScale;
                targetY -= (pv.getHeight() - dev) * targetScale / 2;
            }
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(pv, "translationX", 0, targetX);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(pv, "translationY", 0, targetY);
            ObjectAnimator oa3 = ObjectAnimator.ofFloat(pv, "scaleX", 1, targetScale);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(pv, "scaleY", 1, targetScale);
            // The four animators run together for 200 ms alongside the content fade to 0.2 alpha.
            // The result is delivered only when this geometric animation ends.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(oa1, oa2, oa3, oa4);
            set.setDuration(200);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Intent intent = new Intent();
                    // The caller gets back the index of the page that was showing.
                    intent.putExtra("selected_image_position", currentIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            set.start();
            propertyAnimator.start();
        } else {
            contentView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Intent intent = new Intent();
                    intent.putExtra("selected_image_position", currentIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void setCurrentPage() {
        CirclePageIndicator indicator = findViewById(R.id.vp_indicator);
        if (imageItems.size() == 1) {
            ViewGroup parent = (ViewGroup) indicator.getParent();
            parent.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setRadius(getResources().getDimensionPixelSize(R.dimen.common_dp_3));
            indicator.setViewPager(viewPager, currentIndex);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imagepicker_preview_share;
    }

    @Override
    protected boolean isLayoutFillWindow() {
        return false;
    }

    @Override
    protected void onPhotoClick(View photoView, ImageItem item) {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        exitPreview();
    }

    @Override
    public void onClick(View v) {
        // The item comes from the tag set in onCreate or onPageSelected. With no ImageItem tag
        // nothing is shared, but the click is still tracked.
        if (v.getId() == R.id.iv_right_share) {
            Object tag = v.getTag(R.string.obj_tag);
            if (tag instanceof ImageItem) {
                onClickShare((ImageItem) tag);
            }
        }
        EventTrackAgent.trackView(v);
    }

    /**
     * Called with the image shown when the share button is pressed.
     */
    public abstract void onClickShare(ImageItem item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished the activity, the views below are not set up.
        if (isFinishing()) {
            return;
        }
        shareButton = (ImageView) findViewById(R.id.iv_right_share);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        // Adds CommonConstant.orientation pixels to the share button's top margin.
        layoutParams.topMargin += CommonConstant.orientation;
        shareButton.setLayoutParams(layoutParams);
        shareButton.setOnClickListener(this);
        titleView.setVisibility(View.GONE);
        // With an out-of-range index the button stays untagged, and share clicks do nothing until
        // a page is selected.
        if (imageItems.size() > currentIndex && currentIndex >= 0) {
            shareButton.setTag(R.string.obj_tag, imageItems.get(currentIndex));
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tag, currentIndex and the page count text in step; for position 0 of 5
                // images the format arguments are 1 and 5.
                shareButton.setTag(R.string.obj_tag, imageItems.get(position));
                currentIndex = position;
                titleView.setText(getString(R.string.ip_preview_image_count, (position + 1), imageItems.size()));
            }
        });

        mUseAnimation = false;
        // When the starting item has a displayRect the adapter plays the enter animation, so the
        // content starts transparent and onInAnimationStart fades it to 1.
        if (imageItems.size() > currentIndex && imageItems.get(currentIndex) != null && imageItems.get(currentIndex).displayRect != null) {
            contentView.setAlpha(0f);
        }
    }

    @Override
    public void onImageSingleTap(View v, ImageItem item) {
        exitPreview();
    }

    /**
     * Called by ImagePageAdapter when the enter expansion finishes, allowing exits again.
     */
    public void onInAnimationEnd() {
        animating = false;
    }

    /**
     * Called by ImagePageAdapter just before the 200 ms enter expansion, and blocks exitPreview
     * until onInAnimationEnd.
     */
    public void onInAnimationStart() {
        animating = true;
        contentView.animate().alpha(1).setDuration(200).start();
    }

}
