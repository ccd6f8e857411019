/*
 * Runs an on-screen element picker over the host app. Once overlay permission is granted, start
 * adds overlay windows: a dot, an outlined rectangle view, a tip line, and the heatmap layer and
 * controller. The activity lifecycle callbacks registered by init hide or show these overlays as
 * the app moves between foreground, background and the picker's own screens, but only after start
 * has set windowShown. A single tap on the dot picks the page root, and a double tap picks the
 * target the touch listener reports. Either tap captures a screenshot and asks the event collector
 * for the view's path. prepareInfoInput then checks that path, records the event data, position
 * and bounds in the package-visible fields, and opens the info input screen. All of this is shared
 * mutable state on one singleton, so init must come before start, and start must succeed before
 * the overlay methods are used.
 */
package com.qq.reader.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.analyze.entity.ViewPathInfo;
import com.qq.reader.statistics.heat.HeatmapManager;
import com.qq.reader.statistics.heat.HeatmapManagerImpl;
import com.qq.reader.statistics.selector.R;
import com.qq.reader.statistics.task.DomainConstants;
import com.qq.reader.statistics.ui.DrawRectView;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.PathInfoCallback;
import com.qq.reader.statistics.utils.PermissionUtil;
import com.qq.reader.statistics.utils.StringUtil;
import com.qq.reader.statistics.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SpiderSelector {

    /**
     * This static reference keeps the Application and the overlay views alive for the whole
     * process, so the lint warning about leaking a context is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static SpiderSelector instance;

    /**
     * Lazily creates the single instance. It checks again inside the class lock so that two
     * threads racing on the first call get the same object.
     */
    public static SpiderSelector getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (SpiderSelector.class) {
                if (instance != null) {
                    return instance;
                } else {
                    instance = new SpiderSelector();
                    return instance;
                }
            }
        }
    }

    /**
     * A touchable overlay window of 100 by 100 pixels. Taps on it drive selection through
     * touchListener, and its background shows whether selection is active.
     */
    private View dotView;
    /**
     * The view a tap chose: the page root for a single tap, or the target view for a double tap.
     */
    private View selectedView;
    /**
     * Root view of the page the selection belongs to. It is the same object as selectedView when a
     * whole page was picked.
     */
    private View selectedPageView;
    // 1: 选中的是页面, 0: 选中的是页面内元素
    int selectType = 0;

    private DrawRectView rectView;
    private TextView tipView;
    @Nullable
    private OnTrackPointTouchListener touchListener;
    /**
     * Becomes true only at the end of a successful start. resetSelector and showContent
     * dereference the overlay views without null checks, so every lifecycle callback returns early
     * while this is false.
     */
    private boolean windowShown = false;
    Application application;
    /**
     * Makes init idempotent. A second call neither replaces the Application nor registers the
     * callbacks again.
     */
    private boolean initialized = false;

    /**
     * The last successful capture. It is stored before the path lookup begins.
     */
    Bitmap screenshot;
    ViewPathInfo pathInfo;
    /**
     * Copy of the selected view's event data plus its pos entry, filled in by prepareInfoInput.
     */
    Map<String, String> selectedParams;
    /**
     * Parameter map read through SelectorSettingActivity on every call to start.
     */
    Map<String, String> settingParams;
    /**
     * Bounds of the selected view in its window's coordinates.
     */
    Rect selectedBounds;

    private WindowManager windowManager;
    private HeatmapManager heatmapManager;
    private WeakReference<Activity> topActivity;
    /**
     * Kept so that getLiveActivityCount can read its created-activity count. It stays null until
     * init runs.
     */
    private ActLifecycleCallbacks lifecycleCallbacks;

    private SpiderSelector() {

    }

    /**
     * Receives the outcome of takeScreenshot. For a capture that passes the initial null checks,
     * exactly one of the two methods is called.
     */
    public interface OnScreenshotGotListener {
        void onScreenshotGot(Bitmap bitmap);

        void onScreenshotError(Exception e);
    }

    /**
     * Turns test mode off and registers the lifecycle callbacks, but adds no overlays; start does
     * that.
     */
    public SpiderSelector init(Application application) {
        LogUtil.logInfo("SpiderSelector", "init");
        if (initialized) {
            return this;
        }
        this.application = application;
        setDebugMode(false);
        registerLifecycle();
        initialized = true;
        return this;
    }

    private void registerLifecycle() {
        // Apart from recording the top activity, every callback does nothing until start has built
        // the overlays.
        OnAppStateChangedListener listener = new OnAppStateChangedListener() {
            @Override
            public void onAppForeground(Activity act) {
                LogUtil.logInfo("SpiderSelector", "onAppForeground" + windowShown);
                if (!windowShown) {
                    return;
                }
                // When one of the picker's own screens comes forward, the overlays are hidden and
                // the dot is disabled. Any other activity brings them back, and the parameter map
                // is cleared first.
                if (act instanceof InfoInputActivity || act instanceof SelectorSettingActivity) {
                    resetSelector();
                } else {
                    showContent();
                }
            }

            @Override
            public void onAppBackground() {
                LogUtil.logInfo("SpiderSelector", "onAppBackground" + windowShown);
                if (!windowShown) {
                    return;
                }
                resetSelector();
            }

            @Override
            public void onAppDestroyed() {
                LogUtil.logInfo("SpiderSelector", "onAppDestroyed" + windowShown);
                if (!windowShown) {
                    return;
                }
                resetSelector();
            }

            @Override
            public void onTopActChanged(Activity act) {
                // Recorded before the windowShown check, so the top activity is tracked even while
                // the overlays are not shown.
                topActivity = new WeakReference<>(act);
                LogUtil.logInfo("SpiderSelector", "onTopActChanged" + windowShown);
                if (!windowShown) {
                    return;
                }
                if (act instanceof InfoInputActivity || act instanceof SelectorSettingActivity) {
                    resetSelector();
                } else {
                    showContent();
                }
            }
        };

        // The adapter also counts created activities, which getLiveActivityCount reads.
        lifecycleCallbacks =
                new ActLifecycleCallbacks(
                        listener);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Wires the selection chain: tap on the dot, screenshot, path lookup through the event
     * collector, then prepareInfoInput. It does nothing unless the window manager and both the dot
     * and rectangle overlays exist, so it must run after addOverlayViews.
     */
    private void attachTouchListener() {
        if (!ensureWindowManager() || dotView == null || rectView == null) {
            return;
        }

        // Runs once the collector has resolved the selected view's path. prepareInfoInput then
        // validates the result and opens the input screen.
        final PathInfoCallback pathCallback = new PathInfoCallback() {
            @Override
            public void onPathInfo(ViewPathInfo info) {
                prepareInfoInput(info);
            }
        };

        final OnScreenshotGotListener gotListener = new OnScreenshotGotListener() {
            @Override
            public void onScreenshotError(Exception e) {
                // An error only surfaces as a toast showing the exception message, and the
                // selection is abandoned.
                ToastUtil.showToastAsync(SpiderSelector.this.application, e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onScreenshotGot(Bitmap bitmap) {
                // A missing bitmap is reported first; a bitmap with no selected view gives the
                // second message. In either case the previous screenshot stays in place.
                if (bitmap == null || selectedView == null) {
                    if (bitmap == null) {
                        onScreenshotError(new Exception("屏幕截图失败"));
                    } else {
                        onScreenshotError(new Exception("获取选中元素失败"));
                    }
                    return;
                } else {
                    screenshot = bitmap;
                }

                // The path lookup starts only after the screenshot is stored, so screenshot
                // already holds this capture when prepareInfoInput runs.
                StatisticsManager.getInstance().attachPathCallback(selectedView, pathCallback);
            }
        };

        // The dot and rectangle overlays are handed to the listener. When the target under the dot
        // switches, the tip text is rebuilt from the new target's event data.
        touchListener =
                new OnTrackPointTouchListener(windowManager, dotView, rectView) {
                    @Override
                    public void onTargetSwitched(View prev, View target) {
                        updateTip(target);
                    }

                    @Override
                    public void onSingleTapped(Surface screenSurface, View windowView, View target,
                                               View root) {
                        // Selected view and page view are the same root here, which makes
                        // prepareInfoInput treat the pick as a page (selectType 1).
                        selectedView = root;
                        selectedPageView = root;
                        takeScreenshot(screenSurface, windowView, gotListener);
                    }

                    @Override
                    public void onDoubleTapped(Surface screenSurface, View windowView, View target,
                                               View root) {
                        // The target counts as an element pick (selectType 0) unless the target
                        // and the root are the same view.
                        selectedView = target;
                        selectedPageView = root;
                        takeScreenshot(screenSurface, windowView, gotListener);
                    }
                };
        // Attached here, but the resetSelector call in start removes it again through
        // showInactiveDot until showContent runs.
        dotView.setOnTouchListener(touchListener);
    }

    /**
     * Looks up the window service once and caches it. It returns false only if the lookup yields
     * null.
     */
    private boolean ensureWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager != null;
    }

    /**
     * Creates and adds the five overlay windows once. If the dot and rectangle already exist, it
     * returns at once. heatmapManager must be set before the call, as start does.
     */
    private void addOverlayViews() {
        if (dotView != null && rectView != null) {
            return;
        }

        if (!ensureWindowManager()) {
            return;
        }

        LayoutParams tipParams = null;
        LayoutParams dotParams = null;
        LayoutParams rectParams = null;
        LayoutParams heatmapBgParams = null;
        LayoutParams controllerParam = null;
        //是否是8.0以上的版本
        boolean isVersionOfO = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        //实例化布局参数
        if (isVersionOfO) {
            //手机版本高于8.0使用TYPE_APPLICATION_OVERLAY
            tipParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.TYPE_APPLICATION_OVERLAY,
                            LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_NOT_TOUCHABLE |
                                    LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
            // A fixed 100 by 100 pixel window. It stays touchable but never takes focus, so key
            // input remains with the app underneath.
            dotParams =
                    new LayoutParams(100,
                            100,
                            LayoutParams.TYPE_APPLICATION_OVERLAY,
                            LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
            // Full screen and not touchable. Touches fall through the rectangle to the app, so
            // this window only draws.
            rectParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.TYPE_APPLICATION_OVERLAY,
                            LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_NOT_TOUCHABLE |
                                    LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
            // Heatmap layer covering the whole screen. Like the rectangle, it lets all touches
            // through.
            heatmapBgParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_NOT_FOCUSABLE |
                            LayoutParams.FLAG_NOT_TOUCHABLE |
                            LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            // The controller window wraps its content and, unlike the tip, rectangle and heatmap
            // layer, keeps its touches.
            controllerParam =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                            LayoutParams.TYPE_APPLICATION_OVERLAY,
                            LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
        } else {
            // Below API 26 the phone-era window types are used instead. The flags match the newer
            // branch.
            tipParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE,
                            LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
            dotParams =
                    new LayoutParams(100, 100, 2007,
                            LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
            rectParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT, 2007,
                            LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_NOT_TOUCHABLE |
                                    LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                    LayoutParams.FLAG_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
            heatmapBgParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_NOT_FOCUSABLE |
                            LayoutParams.FLAG_NOT_TOUCHABLE |
                            LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            controllerParam =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                            LayoutParams.TYPE_PHONE,
                            LayoutParams.FLAG_NOT_FOCUSABLE |
                                    LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        }


        // Centred gravity places the dot in the middle of the screen at first.
        dotParams.gravity = Gravity.CENTER;
        controllerParam.gravity = Gravity.TOP | Gravity.END;
        // The vertical margin is a fraction of the screen height, so the controller sits about 10%
        // down from the top, on the end side.
        controllerParam.verticalMargin = 0.1f;

        dotView = new View(application);
        dotView.setBackgroundResource(R.drawable.bg_red_dot);

        tipView = new TextView(application);
        tipView.setBackgroundResource(R.color.spd_selector_translucent_black);
        tipView.setTextColor(
                ContextCompat.getColor(application, R.color.spd_selector_text_color_contrast_normal));
        // The tip starts invisible and becomes visible only when showTip receives non-empty text.
        tipView.setVisibility(View.INVISIBLE);

        rectView = new DrawRectView(application);
        rectView.setColorResId(R.color.spd_selector_red);
        rectView.setStrokeWidthInDp(2);
        rectView.setCornerRadiusInDp(5);
        // The rectangle starts hidden, and showContent keeps it hidden.
        rectView.setVisibility(View.GONE);

        // Windows are added in this order so that later ones stack above earlier ones of the same
        // type. The dot, added last, sits on top of the heatmap layer and the controller.
        windowManager.addView(heatmapManager.getHeatmapLayer(application),
                heatmapBgParams);
        windowManager.addView(tipView, tipParams);
        windowManager.addView(rectView, rectParams);
        windowManager.addView(heatmapManager.getControllerView(application), controllerParam);
        windowManager.addView(dotView, dotParams);
    }

    /**
     * Captures windowView's current pixels into a bitmap of the same size and hands it to
     * listener. If windowView or listener is null, nothing happens and no callback is made.
     */
    private void takeScreenshot(
            Surface screenSurface,
            final View windowView,
            @Nullable final OnScreenshotGotListener listener) {
        if (windowView == null || listener == null) {
            return;
        }

        // ARGB_4444 uses 2 bytes per pixel. A 1080 by 1920 window therefore needs about 4.1 MB
        // here, compared with about 8.3 MB at ARGB_8888.
        final Bitmap bitmap =
                Bitmap.createBitmap(windowView.getWidth(), windowView.getHeight(),
                        Bitmap.Config.ARGB_4444);

        // On API 26+ PixelCopy reads from the surface asynchronously, and the listener runs on the
        // main thread; a failed copy is reported as an error. Older versions draw the
        // view hierarchy synchronously instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An absent or released surface is reported at once, and no copy is started.
            if (screenSurface == null || !screenSurface.isValid()) {
                listener.onScreenshotError(new Exception("Surface无效"));
                return;
            }
            PixelCopy.OnPixelCopyFinishedListener copyListener = new PixelCopy.OnPixelCopyFinishedListener() {

                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        listener.onScreenshotGot(bitmap);
                    } else {
                        listener.onScreenshotError(new Exception("屏幕截图失败"));
                    }
                }
            };
            PixelCopy.request(screenSurface, bitmap, copyListener, new Handler(Looper.getMainLooper()));
        } else {
            // Drawing onto a canvas renders only this view's hierarchy, not other windows on
            // screen.
            windowView.draw(new Canvas(bitmap));
            listener.onScreenshotGot(bitmap);
        }
    }

    /**
     * Only delegates to the heatmap manager. showTip chooses the tip's background colour from this
     * answer.
     */
    private boolean isOnDarkBackground(View view) {
        return heatmapManager.isHeatmapTarget(view);
    }

    /**
     * Null or empty text hides the tip. Otherwise the background is chosen through
     * isOnDarkBackground before the text is shown.
     */
    private void showTip(View windowView, @Nullable String tip) {
        if (tipView == null) {
            return;
        }

        if (TextUtils.isEmpty(tip)) {
            hideTip();
        } else {
            if (isOnDarkBackground(windowView)) {
                tipView.setBackgroundResource(R.color.spd_selector_translucent_black);
            } else {
                tipView.setBackgroundResource(R.color.spd_selector_colorAccent);
            }
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides with GONE and clears the text, unlike the INVISIBLE state the tip starts in.
     */
    private void hideTip() {
        if (tipView == null) {
            return;
        }
        tipView.setText("");
        tipView.setVisibility(View.GONE);
    }

    /**
     * Tells whether a view belongs to the picker's own overlays, including direct children of the
     * heatmap controller but not deeper descendants. It needs heatmapManager, which start creates,
     * and view must be non-null for the parent check.
     */
    boolean isSelectorView(View view) {
        return view == rectView
                || view == dotView
                || view == tipView
                || view == heatmapManager.getHeatmapLayer(application)
                || view == heatmapManager.getControllerView(application)
                || view.getParent() == heatmapManager.getControllerView(application)
                ;
    }

    /**
     * Hides every overlay. The dot is also switched to the gray, touch-ignoring state, so
     * showContent decides whether it becomes active again.
     */
    private void resetSelector() {
        dotView.setVisibility(View.GONE);
        rectView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        heatmapManager.getHeatmapLayer(application).setVisibility(View.GONE);
        heatmapManager.getControllerView(application).setVisibility(View.GONE);
        showInactiveDot();
    }

    /**
     * A null target hides the tip. A null event means the walk found neither a bound page nor the
     * content view, and the previous tip is left as it was.
     */
    private void updateTip(@Nullable View windowView) {
        if (windowView == null) {
            hideTip();
        } else {
            Event event = StatisticsTracker.buildEvent(windowView);
            if (event == null) {
                return;
            }
            // The tip text is the event's data map formatted as JSON.
            showTip(windowView, StringUtil.toPrettyJson(event.getDataSet().getData(), ""));
        }
    }

    /**
     * Shows the picker over an ordinary activity: the dot, heatmap layer and controller are
     * visible, while the rectangle and tip stay hidden.
     */
    private void showContent() {
        /* 清除原始 map */
        SelectorSettingActivity.clearParamMap(application);

        LogUtil.logInfo("SpiderSelector", "showContent");
        dotView.setVisibility(View.VISIBLE);
        rectView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        heatmapManager.getHeatmapLayer(application).setVisibility(View.VISIBLE);
        heatmapManager.getControllerView(application).setVisibility(View.VISIBLE);
        // The dot becomes active only after attachTouchListener has created the listener.
        if (touchListener == null) {
            showInactiveDot();
        } else {
            showActiveDot();
        }
    }

    /**
     * Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK.
     */
    private void openInfoInput() {
        Intent intent = new Intent(application, InfoInputActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Validates the selection before opening the input screen. The checks run in order and a later
     * failure overwrites an earlier message, so only the last message is shown. Any message aborts
     * with a toast.
     */
    private void prepareInfoInput(ViewPathInfo pathInfo) {
        String errorMessage = null;

        if (selectedView == null) {
            errorMessage = "获取选中元素有误";
        } else if (selectedPageView == null) {
            errorMessage = "获取选中元素所在页面有误";
        }

        // Example: a single tap sets both to the root, so selectType is 1 and only the page path
        // has to be complete. A double tap on a button inside that root gives selectType 0 and
        // requires the full element path.
        if (selectedView == selectedPageView) {
            selectType = 1;
        } else {
            selectType = 0;
            if (!pathInfo.isFull()) {
                errorMessage = "元素路径信息缺失";
            }
        }

        if (selectType == 1 && !pathInfo.isPagePathFull()) {
            errorMessage = "页面路径信息缺失";
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.showToastAsync(application, errorMessage, Toast.LENGTH_SHORT);
            return;
        }

        // Event data is read here, after the path lookup has finished, not at tap time.
        Event event = StatisticsTracker.buildEvent(selectedView);

        if (event == null) {
            return;
        }

        // A new map, so adding pos does not touch the event's own data set.
        selectedParams = new HashMap<>(event.getDataSet().getData());
        // If the position lookup throws, the error is printed and the selection continues without
        // a pos entry.
        try {
            selectedParams.put("pos", String.valueOf(PathUtil.getViewPosition(selectedView)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int[] xy = new int[2];
        selectedView.getLocationInWindow(xy);
        // Example: a 200 by 80 view at (40, 300) in its window gives bounds (40, 300, 240, 380).
        selectedBounds =
                new Rect(xy[0], xy[1], xy[0] + selectedView.getWidth(), xy[1] + selectedView.getHeight());
        // Every selection field is set before openInfoInput starts the input screen.
        this.pathInfo = pathInfo;

        openInfoInput();
    }

    /**
     * Opened by start when overlay permission is missing. It also needs a new task, because the
     * context is the Application.
     */
    private void openSelectorSettings() {
        Intent intent = new Intent(application, SelectorSettingActivity.class);
        intent.putExtra("REQUEST_CODE", 1010101);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        application.startActivity(intent);
    }

    /**
     * Only forwards the flag to DomainConstants. init always passes false.
     */
    public void setDebugMode(boolean debugMode) {
        DomainConstants.setTestMode(debugMode);
    }

    /**
     * Shows the picker and requires init. It reloads settingParams and sets Constants.debug on
     * every call, even when the overlays are already shown.
     */
    void start() {
        if (!initialized) {
            LogUtil.logInfo("SpiderSelector", "createWindow: not init");
            return;
        }

        settingParams = SelectorSettingActivity.extractParamMap(application);

        Constants.debug = true;

        if (windowShown) {
            return;
        }

        // Without overlay permission the settings screen opens and windowShown stays false, so a
        // later call retries from here.
        if (!PermissionUtil.hasOverlayPermission(application)) {
            LogUtil.logInfo("SpiderSelector", "createWindow no permission");
            openSelectorSettings();
            return;
        }

        // Must exist before addOverlayViews, which adds this manager's layer and controller
        // windows.
        heatmapManager = new HeatmapManagerImpl();

        // Order matters: the views come first, then the listener that needs them, then
        // resetSelector so everything starts hidden with an inactive dot until a lifecycle
        // callback calls showContent.
        addOverlayViews();
        attachTouchListener();
        resetSelector();
        // From here on, the lifecycle callbacks show and hide the overlays.
        windowShown = true;
    }

    /**
     * A gray dot with no touch listener, so taps on it do nothing.
     */
    void showInactiveDot() {
        dotView.setBackgroundResource(R.drawable.bg_gray_dot);
        dotView.setOnTouchListener(null);
    }

    /**
     * A red dot with the selection listener attached. The listener is null if attachTouchListener
     * returned early.
     */
    void showActiveDot() {
        dotView.setBackgroundResource(R.drawable.bg_red_dot);
        dotView.setOnTouchListener(touchListener);
    }

    /**
     * Returns -1 before init, when no callbacks are registered yet.
     */
    int getLiveActivityCount() {
        if (lifecycleCallbacks != null) {
            int count = lifecycleCallbacks.createdActivityCount;
            LogUtil.logInfo("SpiderSelector", "getLiveActivityCount: count = " + count);
            return count;
        } else {
            LogUtil.logInfo("SpiderSelector", "getLiveActivityCount listener = null");
            return -1;
        }
    }
}
