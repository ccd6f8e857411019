/*
 * Shows a full-screen pager of images and lets the user tick or untick each page against the
 * shared ImagePicker selection, within the picker's select limit. The base activity loads the list
 * and start position and builds the pager. onCreate here registers this activity as a selection
 * listener, styles the title bar, and wires the checkbox, back arrow and done button. Page changes
 * store the current ImageItem and its position as tags on the checkbox's text view, and onClick
 * reads them back from the clicked view to add or remove the item. Selection callbacks refresh the
 * checkbox index and the done button count, and onDestroy unregisters the listener.
 */
package com.qq.reader.common.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.common.imagepicker.ImagePicker;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.common.imagepicker.utils.NavigationBarChangeListener;
import com.qq.reader.common.imagepicker.utils.Utils;
import com.qq.reader.common.imagepicker.view.IndexCheckBoxWrapper;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.view.PhotoView;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

import java.util.ArrayList;

public class ImagePreviewActivity extends com.qq.reader.common.imagepicker.activity.ImagePreviewBaseActivity implements ImagePicker.OnImageSelectedListener, View.OnClickListener {


    /**
     * Spacer at the bottom of the layout, shown with the navigation bar's height while that bar is
     * visible and hidden otherwise.
     */
    private View bottomMarginView;
    protected ImagePicker imagePicker;
    private TextView okButton;
    /**
     * Wraps the title bar's right button so it works as a checkbox that shows the item's selection
     * index.
     */
    private IndexCheckBoxWrapper<TextView> selectCheckBoxWrapper;

    /** 不带数据返回 */
    private void finishWithResult() {
        // Calls super.onBackPressed and not this class's override, so finishing here does not loop
        // back into onBackPressed.
        Intent intent = new Intent();
        setResult(1015, intent);
        super.onBackPressed();
    }

    /**
     * With fromItems true, the base activity reads items from this intent. With false, items is
     * still put in the intent but the list is read from DataHolder.
     */
    public static void startPreviewActivity(Activity activity, int requestCode, int selectedIndex, ArrayList<ImageItem> items, boolean fromItems) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("selected_image_position", selectedIndex);
        intent.putExtra("extra_image_items", items);
        intent.putExtra("extra_from_items", fromItems);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        View view = pageAdapter.getPrimaryView();
        if(view!=null && view instanceof PhotoView) {
            Rect displayRect = (imageItems.size() > currentIndex) ? imageItems.get(currentIndex).displayRect : null;


        }
        // Whatever page is showing, back ends with result code 1015 and an intent with no extras.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        // A checked box removes the tagged item; an unchecked box adds it, unless the selection is
        // already at the limit.
        if (v.getId() == R.id.profile_header_right_button) {
            Object object = v.getTag(R.string.obj_tag);
            // Falls back to 0 when the tag is missing or not an Integer. The tag holds the pager
            // position set in onPageSelected or in onCreate.
            int index = 0;
            if( v.getTag(R.string.index_tag) instanceof Integer )
            {
                index = (int) v.getTag(R.string.index_tag);
            }
            if(selectCheckBoxWrapper.isChecked()){
                if(object instanceof ImageItem ) {
                    imagePicker.selectImageItem(index, (ImageItem) object, false);
                }
            }else{
                // The limit is checked before anything else. For example, with a limit of 9 and 9
                // items selected, tapping an unchecked page only shows the toast.
                if (imagePicker.getSelectedImageCount() >= imagePicker.getSelectLimit()) {
                    String toast = getString(R.string.ip_select_limit, imagePicker.getSelectLimit());
                    ReaderToast.makeTextWithDuration(this, toast, Toast.LENGTH_SHORT).show();
                    // Tracked here because the early return skips the trackView call at the end of
                    // the method.
                    EventTrackAgent.trackView(v);
                    return;
                }
                // Skips the add when the item is already in the selected list, so an unchecked box
                // that is out of step with the picker cannot add a duplicate.
                if(object instanceof ImageItem && !imagePicker.getSelectedImages().contains(object) ){
                    imagePicker.selectImageItem(index, (ImageItem) object, true);
                }
            }
        }else if (v.getId() == R.id.profile_header_left_back) {
            Intent intent = new Intent();
            setResult(1015, intent);
            finish();
        }else if(v.getId() == R.id.btn_ok){
            Intent intent = new Intent();
            // Returns the picker's whole current selection, not only the items shown in this
            // pager.
            intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
            setResult(1014, intent);
            finish();
        }
        EventTrackAgent.trackView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate finishes on an empty or missing list without creating the pager, title
        // or bar views, so nothing below may run then.
        if (isFinishing()) {
            return;
        }
        imagePicker = ImagePicker.getInstance();
        // Must stay paired with the removal in onDestroy, because the picker comes from the shared
        // getInstance.
        imagePicker.addOnImageSelectedListener(this);

        titleBar.setBackgroundResource(R.drawable.imagepicker_preview_top_btn_bg);

        Button btnRightButton = (Button) findViewById(R.id.profile_header_right_button);
        btnRightButton.setTextColor(getResources().getColor(R.color.keep_gray0));
        selectCheckBoxWrapper = new IndexCheckBoxWrapper<TextView>(btnRightButton);

