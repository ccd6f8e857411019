/*
 * Base for full-screen image preview screens. It reads the start position and the image list,
 * either from the intent or from DataHolder, and builds a ViewPager with an ImagePageAdapter over
 * that list. Subclasses supply the layout through getLayoutId and the long-press action through
 * onPhotoClick, and may replace setCurrentPage and onImageSingleTap. An empty or missing list
 * finishes the activity and leaves the views unset, so subclasses check isFinishing after
 * super.onCreate. By default, a single tap hides or shows the title and bottom bars together with
 * the system bars.
 */
package com.qq.reader.common.imagepicker.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qq.reader.common.imagepicker.DataHolder;
import com.qq.reader.common.imagepicker.ImagePicker;
import com.qq.reader.common.imagepicker.adapter.ImagePageAdapter;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.common.imagepicker.view.ViewPagerFixed;
import com.qq.reader.common.utils.SpecialScreenUtils;
import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.dreamer.common.R;

import java.util.ArrayList;

public abstract class ImagePreviewBaseActivity extends com.qq.reader.common.imagepicker.activity.ImageBaseActivity {

    /**
     * Index of the page on screen. It starts from the intent extra, and subclasses update it on
     * page changes.
     */
    protected int currentIndex = 0;

    protected ArrayList<ImageItem> imageItems;     //跳转进ImagePreviewActivity的imageItem数据
    protected boolean fromItems = false;
    protected ViewPagerFixed viewPager;
    protected ImagePageAdapter pageAdapter;
    protected View titleBar;
    protected View contentView;
    protected TextView titleView;
    protected View bottomBar;

    protected void setCurrentPage() {
        // Clamps into range. For example, with 3 images an index of 5 becomes 2, and -1 becomes 0.
        // onCreate only calls this with a non-empty list.
        if (currentIndex >= imageItems.size()) currentIndex = imageItems.size() - 1; //虽然出现的概率不大
        if (currentIndex < 0) currentIndex = 0; //虽然出现的概率不大

        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);//切换当前显示的图片

    }

    protected int getLayoutId() {
        return R.layout.activity_imagepicker_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called here, so a subclass override takes effect before the views below
        // are looked up.
        setContentView(getLayoutId());
        bottomBar = findViewById(R.id.bottom_bar);

        bottomBar.setVisibility(View.VISIBLE);
        View line = findViewById(R.id.title_bar_line);

        line.setVisibility(View.GONE);
        //获取跳转进ImagePreviewActivity的imageItem数据
        currentIndex = getIntent().getIntExtra("selected_image_position", 0);
        fromItems = getIntent().getBooleanExtra("extra_from_items", false);
        // The extra_from_items flag picks the source. When it is false, the list comes from
        // DataHolder and any extra_image_items in the intent are ignored.
        if (fromItems) {
            imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        } else {
            imageItems = (ArrayList<ImageItem>) DataHolder.getInstance().getData("dh_current_image_folder_items");
        }
        if (imageItems != null && imageItems.size() > 0) {
            boolean isNeedSave = getIntent().getBooleanExtra("extra_save_image", false);


            contentView = findViewById(R.id.content);

            titleBar = findViewById(R.id.common_titler);

            final View btnRightButton = titleBar.findViewById(R.id.profile_header_right_button);
            final View imgMoreButton = titleBar.findViewById(R.id.profile_header_left_back);

            btnRightButton.setVisibility(View.GONE);

            // ImagePreviewActivity later replaces this listener with its own, which sets a result
            // before finishing.
            imgMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ImagePreviewBaseActivity.this.finish();
                    EventTrackAgent.trackView(v);
                }
            });
            titleView = findViewById(R.id.profile_header_title);


            viewPager = findViewById(R.id.viewpager);
            // The last argument comes from createImagePicker, which returns null unless a subclass
            // overrides it.
            pageAdapter = new ImagePageAdapter(this, imageItems, currentIndex, createImagePicker());
            // Long presses are routed to onPhotoClick and plain taps to onImageSingleTap.
            pageAdapter.setClickListener(new ImagePageAdapter.PhotoViewClickListener() {
                @Override
                public void onItemLongClick(View view, ImageItem item) {
                    ImagePreviewBaseActivity.this.onPhotoClick(view, item);
                }

                @Override
                public void onItemClick(View view, ImageItem item) {
                    ImagePreviewBaseActivity.this.onImageSingleTap(view, item);
                }
            });
            viewPager.setAdapter(pageAdapter);
            // Runs before any subclass adds its page-change listener, so those listeners do not
            // see the start page.
            setCurrentPage();
            //显示当前的位置/总个数
            titleView.setText(getString(R.string.ip_preview_image_count, currentIndex + 1, imageItems.size()));

            setSwipeBackEnable(false);
        }else{
            // With no images, the activity finishes at once.
            finish();
        }
    }

    protected abstract void onPhotoClick(View view, ImageItem item);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called with the folder-items key on every destroy, including when the list came from the
        // intent.
        DataHolder.getInstance().takeData("dh_current_image_folder_items");
    }

    /**
     * Default null. Subclasses may return a picker to hand to the page adapter.
     */
    protected ImagePicker createImagePicker(){
        return null;
    }

    public void onImageSingleTap(View view,ImageItem item) {
        //显示或隐藏TitleBar
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ip_top_hide));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ip_btm_hide));
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            SpecialScreenUtils.setSystemBarsVisible(this, getWindow(), false);
        } else {
            titleBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ip_top_show));
            bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ip_btm_show));
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            SpecialScreenUtils.setSystemBarsVisible(this, getWindow(), true);
        }
    }
}
