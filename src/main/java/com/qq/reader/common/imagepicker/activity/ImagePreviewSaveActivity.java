/*
 * Full-screen viewer for images passed in the intent, with a save button, a dot page indicator and
 * a shrink-back exit animation. Single taps and the back key run exitWithAnimation. It moves and
 * scales the current image toward the ImageItem's displayRect while fading the content, then
 * returns the current position with RESULT_OK. Long presses and the save button go through
 * PermissionUtil to saveImage. saveImage downloads the image with Glide on a background task and
 * copies it to a storage folder. When the permission callback reports success, it also inserts the
 * image into the media store. Toasts are posted back to the main thread. The inAnimation flag
 * blocks a second exit while one is running.
 */
package com.qq.reader.common.imagepicker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.qq.reader.common.Init;
import com.qq.reader.common.imagepicker.bean.ImageItem;
import com.qq.reader.common.permission.PermissionUtil;
import com.qq.reader.common.stat.RDMStatMapUtil;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.common.stat.spider.AppStaticPageStat;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.hook.HookToast;
import com.qq.reader.view.PhotoView;
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.baseutil.YWFileUtil;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderNetTask;
import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.ui.widget.CirclePageIndicator;
import com.ixlefen.dreamer.common.ui.widget.ReaderToast;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewSaveActivity extends com.qq.reader.common.imagepicker.activity.ImagePreviewBaseActivity implements View.OnClickListener {

    private TextView saveButton;
    /**
     * Set while an enter or exit animation runs, so exitWithAnimation ignores repeated taps or
     * back presses.
     */
    private boolean inAnimation = false;
    /**
     * Kept in a field because the permission callbacks are created only once. Reading the field
     * makes them save the most recently pressed image, not the first one.
     */
    private String imagePath = "";

    /**
     * Created on the first onPhotoClick and reused after that.
     */
    private PermissionUtil permissionUtil;

    private void handleSingleTap(View v,ImageItem item) {
        // The view and item arguments are ignored; the exit always uses the item at currentIndex.
        exitWithAnimation();
    }


    private void exitWithAnimation() {
        if (inAnimation) {
            return;
        }
        inAnimation = true;
        // currentIndex is kept current by the page listener added in onCreate.
        ImageItem item = imageItems.get(currentIndex);
        if (item.displayRect != null) {
            // The background fades to 0.2 over the same 200 ms as the image animation.
            ViewPropertyAnimator fadeAnimator = contentView.animate().alpha(0.2f).setDuration(200);
            PhotoView primaryImageView = (PhotoView)pageAdapter.getPrimaryView();
            int[] location = new int[2];
            // Compares the image's window position with displayRect. For example, a rect at left
            // 40 and width 270 over a 1080-wide view at x 0 gives deltaX 40 and scale 0.25.
            primaryImageView.getLocationInWindow(location);
            float deltaX = item.displayRect.left - location[0];
            float deltaY = item.displayRect.top - location[1];
            float scaleX = item.displayRect.width() / (float)primaryImageView.getWidth();
            float scaleY = scaleX;
            // A pivot at the top-left corner makes scaling keep that corner fixed, so the
            // translation alone puts it on the rect's corner.
            primaryImageView.setPivotX(0f);
            primaryImageView.setPivotY(0f);
            // With FIT_CENTER, the picture sits in the middle of a taller view, so Y is shifted by
            // half of the scaled empty band. For example, a 1080x1080 image in a 1080x1920 view
            // leaves 840 px, and at scale 0.25 deltaY drops by 105.
            if(primaryImageView.getScaleType() == ImageView.ScaleType.FIT_CENTER){
                float primaryScaleX = item.width / (float)primaryImageView.getWidth();
                float estimatedHeight = item.height / primaryScaleX;
                float deltaHeight= primaryImageView.getHeight() - estimatedHeight;
                deltaY -= deltaHeight*scaleY / 2f;
            }


            //缩小图片的动画
            ObjectAnimator translateX = ObjectAnimator.ofFloat(primaryImageView, "translationX", 0, deltaX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(primaryImageView, "translationY", 0, deltaY);
            ObjectAnimator scaleImgX = ObjectAnimator.ofFloat(primaryImageView, "scaleX", 1, scaleX);
            ObjectAnimator scaleImgY = ObjectAnimator.ofFloat(primaryImageView, "scaleY", 1, scaleY);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translateX, translateY, scaleImgX, scaleImgY);
            animatorSet.setDuration(200);
            // The result is set and the activity finished only once the shrink animation ends.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Intent intent = new Intent();
                    intent.putExtra("selected_image_position", currentIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            animatorSet.start();
            fadeAnimator.start();
        } else {
            // Without a displayRect there is no target to shrink to, so the content fades fully
            // out before the same result is set.
            contentView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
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


    public static void startPreviewActivity(Activity activity, int requestCode, int selectedIndex,ArrayList<ImageItem> items) {
        Intent intent = new Intent(activity, ImagePreviewSaveActivity.class);
        intent.putExtra("selected_image_position", selectedIndex);
        intent.putExtra("extra_image_items", items);
        // This screen always reads its list from the intent.
        intent.putExtra("extra_from_items", true);
        activity.startActivityForResult(intent, requestCode);
        // Disables the window transition, because the activity runs its own fade and shrink
        // animations.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void setCurrentPage()
    {
        // Replaces the base version. With one image, the indicator's parent is hidden and no page
        // is set here. Otherwise the indicator gets the pager and currentIndex.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.vp_indicator);

        if (imageItems.size() == 1) {
            ((ViewGroup) indicator.getParent()).setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setRadius(getResources().getDimensionPixelSize(R.dimen.common_dp_3));
            indicator.setViewPager(viewPager,currentIndex);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imagepicker_preview_save;
    }

    @Override
    protected void onPhotoClick(View view, final ImageItem item) {
        // Stored before the permission request, because the callbacks read the field and not the
        // item argument.
        imagePath = item.path;
        if (permissionUtil == null) {
            permissionUtil = new PermissionUtil(new PermissionUtil.VerifyPermissionListener() {
                @Override
                public boolean interceptRequest() {
                    // This callback saves to the app folder only and skips the media store.
                    saveImage(imagePath,false);
                    return true ;
                }

                @Override
                public boolean onGetPermissionSuccess() {
                    saveImage(imagePath,true);
                    return true;
                }
            }, PermissionUtil.STORAGE_PERMISSIONS);
        }
        // Asks for storage permission, with a dialog, on every save request.
        permissionUtil.requestPermissionsWithDialog(ImagePreviewSaveActivity.this);
        RDM.stat("event_A78",RDMStatMapUtil.getStatMapX2Three(),this);
    }


    @Override
    public void finish() {
        // Applies to every finish, including the ones at the end of the exit animations, so
        // closing also has no window transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    protected void saveImage(final String path, final boolean intoAlbum){
        // An array so the background task can change the toast suffix. It starts as the folder
        // text from resources.
        final String[] savePath = new String[]{getString(R.string.img_save_path)};
        ReaderToast.makeTextWithDuration(Init.appContext, "保存中，请稍候...", Toast.LENGTH_SHORT).show();
        ReaderTaskHandler.getInstance().addTask(new ReaderNetTask() {
            @Override
            public void run(){
                super.run();
                // Toasts must be shown on the main thread, so results are posted through a handler
                // on the main looper.
                final Handler handler = new Handler(Looper.getMainLooper());
                try {
                    // Integer.MIN_VALUE for both sizes asks Glide for the original size. get
                    // blocks this background thread until the download ends or fails.
                    File file = (File) Glide.with(Init.appContext)
                            .download(path)
                            .submit(Integer.MIN_VALUE,Integer.MIN_VALUE)
                            .get();
                    File dirFile = new File(YWFileUtil.getStorageDir(Init.appContext).getPath() + "/Dreamer/pic/");
                    if(!dirFile.exists())dirFile.mkdirs();
                    // The current time in milliseconds in the file name keeps each save from
                    // overwriting an earlier one.
                    File destFile = new File(dirFile,"image"+System.currentTimeMillis()+".jpg");
                    YWFileUtil.copyFile(file, destFile);
                    if(intoAlbum){
                        // insertImage returns an empty or null string when the media store insert
                        // fails. In that case the copy stays in the folder and the toast keeps the
                        // folder suffix.
                        String title = MediaStore.Images.Media.insertImage(getContentResolver(), destFile.getAbsolutePath(), destFile.getName(), null);
                        if(!TextUtils.isEmpty(title)){
                            // On success, sends a media scan broadcast for the downloaded file's
                            // uri, deletes the folder copy and switches the suffix to the album
                            // wording.
                            Uri uri = Uri.fromFile(file);
                            RelationBootMonitor.sendBroadcast(ImagePreviewSaveActivity.this, new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            savePath[0] = "相册中";
                            destFile.delete();
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(intoAlbum)ReaderToast.makeTextWithDuration(Init.appContext,getString(R.string.img_save_success)+savePath[0], Toast.LENGTH_SHORT).show();
                            else HookToast.makeText(Init.appContext,getString(R.string.img_save_success)+savePath[0], Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final Exception e){
                    // Any failure, from the download, the copy or the insert, ends in the failure
                    // toast.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ReaderToast.makeTextWithDuration(Init.appContext,getString(R.string.img_save_fail), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always runs the exit animation instead of finishing directly.
        exitWithAnimation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {  //保存图片事件
            // The tag holds the item on screen. It is set in onCreate and on every page change.
            Object object = v.getTag(R.string.obj_tag);
            if(object instanceof  ImageItem ){
                onPhotoClick(v, (ImageItem) object);
                RDM.stat("event_Z303",null,Init.appContext);
            }
        }
        EventTrackAgent.trackView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        saveButton = (TextView) findViewById(R.id.btn_ok);
        saveButton.setOnClickListener(this);
        saveButton.setText(R.string.save);
        titleView.setVisibility(View.GONE);
        // The page listener below does not fire for the start page, so the tag is set here by
        // hand.
        if (imageItems.size() > currentIndex && currentIndex>=0) saveButton.setTag(R.string.obj_tag, imageItems.get(currentIndex));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                saveButton.setTag(R.string.obj_tag, imageItems.get(position));
                currentIndex = position;
                titleView.setText(getString(R.string.ip_preview_image_count, position + 1, imageItems.size()));
            }
        });

        mUseAnimation = false;
        // When a displayRect exists, the content starts invisible, and onInAnimationStart fades it
        // back in.
        if (imageItems.size()>currentIndex && imageItems.get(currentIndex)!=null && imageItems.get(currentIndex).displayRect != null){
            contentView.setAlpha(0f);
        }


        StatisticsBinder.bind(contentView,new AppStaticPageStat("pic_viewer"));
        StatisticsBinder.bind(saveButton, new AppStaticButtonStat("save_pic"));
    }

    @Override
    public void onImageSingleTap(View view, ImageItem item) {
        handleSingleTap(view,item);
    }

    public void onInAnimationEnd(){
        inAnimation = false;
    }


    public void onInAnimationStart(){
        // Setting the flag here also blocks exitWithAnimation until onInAnimationEnd clears it.
        inAnimation = true;
        contentView.animate().alpha(1f).setDuration(200).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try{
            // permissionUtil is created only by onPhotoClick. Before that, this call throws a
            // NullPointerException, which is caught and printed.
            permissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isLayoutFillWindow() {
        return false;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