        // Turns the right button into a 20dp square with a 16dp right margin, and clears its
        // padding so the index text fits.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) selectCheckBoxWrapper.getTextView().getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = YWCommonUtil.dp2px(20f);
            layoutParams.width = YWCommonUtil.dp2px(20f);
            layoutParams.rightMargin = YWCommonUtil.dp2px(16f);
        }
        selectCheckBoxWrapper.getTextView().setLayoutParams(layoutParams);
        selectCheckBoxWrapper.getTextView().setPadding(0, 0, 0, 0);

        selectCheckBoxWrapper.setVisibility(View.VISIBLE);
        selectCheckBoxWrapper.setPreviewClickListener(this);

        ImageView imageLeft = findViewById(R.id.profile_header_left_back);
        imageLeft.setImageResource(R.drawable.titlebar_icon_back_selector_white);
        imageLeft.setOnClickListener(this);

        bottomMarginView = findViewById(R.id.margin_bottom);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        // Passes currentIndex + 1 and the list size, so the first of five images passes 1 and 5.
        titleView.setText(getString(R.string.ip_preview_image_count, currentIndex + 1, imageItems.size()));
        titleView.setTextColor(getResources().getColor(R.color.keep_gray0));

        //滑动切换的时候，更新list的checkbox状态
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the pager, because onBackPressed and the
                // initial-state code rely on it.
                currentIndex = position;
                ImageItem item = imageItems.get(position);
                int index = imagePicker.getSelectedIndex(item);
                titleView.setText(getString(R.string.ip_preview_image_count, currentIndex + 1, imageItems.size()));

                // Any index at or below 0 counts as not selected and shows an empty box, so the
                // picker's index is treated as starting at 1.
                if (index > 0) {
                    selectCheckBoxWrapper.setIndex(index);
                } else {
                    selectCheckBoxWrapper.setIndex(0);
                }
                // These tags are what onClick and onImageSelected read to know which item the box
                // belongs to.
                selectCheckBoxWrapper.getTextView().setTag(R.string.obj_tag, item);
                selectCheckBoxWrapper.getTextView().setTag(R.string.index_tag, position);
            }
        });

        NavigationBarChangeListener.attachToActivity(this).setSoftInputStateChangeListener(new NavigationBarChangeListener.OnSoftInputStateChangeListener() {

            @Override
            public void onNavigationBarShow(int height, int bottomMargin) {
                //底部导航栏显示
                bottomMarginView.setVisibility(View.VISIBLE);
                // The height is filled in only while it is still 0, so later shows keep the first
                // height measured.
                ViewGroup.LayoutParams layoutParams = bottomMarginView.getLayoutParams();
                //高度为0时，填充上navigation的高度，然后重新布局
                if (layoutParams.height == 0) {
                    layoutParams.height = Utils.getNavigationBarHeight(ImagePreviewActivity.this);
                    bottomMarginView.requestLayout();
                }
            }

            @Override
            public void onNavigationBarHide(int height) {
                //底部导航栏隐藏
                bottomMarginView.setVisibility(View.GONE);
            }
        });

        // Mode 2 listener: the margin it reports becomes right padding on both bars, so their
        // content does not sit under the navigation bar.
        NavigationBarChangeListener.attachToActivityWithMode(this, 2).setSoftInputStateChangeListener(new NavigationBarChangeListener.OnSoftInputStateChangeListener() {
            @Override
            public void onNavigationBarShow(int height, int rightMargin) {
                //显示状态
                titleBar.setPadding(0, 0, rightMargin, 0);
                bottomBar.setPadding(0, 0, rightMargin, 0);

            }

            @Override
            public void onNavigationBarHide(int height) {
                //隐藏状态
                titleBar.setPadding(0, 0, 0, 0);
                bottomBar.setPadding(0, 0, 0, 0);
            }
        });
        // The done label is built from the number of items currently selected.
        okButton.setText(getString(R.string.preview_complete, imagePicker.getSelectedImageCount()));
        //手动初始化状态
        if (imageItems != null && imageItems.size() > currentIndex) {
            ImageItem imageItem = imageItems.get(currentIndex);
            selectCheckBoxWrapper.getTextView().setTag(R.string.index_tag, currentIndex);
            selectCheckBoxWrapper.getTextView().setTag(R.string.obj_tag, imageItem);
            if (imagePicker.getSelectedIndex(imageItem) > 0) {
                // Reuses onImageSelected only for its refresh. That method ignores position and
                // isAdd.
                onImageSelected(0, imageItem, true);
            }
        }

    }


    @Override
    protected void onDestroy() {
        if (imagePicker != null) {
            imagePicker.removeOnImageSelectedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onImageSelected(int position, @Nullable ImageItem item, boolean isAdd) {
        try {
            if(item!=null){
                // Refreshes the checkbox only when the changed item is the page on screen. Changes
                // to other items still update the done count below.
                if(selectCheckBoxWrapper.getTextView().getTag(R.string.obj_tag).equals(item)){
                    int index = imagePicker.getSelectedIndex(item);
                    if (index > 0) {
                        selectCheckBoxWrapper.setIndex(index);
                    } else {
                        selectCheckBoxWrapper.setIndex(0);
                    }
                }
                Logger.i("ImagePicker", "更新后的selectedItem " + item.toString());
            }
            // Runs even when item is null, so a null callback still refreshes the count.
            okButton.setText(getString(R.string.preview_complete, imagePicker.getSelectedImageCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预览图片不需要
    @Override
    protected void onPhotoClick(View view, ImageItem item)
    {
    }

    /**
     * Left empty so that single taps do not run the base class's toggle of the title and bottom
     * bars.
     */
    @Override public void onImageSingleTap(View view, ImageItem item)
    {
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
