/*
 * Pull-to-refresh container that adds its own banner image, background image, Lottie loading
 * animation and title toast bar alongside its content child. onInterceptTouchEvent claims the
 * gesture once the finger moves down past the touch slop while the content cannot scroll up.
 * onTouchEvent then turns finger travel into a damped offset, which offsetContentAndViews applies
 * and which also drives the loading animation. On release the content animates either to the
 * refresh position, notifying the listener, or back to zero. The reset's end clears the swiping
 * flag and runs any banner update parked in pendingRunnable. Blurred banners are cached in memory
 * and filled off the main thread.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.palette.graphics.Palette;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.common.config.CommonConfig;
import com.qq.reader.common.utils.ColorDrawableUtils;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.hook.view.HookImageView;
import com.qq.reader.statistics.hook.view.HookTextView;
import com.qq.reader.statistics.hook.view.HookViewGroup;
import com.ixlefen.baseutil.YWBitmapUtil;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.component.imageloader.YWImageLoader;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderShortTask;
import com.ixlefen.dreamer.common.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeRefreshLayout extends HookViewGroup {
    /**
     * Duration in ms of the move-to-refresh animation. The reset animation scales it by the drag
     * percent at release, so a release at dragPercent 0.5 resets in 250 ms.
     */
    private static final long DEFAULT_SWIPE_REFRESH_DURATION = 500L;
    /**
     * Minimum time in ms the refresh state stays up. Ending a refresh sooner than this after
     * refreshStartTime delays the reset by this full amount, not by the remainder.
     */
    private static final long REFRESH_THRESHOLD = 1000L;
    /**
     * The child that gets dragged. ensureContentView sets it lazily, so it is null until the first
     * measure, layout or refresh-state change.
     */
    protected View contentView;
    /**
     * Current top of the content view in pixels, meaning how far it is pulled down. It is re-read
     * from contentView.getTop() after every move, and onLayout uses it so a layout pass keeps the
     * pulled position.
     */
    private int currentOffset;
    private boolean isBeingDragged;
    private int touchSlop;
    /**
     * 120 dp. The damped pull that counts as a full pull (dragPercent 1.0) and the unit of the
     * overshoot tension curve.
     */
    private int totalDragDistance;
    private float initialDownY;
    private int activePointerId;
    /**
     * 48 dp. A release whose halved finger travel exceeds this starts a refresh, and content
     * offsets at or beyond it switch the loading animation to its looping second half.
     */
    private int refreshTriggerDistance;
    private boolean refreshing;
    private OnRefreshListener refreshListener;
    /**
     * Pull as a fraction of totalDragDistance. It sets the reset duration, and both move
     * animations interpolate it.
     */
    private float dragPercent;
    /**
     * Snapshot of dragPercent taken when a move animation starts, used as that animation's fixed
     * starting value.
     */
    private float dragPercentAtRelease;
    /**
     * 12 dp, set in the static block. Offsets above it make the loading view visible, and offsets
     * below it hide it.
     */
    private static final int showRefreshThreshold;
    private Interpolator interpolator;
    /**
     * 32 dp. Height of the loading view's band above the content and, plus topHoverHeight, the
     * offset the content rests at while refreshing.
     */
    private static final int refreshViewSize;
    /**
     * Content offset at the moment a move animation began; both animations interpolate away from
     * it.
     */
    private int refreshStartOffset;
    /**
     * Whether reaching the refresh position calls the refresh listener. It is true for a user
     * release and false for setRefreshing.
     */
    private boolean notifyOnRefresh;
    private Context context;
    /**
     * Static, so the tinted animation JSON is shared by all instances; it is also stored through
     * CommonConfig.SwipeRefresh.
     */
    public static String lottieJson;
    /**
     * mBannerPaddingTop, mBannerHeight and mListScrollDist add up in onLayout to the banner's
     * extra height below the content offset.
     */
    private int mBannerPaddingTop;
    private int mRefeshViewMarginBottom;
    private int mBannerHeight;
    private int mListScrollDist;
    /**
     * Sum of the three banner values above, floored at zero in onLayout.
     */
    private int bannerTotalOffset;
    private LottieAnimationView loadingView;
    /**
     * Time in ms when the refresh animation started. Ending the refresh compares against it with
     * REFRESH_THRESHOLD.
     */
    private long refreshStartTime;
    private OnSwipeListener swipeListener;
    /**
     * Each listener here is notified from computeScroll before the superclass step.
     */
    private List<ComputeScrollListener> computeScrollListeners;
    /**
     * Banner and background share the same bounds in onLayout. The banner holds the crossfade, and
     * the background holds the tint drawable the crossfade starts from.
     */
    ImageView bannerImageView;
    ImageView backgroundImageView;
    /**
     * Banner update deferred because a swipe was in progress or the blurred bitmap was not cached
     * yet. Only the latest is kept. It runs once, either when the reset animation ends or when
     * cacheBannerBitmap finishes while no swipe is active.
     */
    Runnable pendingRunnable;
    /**
     * Blurred banner bitmaps keyed by URL, with the budget counted in bytes.
     */
    LruCache<String, Bitmap> bitmapCache;
    /**
     * Text for the toast bar; the out animation's end clears it to null.
     */
    private String toastText = null;
    private TextView mTitleToastbar;
    private int titleBarHeight;
    private Handler handler;
    /**
     * When set, the next showToastbarText call shows nothing and only clears the flag. Touch
     * handling also clears it.
     */
    private boolean interruptAnimation = false;
    /**
     * True from the end of the toast's enter animation until the end of its out animation.
     */
    private boolean toastShown = false;
    /**
     * Set when a drag starts and cleared when the reset animation ends. While it is set, both
     * setBackground variants park their update in pendingRunnable.
     */
    private boolean swiping = false;
    /**
     * When false, offsetContentAndViews neither shows nor starts the loading view.
     */
    private boolean showRefreshView = true;
    private OnDispatchEventListener dispatchEventListener;
    private Animation topbarEnterAnimation;
    private Animation topbarOutAnimation;
    private Animation.AnimationListener topbarEnterListener;
    private Animation.AnimationListener topbarOutListener;
    /**
     * Scheme color last baked into lottieJson. Zero means unknown, and loadLottieData then takes
     * the color stored in CommonConfig.
     */
    private int lastSchemeColor;
    /**
     * Extra pixels added to the refresh resting offset. The refresh animation reads it on every
     * frame.
     */
    private int topHoverHeight = 0;

    public SwipeRefreshLayout(Context context){
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);

        this.computeScrollListeners = new ArrayList<>();
        this.context = context;
        this.getHandler();
        this.interpolator = new DecelerateInterpolator(2.0F);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.totalDragDistance = YWCommonUtil.dp2px(120.0F);
        this.refreshTriggerDistance = YWCommonUtil.dp2px(48.0F);
        this.bannerImageView = new HookImageView(context);
        this.bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.backgroundImageView = new HookImageView(context);
        this.loadingView = new LottieAnimationView(context);
        // loadLottieData reads context and loadingView, so it must run after both are assigned.
        loadLottieData();
        // These views come first in child order, so ensureContentView has to skip them when it
        // picks the content child.
        this.addView(this.bannerImageView);
        this.addView(this.backgroundImageView);
        this.addView(this.loadingView);
        this.loadingView.setVisibility(View.GONE);
        this.setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        // Budget in bytes, to match sizeOf, which reports each bitmap's byte count. For example, a
        // 256 MB heap limit gives a 32 MB cache.
        int meminfomb =  (int) (Runtime.getRuntime().maxMemory()/8);
        bitmapCache = new LruCache<String, Bitmap>(meminfomb){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        if(this.mTitleToastbar == null){
            this.initTitleToastbar();
        }
    }

    /**
     * Creates the toast bar hidden and adds it after the constructor's other views. Its height
     * comes from a dimension resource, and onMeasure and onLayout use that height.
     */
    private void initTitleToastbar() {
        this.titleBarHeight = (int)this.getResources().getDimension(R.dimen.refresh_titlebarheight);
        this.mTitleToastbar = new HookTextView(this.getContext());
        this.mTitleToastbar.setVisibility(GONE);
        this.mTitleToastbar.setBackgroundResource(R.drawable.skin_refresh_title_bg);
        this.mTitleToastbar.setAlpha(0.95F);
        this.mTitleToastbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.mTitleToastbar.setGravity(Gravity.CENTER);
        this.mTitleToastbar.setTextColor(this.getResources().getColor(R.color.keep_gray0));
        this.addView(this.mTitleToastbar);
    }

    /**
     * Blocks for up to 20 seconds on the image load, so it must run off the main thread. Only a
     * non-null blurred result is cached. On success, any pending banner update is run and cleared
     * on the UI thread unless a swipe is in progress; otherwise, or on failure, it is kept.
     */
    final void cacheBannerBitmap(String imageUrl) {
        // A cached URL returns at once: nothing is loaded and no pending update runs.
        if (getCachedBitmap(imageUrl) == null) {
            Bitmap bannerImageBitmap = YWImageLoader.loadBitmap(getContext(), imageUrl, 20L, TimeUnit.SECONDS);
            Bitmap translucentBitmap = YWBitmapUtil.blurCroppedRegion(bannerImageBitmap, true, 90, null);
            if (translucentBitmap != null) {
                bitmapCache.put(imageUrl, translucentBitmap);
                // The follow-up is posted because this method runs on a worker thread, while
                // pendingRunnable and the views belong to the UI thread.
                post(new Runnable() {
                    public void run() {
                        if (pendingRunnable != null && !swiping) {
                            // The field is cleared before the update runs. Running it can reach
                            // loadBannerFromUrl, which may park a new retry, and that new retry
                            // must survive.
                            Runnable runnable = pendingRunnable;
                            pendingRunnable = null;
                            runnable.run();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called when refreshing turns on. It animates from the current pull to the refresh resting
     * offset, then notifies the listener if notifyOnRefresh is set.
     */
    private void animateToRefreshPosition() {
        // Snapshots the current pull so moveToRefreshAnimation interpolates from here.
        this.refreshStartOffset = this.currentOffset;
        this.dragPercentAtRelease = this.dragPercent;
        this.moveToRefreshAnimation.reset();
        this.moveToRefreshAnimation.setDuration(DEFAULT_SWIPE_REFRESH_DURATION);
        this.moveToRefreshAnimation.setInterpolator(this.interpolator);
        // clearAnimation stops a reset or refresh move that is still running, so two animations
        // never drive the offset at once.
        this.clearAnimation();
        this.startAnimation(this.moveToRefreshAnimation);
        // Stamped so that a refresh ended within REFRESH_THRESHOLD can hold back the reset.
        this.refreshStartTime = System.currentTimeMillis();
        if (this.refreshing) {
            if (this.notifyOnRefresh && this.refreshListener != null) {
                this.refreshListener.onRefresh();
            }
        } else if (System.currentTimeMillis() - this.refreshStartTime < REFRESH_THRESHOLD) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SwipeRefreshLayout.this.animateResetPosition();
                    loadingView.cancelAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            }, REFRESH_THRESHOLD);
        } else {
            this.animateResetPosition();
            this.loadingView.cancelAnimation();
            this.loadingView.setVisibility(View.GONE);
        }
        this.currentOffset = this.contentView.getTop();
    }

    /**
     * Animates the content back to offset 0 over 500 ms times dragPercent. For example,
     * dragPercent 0.4 gives 200 ms, and after a completed refresh (dragPercent 1.0) it takes 500
     * ms.
     */
    private void animateResetPosition() {
        this.refreshStartOffset = this.currentOffset;
        this.dragPercentAtRelease = this.dragPercent;
        // Math.abs keeps the duration non-negative when the last move left dragPercent below zero.
        long duration = Math.abs((long)((float)DEFAULT_SWIPE_REFRESH_DURATION * this.dragPercentAtRelease));
        this.moveToStartAnimation.reset();
        this.moveToStartAnimation.setDuration(duration);
        this.moveToStartAnimation.setInterpolator(this.interpolator);
        // The listener is attached every time, so each reset ends through resetListener.
        this.moveToStartAnimation.setAnimationListener(this.resetListener);
        this.clearAnimation();
        this.startAnimation(this.moveToStartAnimation);
    }

    /**
     * With no content yet this returns false, so a drag may start. Otherwise it asks whether the
     * content can still scroll toward its top (direction -1).
     */
    private boolean canChildScrollUp() {
        return this.contentView == null ? false : this.contentView.canScrollVertically(-1);
    }
    /**
     * Runs only while contentView is null. Every child other than the loading, banner and
     * background views is checked, and because the loop never stops early, the last such child
     * wins.
     */
    private void ensureContentView() {
        if (this.contentView == null) {
            if (this.getChildCount() > 0) {
                for(int i=0;i < this.getChildCount();i++){
                    View childView = this.getChildAt(i);
                    if (childView != this.loadingView
                            && childView != this.bannerImageView
                            && childView != this.backgroundImageView) {
                        this.contentView = childView;
                        this.contentView.getPaddingBottom();
                        this.contentView.getPaddingLeft();
                        this.contentView.getPaddingRight();
                        this.contentView.getPaddingTop();
                    }
                }
            }
        }
    }

    /**
     * Returns null on a cache miss.
     */
    private Bitmap getCachedBitmap(String imageUrl) {
        return bitmapCache.get(imageUrl);
    }

    /**
     * Returns -1 when the pointer id is not in this event; callers treat that as unable to track.
     */
    private float getPointerY(MotionEvent event, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(event, pointerId);
        return index < 0 ? -1.0F : MotionEventCompat.getY(event, index);
    }

    /**
     * Starts the out animation only if the bar is not GONE. The out listener then clears the text
     * and hides the bar.
     */
    private void hideTitleToastbar(){
        if(this.mTitleToastbar != null && this.mTitleToastbar.getVisibility() != GONE){
            if(this.topbarEnterAnimation == null
                    || this.topbarOutAnimation == null
                    || this.topbarEnterListener == null
                    || this.topbarOutListener == null){
                this.initToastAnimations();
            }

            this.topbarOutAnimation.reset();
            this.mTitleToastbar.clearAnimation();
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    if(SwipeRefreshLayout.this.topbarOutAnimation != null){
                        SwipeRefreshLayout.this.mTitleToastbar.startAnimation(SwipeRefreshLayout.this.topbarOutAnimation);
                    }

                }
            });
        }
    }

    /**
     * Builds the 500 ms enter and out animations and their listeners together. Callers check all
     * four and rebuild every one if any is missing. The no-argument Handler is bound to the
     * calling thread's looper.
     */
    private void initToastAnimations(){
        this.handler = new Handler();
        this.topbarEnterAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.topbar_enter);
        this.topbarOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.topbar_out);
        this.topbarEnterAnimation.setDuration(500L);
        this.topbarOutAnimation.setDuration(500L);
        this.topbarEnterListener = new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if(SwipeRefreshLayout.this.mTitleToastbar != null){
                    SwipeRefreshLayout.this.mTitleToastbar.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationEnd(Animation animation) {
                if(SwipeRefreshLayout.this.mTitleToastbar != null){
                    SwipeRefreshLayout.this.mTitleToastbar.clearAnimation();
                    SwipeRefreshLayout.this.toastShown = true;
                    // A toast stays fully shown for 1000 ms after its enter animation ends, then
                    // hides itself.
                    SwipeRefreshLayout.this.handler.postDelayed(new Runnable() {
                        public void run() {
                            SwipeRefreshLayout.this.hideTitleToastbar();
                        }
                    }, 1000L);
                }
            }
        };
        this.topbarOutListener = new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if(SwipeRefreshLayout.this.mTitleToastbar != null){
                    SwipeRefreshLayout.this.mTitleToastbar.setText((CharSequence)null);
                    SwipeRefreshLayout.this.mTitleToastbar.clearAnimation();
                    SwipeRefreshLayout.this.mTitleToastbar.setVisibility(View.GONE);
                    SwipeRefreshLayout.this.toastShown = false;
                    SwipeRefreshLayout.this.toastText = null;
                }
            }
        };
        this.topbarEnterAnimation.setAnimationListener(this.topbarEnterListener);
        this.topbarOutAnimation.setAnimationListener(this.topbarOutListener);
    }

    /**
     * Runs on each frame of the reset animation. The top falls linearly from refreshStartOffset to
     * 0, and dragPercent falls from its release value to 0. For example, start 80 px at
     * interpolatedTime 0.25 gives top 80 - 20 = 60. Only the difference from the current top is
     * applied, because offsetTopAndBottom moves relatively.
     */
    private void applyMoveToStart(float interpolatedTime) {
        int targetDistance = this.refreshStartOffset;
        float startPercent = this.dragPercentAtRelease * (1.0F - interpolatedTime);
        int targetTop = targetDistance - (int)((float)targetDistance * interpolatedTime);
        int targetOffset = targetTop - this.contentView.getTop();
        this.dragPercent = startPercent;
        this.offsetContentAndViews(targetOffset, false);
    }

    /**
     * When the tracked finger lifts, tracking moves to pointer index 0, or to index 1 if index 0
     * is the one lifting. initialDownY is kept, so the pull continues to be measured from the
     * original down point.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = MotionEventCompat.getActionIndex(ev);
        int pointerId = MotionEventCompat.getPointerId(ev, index);
        if (pointerId == this.activePointerId) {
            int newPointerIndex = index == 0 ? 1 : 0;
            this.activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }

    }

    /**
     * Prepares the loading animation JSON, tinted with the scheme color, and hands it to
     * loadingView. With no stored JSON it reads the bundled asset. With stored JSON it swaps the
     * old scheme color for the current one when they differ. If the JSON does not parse, the
     * stored copy is cleared and the view is not given an animation.
     */
    private void loadLottieData() {

        try {
            int schemeColor = this.getResources().getColor(R.color.common_color_red500);
            int currentColor = CommonConfig.SwipeRefresh.getColor();
            this.lottieJson = CommonConfig.SwipeRefresh.getLottieJson();
            // On the first call the color stored alongside the JSON is taken as the one currently
            // baked into it.
            if(this.lastSchemeColor == 0){
                this.lastSchemeColor = CommonConfig.SwipeRefresh.getColor();
            }
            String jsonString;
            if (TextUtils.isEmpty(this.lottieJson)) {
                InputStream jsonStream = null;
                try {
                    try {
                        jsonStream = this.context.getAssets().open("lottiedata/loading.json");
                        byte[] jsonBytes = new byte[jsonStream.available()];
                        jsonStream.read(jsonBytes);
                        jsonString = new String(jsonBytes, StandardCharsets.UTF_8);
                        this.lottieJson = String.valueOf(jsonString);
                        // replace the asset's default color with the scheme color
                        String redColor = String.valueOf((float)Color.red(schemeColor)/ 255F);
                        String greenColor = String.valueOf((float)Color.green(schemeColor)/ 255F);
                        String blueColor = String.valueOf((float)Color.blue(schemeColor)/ 255F);
                        this.lottieJson = this.lottieJson.replace("\"k\":[0.20000000298,0.600000023842,1,1]", "\"k\":["+redColor+","+greenColor+","+blueColor+",1]");
                        if (!TextUtils.isEmpty(this.lottieJson)) {
                            CommonConfig.SwipeRefresh.setLottieJson(this.lottieJson);
                        }

                        // Recording the color lets the next call tell whether the baked-in color
                        // is still current.
                        CommonConfig.SwipeRefresh.setColor(schemeColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (jsonStream != null) {
                        try {
                            jsonStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else if (schemeColor != this.lastSchemeColor || currentColor != schemeColor) {
                String oldRedColor = String.valueOf((float)Color.red(this.lastSchemeColor)/ 255F);
                String oldGreenColor = String.valueOf((float)Color.green(this.lastSchemeColor)/ 255F);
                String oldBlueColor = String.valueOf((float)Color.blue(this.lastSchemeColor)/ 255F);

                String redColor = String.valueOf((float)Color.red(schemeColor)/ 255F);
                String greenColor = String.valueOf((float)Color.green(schemeColor)/ 255F);
                String blueColor = String.valueOf((float)Color.blue(schemeColor)/ 255F);

                this.lottieJson = this.lottieJson.replace("\"k\":["+oldRedColor+","+oldGreenColor+","+oldBlueColor+",1]", "\"k\":["+redColor+","+greenColor+","+blueColor+",1]");
                CommonConfig.SwipeRefresh.setLottieJson(this.lottieJson);
                CommonConfig.SwipeRefresh.setColor(schemeColor);
            }

            // The JSON is parsed only to validate it. On failure both copies are cleared, so the
            // next call starts again from the asset, and lastSchemeColor is left unchanged.
            try {
                new JSONObject(this.lottieJson);
            } catch (JSONException e) {
                Logger.e("SwipeRefreshLayout", e.getMessage());
                this.lottieJson = null;
                CommonConfig.SwipeRefresh.setLottieJson(null);
                return;
            }

            // The color string serves as Lottie's cache key, so each scheme color gets its own
            // parsed composition.
            this.loadingView.setAnimationFromJson(this.lottieJson,String.valueOf(schemeColor));
            this.lastSchemeColor = schemeColor;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Acts only on a change of state. Turning on animates to the refresh position. Turning off
     * resets the position, stops and hides the loading view, and waits REFRESH_THRESHOLD if the
     * refresh began less than that long ago. For example, stopped 300 ms in, the reset starts 1000
     * ms later, 1300 ms after the start.
     */
    private void setRefreshingInternal(boolean refreshing, final boolean notify) {
        if (this.refreshing != refreshing) {
            this.notifyOnRefresh = notify;
            // The animations below dereference contentView, so it must be resolved first.
            this.ensureContentView();
            this.refreshing = refreshing;
            if (this.refreshing) {
                this.animateToRefreshPosition();
            } else if (System.currentTimeMillis() - this.refreshStartTime < REFRESH_THRESHOLD) {
                this.postDelayed(new Runnable() {
                    public void run() {
                        SwipeRefreshLayout.this.animateResetPosition();
                        loadingView.cancelAnimation();
                        loadingView.setVisibility(View.GONE);
                        // Restores the first-half progress range used while pulling, since
                        // reaching the trigger switched it to the looping second half.
                        loadingView.setMinAndMaxProgress(0, 0.5f);
                    }
                }, REFRESH_THRESHOLD);
            } else {
                this.animateResetPosition();
                this.loadingView.cancelAnimation();
                this.loadingView.setVisibility(View.GONE);
                this.loadingView.setMinAndMaxProgress(0, 0.5f);
            }
        }

    }

    /**
     * Moves the content and loading view by targetOffset pixels, relative to where they are.
     * Banner and background are offset only on upward moves. On the layout pass that requestLayout
     * below triggers, onLayout sizes them from currentOffset.
     */
    private void offsetContentAndViews(int targetOffset, boolean requiresUpdate) {
        this.contentView.offsetTopAndBottom(targetOffset);
        if(targetOffset < 0){
            this.bannerImageView.offsetTopAndBottom(targetOffset);
            this.backgroundImageView.offsetTopAndBottom(targetOffset);
        }

        this.loadingView.offsetTopAndBottom(targetOffset);
        this.currentOffset = this.contentView.getTop();
        // Below the trigger while dragging, the animation is held in its first half and scrubbed
        // by the pull: min((offset - 18dp) × 1.6 / 48dp, 1) × 0.5. At density 1, offset 33 gives
        // 0.25 and offset 48 gives 0.5.
        if (this.currentOffset < this.refreshTriggerDistance) {
            if(this.isBeingDragged){
                if (this.loadingView.isAnimating()) {
                    this.loadingView.cancelAnimation();
                }

                this.loadingView.setMinAndMaxProgress(0, 0.5f);
            }
            if (this.isBeingDragged && this.currentOffset > YWCommonUtil.dp2px(18.0F)) {
                this.loadingView.setProgress(Math.min((float)(this.currentOffset - YWCommonUtil.dp2px(18.0F)) * 1.6f / (float)this.refreshTriggerDistance, 1.0f) * 0.5F);
            }
        } else if (this.currentOffset >= this.refreshTriggerDistance && !this.loadingView.isAnimating() && this.showRefreshView) {
            this.loadingView.playAnimation();
            this.loadingView.loop(true);
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.setMinAndMaxProgress(0.5f, 1.0f);
        }

        if (this.swipeListener != null) {
            // Receives the absolute offset on every change, including animation frames and the
            // zero move on touch down.
            this.swipeListener.onSwipeProgress(this.currentOffset);
        }

        // Visibility switches at showRefreshThreshold: visible above it and GONE below it, with
        // the animation cancelled.
        if (this.loadingView.getVisibility() == View.GONE && this.currentOffset > showRefreshThreshold && this.showRefreshView) {
            this.loadingView.setVisibility(View.VISIBLE);
        } else if (this.loadingView.getVisibility() == View.VISIBLE && this.currentOffset < showRefreshThreshold) {
            this.loadingView.cancelAnimation();
            this.loadingView.setVisibility(View.GONE);
        }
        this.loadingView.requestLayout();
        // An explicit invalidate happens only for touch-driven moves (requiresUpdate) on platforms
        // before Honeycomb.
        if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.invalidate();
        }
    }

    /**
     * Called when a reset ends. A set interruptAnimation suppresses exactly one show. Otherwise
     * the bar is shown only if it is not visible, a refresh listener is set and toastText is
     * non-empty. It starts INVISIBLE so that the enter listener makes it VISIBLE as the animation
     * begins.
     */
    private void showToastbarText(){

        if(this.interruptAnimation){
            this.interruptAnimation = false;
        }else if(this.mTitleToastbar != null && this.mTitleToastbar.getVisibility() != 0){
            if(this.topbarEnterAnimation == null
                    || this.topbarOutAnimation == null
                    || this.topbarEnterListener == null
                    || this.topbarOutListener == null){
                this.initToastAnimations();
            }
            if(this.refreshListener != null && !TextUtils.isEmpty(this.toastText)){
                this.mTitleToastbar.setVisibility(INVISIBLE);
                this.mTitleToastbar.setText(this.toastText);
                this.topbarEnterAnimation.reset();
                this.mTitleToastbar.clearAnimation();
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        if(SwipeRefreshLayout.this.topbarEnterAnimation != null){
                            SwipeRefreshLayout.this.mTitleToastbar.startAnimation(SwipeRefreshLayout.this.topbarEnterAnimation);
                        }

                    }
                });
            }
        }

    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    /**
     * Only scheme 1 is handled. A black fallback color (no dark muted swatch) gets 30% alpha, any
     * other color 70%. The banner then crossfades over 1200 ms from the background's drawable
     * to the blurred bitmap.
     */
    public void setBannerBitmap(Bitmap bitmap, int scheme) {
        if (scheme == 1) {
            // The blur runs on the calling thread here, unlike loadBannerFromUrl, which hands it
            // to a background task.
            Bitmap translucentBitmap = YWBitmapUtil.blurCroppedRegion(bitmap, true, 90, null);
            int dominantPureColor = Palette.generate(bitmap).getDarkMutedColor(Color.BLACK);
            if(dominantPureColor == Color.BLACK){
                this.backgroundImageView.setImageDrawable(new ColorDrawable(ColorDrawableUtils.adjustAlpha(dominantPureColor, 0.3F)));
            }else{
                this.backgroundImageView.setImageDrawable(new ColorDrawable(ColorDrawableUtils.adjustAlpha(dominantPureColor, 0.7F)));
            }

            BitmapDrawable translucentDrawable = new BitmapDrawable(this.getResources(), translucentBitmap);
            // The first layer is a new copy of the background drawable just set, so the banner
            // fades from the tint to the blurred image without sharing a drawable instance with
            // backgroundImageView.
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{this.backgroundImageView.getDrawable().getConstantState().newDrawable(this.getResources()), translucentDrawable});
            this.bannerImageView.setImageDrawable(drawable);
            drawable.startTransition(1200);
        }
    }


    public void computeScroll() {
        if(this.computeScrollListeners != null){
            for (ComputeScrollListener computeScrollListener : this.computeScrollListeners) {
                computeScrollListener.onComputeScroll();
            }
        }

        super.computeScroll();
    }


    /**
     * The listener gets a copy of the event, recycled right after the call, so it must not keep
     * the reference. Any exception thrown during dispatch is swallowed, and the event is reported
     * as consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if(this.dispatchEventListener != null){
                MotionEvent event = MotionEvent.obtain(ev);
                this.dispatchEventListener.onDispatchEvent(event);
                event.recycle();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.fillInStackTrace();
            return true;
        }
    }

    public int getTotalDragDistance() {
        return this.totalDragDistance;
    }

    /**
     * Intercepts only while the view is enabled, not refreshing and the content is at its top. It
     * then claims the gesture once the finger travels downward more than touchSlop from the down
     * point.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isEnabled() && !this.canChildScrollUp() && !this.refreshing ) {
            int action = MotionEventCompat.getActionMasked(ev);
             this.interruptAnimation = false;
            switch(action) {
                case 0:
                    // A zero offset moves nothing, but it re-reads currentOffset from the content
                    // and updates the loading view's state.
                    this.offsetContentAndViews(0, true);
                    this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    this.isBeingDragged = false;
                    float yaxis = this.getPointerY(ev, this.activePointerId);
                    if (yaxis == -1.0F) {
                        return false;
                    }

                    this.initialDownY = yaxis;
                    // A new touch hides any toast bar that is showing.
                    hideTitleToastbar();
                    break;
                case 1:
                case 3:
                    this.isBeingDragged = false;
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    this.activePointerId = -1;
                    break;
                case 2:
                    if (this.activePointerId == -1) {
                        return false;
                    }

                    float y = this.getPointerY(ev, this.activePointerId);
                    if (y == -1.0F) {
                        return false;
                    }

                    // Only downward travel counts; with touchSlop 24 px the finger must be more
                    // than 24 px below initialDownY. Starting a drag sets swiping, so banner
                    // updates wait until the reset ends.
                    float yDiff = y - this.initialDownY;
                    if (yDiff > (float) (this.touchSlop) && !this.isBeingDragged) {
                        this.isBeingDragged = true;

                        this.setSwping(true);
                        if(this.swipeListener != null){
                            this.swipeListener.onSwipeStart();
                        }
                    }

                    if (this.isBeingDragged) {
                        // Once the pull has started, ancestors are asked not to take over the
                        // gesture.
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case 6:
                    this.onSecondaryPointerUp(ev);
            }

            return this.isBeingDragged;
        } else {
            return false;
        }
    }

    /**
     * Positions children from currentOffset so a layout pass keeps the pulled position. The
     * content is shifted down by it, banner and background span from the top to currentOffset +
     * bannerTotalOffset, and the loading view fills a refreshViewSize band ending
     * mRefeshViewMarginBottom above the content top. With offset 100, margin 0 and 64 px size,
     * that band is 36–100.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.ensureContentView();
        if (this.contentView != null) {
            int childLeft = this.getPaddingLeft();
            int childTop = this.getPaddingTop();
            int childWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
            int childHeight = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
            this.bannerTotalOffset = mBannerPaddingTop + mBannerHeight + mListScrollDist;
            if(bannerTotalOffset > 0) {
                bannerTotalOffset = bannerTotalOffset;
            }else{
                bannerTotalOffset = 0;
            }

            this.bannerImageView.layout(childLeft, childTop, childLeft + childWidth, childTop + this.currentOffset + this.bannerTotalOffset);
            this.backgroundImageView.layout(childLeft, childTop, childLeft + childWidth, childTop + this.currentOffset + this.bannerTotalOffset);
            this.contentView.layout(childLeft, childTop + this.currentOffset, childLeft + childWidth, childTop + childHeight + this.currentOffset);
            this.loadingView.layout(childLeft, childTop + this.currentOffset - mRefeshViewMarginBottom - refreshViewSize, childLeft + childWidth, childTop + this.currentOffset - mRefeshViewMarginBottom);
            if(this.mTitleToastbar != null){
                int l = this.getPaddingLeft();
                int t = this.getPaddingTop();
                int w = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
                int h = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
                int toolbarHeight = this.titleBarHeight;
                // The toast bar sits at the padded top, raised by 2 px.
                this.mTitleToastbar.layout(l, t - 2, l + w, t - 2 + toolbarHeight);
            }

        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.ensureContentView();
        if (this.contentView != null) {
            int width = this.getMeasuredWidth() - this.getPaddingRight() - this.getPaddingLeft();
            int height = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
            // Content and loading view fill the padded area.
            this.contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            this.loadingView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            if(this.mTitleToastbar != null){
                int toolbarWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
                int toolbarheight = this.titleBarHeight + 2;
                // The toast bar is measured 2 px taller than titleBarHeight.
                this.mTitleToastbar.measure(MeasureSpec.makeMeasureSpec(toolbarWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(toolbarheight, MeasureSpec.EXACTLY));
            }

        }
    }

    /**
     * Handles events only after onInterceptTouchEvent has set isBeingDragged; otherwise the
     * default handling applies.
     */
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (!this.isBeingDragged) {
            return super.onTouchEvent(ev);
        } else {
            int pointerIndex = 0;
            float yaxis = 0.0F;
            int action = MotionEventCompat.getActionMasked(ev);
            this.interruptAnimation = false;
            float y;
            switch(action) {
                case 0:
                    return true;
                case 1:
                case 3:
                    if (this.activePointerId != -1) {
                         pointerIndex = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                         yaxis = MotionEventCompat.getY(ev, pointerIndex);
                         // Release uses the same halved travel as moves. A finger 120 px below the
                         // down point gives 60 px, which starts a refresh when
                         // refreshTriggerDistance is 48 px; anything at or below the trigger
                         // resets.
                         y = (yaxis - this.initialDownY) * 0.5F;
                        this.isBeingDragged = false;
                        if (y > (float) this.refreshTriggerDistance) {
                            this.setRefreshingInternal(true, true);
                        } else{
                            // refreshing is cleared directly, so no listener call and no delayed
                            // reset are involved.
                            this.refreshing = false;
                            this.animateResetPosition();
                        }

                        this.activePointerId = -1;
                        return false;
                    }

                    return false;
                case 2:
                     pointerIndex = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }

                     y = MotionEventCompat.getY(ev, pointerIndex);
                     // Half the finger travel is the raw pull, and dividing it by
                     // totalDragDistance gives dragPercent. Travel above the down point makes the
                     // percent negative, and that move is ignored.
                     float overscrollingTop = (y - this.initialDownY) * 0.5F;
                    this.dragPercent = overscrollingTop / (float)this.totalDragDistance;
                    if (this.dragPercent < 0.0F) {
                        return false;
                    }

                    float originalDragPercent = Math.min(1.0F, Math.abs(this.dragPercent));
                    float extraOS = Math.abs(overscrollingTop);
                     float slingshotDist = (float)this.totalDragDistance;
                     // Pull beyond one totalDragDistance is damped. An overshoot s from 0 to 2 (in
                     // totalDragDistance units) adds (s/4 - (s/4)²)·2 units, halved. With
                     // totalDragDistance 240 and raw pull 360: s = 0.5, tension 0.21875, extraMove
                     // 52.5, target 240 + 26 = 266. The offset tops out at 1.25 ×
                     // totalDragDistance.
                     float tensionSlingshotPercent = Math.max(0.0F, Math.min(extraOS - slingshotDist, slingshotDist * 2.0F) / slingshotDist);
                     float tensionPercent = (float)((double)tensionSlingshotPercent / 4.0D - Math.pow((double)tensionSlingshotPercent / 4.0D, 2.0D)) * 2.0F;
                     float extraMove = tensionPercent * slingshotDist;
                     int targetY = (int)(slingshotDist * originalDragPercent + extraMove / 2.0F);
                     // offsetContentAndViews moves relatively, so only the difference from
                     // currentOffset is passed.
                     int offset = targetY - this.currentOffset;
                    this.offsetContentAndViews(offset, true);
                    return true;
                case 4:
                default:
                    return true;
                case 5:
                    // A new finger becomes the tracked one, while initialDownY is kept.
                    pointerIndex = MotionEventCompat.getActionIndex(ev);
                    this.activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                    return true;
                case 6:
                    this.onSecondaryPointerUp(ev);
                    return true;
            }
        }
    }

    /**
     * Clears the image so the plain color shows through; the banner is left as it is.
     */
    public void setBackground(int transColor) {
        this.backgroundImageView.setImageDrawable(null);
        this.backgroundImageView.setBackgroundColor(transColor);
    }

    public void setBannerHeight(int bannerHeight) {
        this.mBannerHeight = bannerHeight;
    }

    public void setDispatchEventListener(OnDispatchEventListener listener) {
        this.dispatchEventListener = listener;
    }

    public void setIsInterptAnimation(boolean interptAnimation) {
        this.interruptAnimation = interptAnimation;
    }

    public void setListScrollDist(int distance) {
        this.mListScrollDist = distance;
        // A layout is requested because this value feeds the banner height in onLayout.
        this.requestLayout();
    }

    public void setMannuallySetSchemeColor(int schemeColor) {
    }

    public void setNeedTopBackground(boolean needTopBackground) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setProgressViewOffset(boolean scale, int start, int end) {
    }

    public void setRefreshAnimationStyle(int style) {
    }

    public void setRefreshViewPadding(int left, int top, int right, int bottom) {
        this.loadingView.setPadding(left, top, right, bottom);
    }

    /**
     * A programmatic change never calls the refresh listener, because notify is false.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.setRefreshingInternal(refreshing, false);
        }

    }

    /**
     * Takes effect on the next offset change.
     */
    public void setShowRefreshView(boolean show) {
        this.showRefreshView = show;
    }

    public void setSwping(boolean swping){
        this.swiping = swping;
    }

    public void setTopHoverHeight(int topHoverHeight) {
        this.topHoverHeight = topHoverHeight;
    }

    public void setmBannerPaddingTop(int mBannerPaddingTop) {
        this.mBannerPaddingTop = mBannerPaddingTop;
    }

    public void setmRefeshViewMarginBottom(int mRefeshViewMarginBottom) {
        this.mRefeshViewMarginBottom = mRefeshViewMarginBottom;
    }

    public void setBackground(String imageUrl, int scheme) {
        this.setBackground(imageUrl, scheme, false);
    }

    /**
     * Does nothing unless some part of the layout is visible on screen or ignoreVisible is set.
     * During a swipe the load is parked in pendingRunnable, replacing any earlier update, and runs
     * when the reset animation ends.
     */
    public void setBackground(String imageUrl, final int scheme, boolean ignoreVisible) {
        if (this.backgroundImageView != null && this.bannerImageView != null) {
            final String finalImageUrl = imageUrl;
            if (this.getGlobalVisibleRect(new Rect()) || ignoreVisible) {
                if(this.swiping){
                    this.pendingRunnable = new Runnable() {
                        public void run() {
                            SwipeRefreshLayout.this.loadBannerFromUrl(finalImageUrl, scheme);
                        }
                    };
                }else{
                    this.loadBannerFromUrl(finalImageUrl, scheme);
                }

            }

        }
    }

    /**
     * Only scheme 1 is handled. The background tint is taken from the loaded image, and the banner
     * then crossfades over 1200 ms to the cached blurred copy. On a cache miss the call parks
     * itself as a retry, and a background task blurs and caches the image; cacheBannerBitmap then
     * posts the retry.
     */
    public void loadBannerFromUrl(final String imageUrl, final int scheme) {
        if (scheme == 1) {
            YWImageLoader.preloadImage(this.getContext(), imageUrl, null, new RequestListener<Drawable>() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its normal failure handling; no
                    // view changes here.
                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Resources that are not a BitmapDrawable are skipped entirely.
                    if (resource instanceof BitmapDrawable) {
                        int dominantPureColor = Palette.generate(((BitmapDrawable)resource).getBitmap()).getDarkMutedColor(Color.BLACK);
                        if(dominantPureColor == Color.BLACK){
                            SwipeRefreshLayout.this.backgroundImageView.setImageDrawable(new ColorDrawable(ColorDrawableUtils.adjustAlpha(dominantPureColor, 0.3F)));
                        }else{
                            SwipeRefreshLayout.this.backgroundImageView.setImageDrawable(new ColorDrawable(ColorDrawableUtils.adjustAlpha(dominantPureColor, 0.7F)));
                        }

                        final Bitmap translucentBitmap = SwipeRefreshLayout.this.bitmapCache.get(imageUrl);
                        if (translucentBitmap != null) {
                            BitmapDrawable translucentDrawable = new BitmapDrawable(SwipeRefreshLayout.this.getResources(), translucentBitmap);
                            final TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{SwipeRefreshLayout.this.backgroundImageView.getDrawable().getConstantState().newDrawable(SwipeRefreshLayout.this.getResources()), translucentDrawable});
                            SwipeRefreshLayout.this.bannerImageView.setImageDrawable(drawable);
                            drawable.startTransition(1200);
                        } else {
                            SwipeRefreshLayout.this.pendingRunnable = new Runnable() {
                                public void run() {
                                    SwipeRefreshLayout.this.loadBannerFromUrl(imageUrl, scheme);
                                }
                            };
                            // The slow load and blur run off the UI thread, at priority 1 whatever
                            // priority is requested.
                            ReaderTaskHandler.getInstance().addTask(new ReaderShortTask() {
                                public void run() {
                                    super.run();
                                    SwipeRefreshLayout.this.cacheBannerBitmap(imageUrl);
                                }

                                public void setPriority(int priority) {
                                    super.setPriority(1);
                                }
                            });
                        }

                    }

                    // Returning true tells Glide the resource was handled, so no target is updated
                    // with it.
                    return true;


                }
            });
        }

    }

    public void setBackground(Bitmap bg, int scheme) {
        this.setBackground(bg, scheme, false);
    }

    /**
     * Same visibility and parking rules as the URL variant, but the blur happens synchronously in
     * setBannerBitmap.
     */
    public void setBackground(Bitmap bg, final int scheme, boolean ignoreVisible) {
        if (this.backgroundImageView != null && this.bannerImageView != null) {
            final Bitmap finalBg = bg;
            if (this.getGlobalVisibleRect(new Rect()) || ignoreVisible) {
                if(this.swiping){
                    this.pendingRunnable = new Runnable() {
                        public void run() {
                            SwipeRefreshLayout.this.setBannerBitmap(finalBg, scheme);
                        }
                    };
                }else{
                    this.setBannerBitmap(bg, scheme);
                }

            }

        }
    }

    public interface OnDispatchEventListener {
        void onDispatchEvent(MotionEvent event);
    }

    /**
     * onSwipeStart fires when a drag begins, onSwipeProgress fires with the content offset on
     * every offset change, and onSwipeEnd fires when a reset animation finishes.
     */
    public interface OnSwipeListener {
        void onSwipeProgress(int offset);
        void onSwipeStart();
        void onSwipeEnd();
    }

    public interface ComputeScrollListener{
        void onComputeScroll();
    }

    /**
     * Called when a user release starts a refresh, but not for setRefreshing(true).
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    static {
        // These pixel sizes are computed once for the class and shared by all instances.
        refreshViewSize = YWCommonUtil.dp2px(32.0F);
        showRefreshThreshold = YWCommonUtil.dp2px(12.0F);
    }

    /**
     * The reset animation; each frame delegates to applyMoveToStart, and animateResetPosition
     * attaches its listener.
     */
    private final Animation moveToStartAnimation = new Animation() {
        public void applyTransformation(float interpolatedTime, Transformation t) {
            SwipeRefreshLayout.this.applyMoveToStart(interpolatedTime);
        }
    };
    /**
     * Moves the top from refreshStartOffset to refreshViewSize + topHoverHeight and dragPercent
     * from its release value to 1. From 100 px toward 64 px, interpolatedTime 0.5 gives top 82.
     */
    private final Animation moveToRefreshAnimation = new Animation() {
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int endTarget = SwipeRefreshLayout.refreshViewSize + topHoverHeight;
            int targetTop = SwipeRefreshLayout.this.refreshStartOffset + (int)((float)(endTarget - SwipeRefreshLayout.this.refreshStartOffset) * interpolatedTime);
            int offset = targetTop - SwipeRefreshLayout.this.contentView.getTop();
            SwipeRefreshLayout.this.dragPercent = SwipeRefreshLayout.this.dragPercentAtRelease - (SwipeRefreshLayout.this.dragPercentAtRelease - 1.0F) * interpolatedTime;
            SwipeRefreshLayout.this.offsetContentAndViews(offset, false);
        }
    };
    /**
     * The end of every reset finishes the swipe in this order: resync currentOffset, clear
     * swiping, run and drop any parked banner update, notify onSwipeEnd, then handle the toast
     * bar.
     */
    private Animation.AnimationListener resetListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
            Logger.i("onAnimationStart","onAnimationStart");
        }

        public void onAnimationEnd(Animation animation) {
            // The animation moved the content relatively, so the offset is read back from its
            // final top.
            SwipeRefreshLayout.this.currentOffset = SwipeRefreshLayout.this.contentView.getTop();

            SwipeRefreshLayout.this.setSwping(false);
            if (SwipeRefreshLayout.this.pendingRunnable != null) {
                SwipeRefreshLayout.this.pendingRunnable.run();
                SwipeRefreshLayout.this.pendingRunnable = null;
            }

            if(SwipeRefreshLayout.this.swipeListener != null){
                SwipeRefreshLayout.this.swipeListener.onSwipeEnd();
            }
            // If the toast is already fully shown, only its text is refreshed; otherwise
            // showToastbarText decides whether to animate it in.
            if(SwipeRefreshLayout.this.mTitleToastbar != null
                    && SwipeRefreshLayout.this.mTitleToastbar.getVisibility() == VISIBLE
                    && !TextUtils.isEmpty(SwipeRefreshLayout.this.toastText)
                    && SwipeRefreshLayout.this.toastShown){
                mTitleToastbar.setText(toastText);
            }else{
                SwipeRefreshLayout.this.showToastbarText();
            }
        }


        public void onAnimationRepeat(Animation animation) {
        }
    };

}
