/*
 * PagerAdapter that builds one PhotoView per ImageItem, loads it at screen size, forwards clicks
 * and long clicks to clickListener, and records the current page for the preview activities' exit
 * animation. For pendingEnterPosition it plays a one-time enter animation. The view first snaps
 * onto the item's displayRect in 0 ms, then grows back to full size over 200 ms. The hosting
 * ImagePreviewSaveActivity or ImagePreviewShareActivity is notified at the start and end.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.qq.reader.common.imagepicker.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.qq.reader.common.imagepicker.ImagePicker;
import com.qq.reader.common.imagepicker.activity.ImagePreviewSaveActivity;
import com.qq.reader.common.imagepicker.activity.ImagePreviewShareActivity;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.common.imagepicker.utils.Utils;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.view.PhotoView;

import java.util.ArrayList;

public class ImagePageAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<ImageItem> items;
    public PhotoViewClickListener clickListener;
    private float screenWidth;
    private float screenHeight;
    /**
     * Index of the page that gets the enter animation. It is set to -1 after that page is first
     * created, so recreated pages do not replay it.
     */
    private int pendingEnterPosition;
    private ImagePicker imagePicker;
    private View primaryView;

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images, int pendingEnterPosition, ImagePicker imagePicker) {
        this.activity = activity;
        this.items = images;
        this.pendingEnterPosition = pendingEnterPosition;
        // Screen size is read once and used to choose the scale type, as the load size, and in the
        // enter animation math.
        DisplayMetrics dm = Utils.getScreenMetrics(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        this.imagePicker = imagePicker;
        // A null picker falls back to the ImagePicker singleton.
        if (imagePicker == null) {
            this.imagePicker = ImagePicker.getInstance();
        }
    }

    public interface PhotoViewClickListener {
        void onItemClick(View view, ImageItem item);

        void onItemLongClick(View view, ImageItem item);
    }

    /**
     * Null until setPrimaryItem has run for the first time.
     */
    public View getPrimaryView() {
        return primaryView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    public void setClickListener(PhotoViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(activity);
        final ImageItem item = items.get(position);
        // Images proportionally taller than the screen use FIT_START, so their top shows first.
        // For example, a 1000x3000 image has ratio 3, which is more than 1920/1080≈1.78. A width
        // of 0 with a positive height gives Infinity and so FIT_START; 0x0 gives NaN, the
        // comparison fails, and the result is FIT_CENTER.
        if ((float) item.height / item.width > screenHeight / screenWidth) {
            photoView.setScaleType(ImageView.ScaleType.FIT_START);
        } else {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        photoView.prepare();
        imagePicker.getImageLoader().displayImagePreview(activity, item.path, photoView, (int) screenWidth, (int) screenHeight);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(photoView, item);
                }
                EventTrackAgent.trackView(v);
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(photoView, item);
                }
                // Returning true consumes the long click, so no click follows it.
                return true;
            }
        });
        container.addView(photoView);
        if (pendingEnterPosition == position) {
            pendingEnterPosition = -1;
            if (item.displayRect != null) {
                // The page is hidden until it has been moved onto displayRect, so it does not
                // flash at full size first.
                photoView.setVisibility(View.INVISIBLE);
                // The view's window position is read 20 ms after the view is added, not at once;
                // the delayed check of displayRect repeats the guard at run time.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (item.displayRect != null) {
                            final View view = photoView;
                            int[] location = new int[2];
                            view.getLocationInWindow(location);
                            float translateX = item.displayRect.left - location[0];
                            float translateY = item.displayRect.top - location[1];
                            // Scale is measured against the screen width, so the page is taken to
                            // span the full screen; a 270 px rect gives 270/1080 = 0.25.
                            float targetScale =  item.displayRect.width() / screenWidth;
                            view.setPivotX(0);
                            view.setPivotY(0);
                            // This applies the same vertical correction for centred images as
                            // ImagePreviewShareActivity.exitPreview, using the screen size instead
                            // of the view size.
                            if(photoView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                                float dScale = item.width / screenWidth;
                                float dev = item.height / dScale;
                                translateY -= (screenHeight - dev) * targetScale / 2;
                            }
                            // A 0 ms animation jumps straight to the thumbnail position and size.
                            // Its end listener then shows the view and animates it back to
                            // identity over 200 ms.
                            view.animate().scaleX(targetScale).scaleY(targetScale).translationX(translateX).translationY(translateY).setDuration(0).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    photoView.setVisibility(View.VISIBLE);
                                    ViewPropertyAnimator propertyAnimator = view.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (activity instanceof ImagePreviewSaveActivity) {
                                                ((ImagePreviewSaveActivity) activity).onInAnimationEnd();
                                            }
                                            if (activity instanceof ImagePreviewShareActivity) {
                                                ((ImagePreviewShareActivity) activity).onInAnimationEnd();
                                            }
                                        }
                                    });
                                    // The start hook fades the activity content in and marks it as
                                    // animating. The end hook above clears that flag when the
                                    // expansion finishes.
                                    if (activity instanceof ImagePreviewSaveActivity) {
                                        ((ImagePreviewSaveActivity) activity).onInAnimationStart();
                                    }
                                    if (activity instanceof ImagePreviewShareActivity) {
                                        ((ImagePreviewShareActivity) activity).onInAnimationStart();
                                    }
                                    propertyAnimator.start();
                                }
                            }).start();
                        }
                    }
                }, 20);
            }
        }
        return photoView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Stores the current page so the exit animation can shrink the view that is actually
        // showing.
        primaryView = (View) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its PhotoView itself.
        return view == object;
    }
}
