/*
 * Lets the user drag a floating selector view and see which on-screen view lies under the finger.
 * Each move shifts the floating window by the finger's offset and hit-tests the raw screen point
 * against every window root read by reflection from the WindowManager's global lists. The
 * clickable view found is outlined with a red frame. Confirmed single taps and double taps run the
 * same hit test and pass the window surface, root, target and recordable container to abstract
 * callbacks. The views and rootViews lists are read at the same index, so they are treated as
 * parallel, and onTouch calls ensureViewRoots before any hit test.
 */
package com.qq.reader.statistics;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.qq.reader.statistics.cache.PageCache;
import com.qq.reader.statistics.ui.DrawRectView;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.ReflectorUtil;
import com.qq.reader.statistics.utils.ToastUtil;
import com.qq.reader.statistics.utils.WindowPageUtil;

import java.util.ArrayList;

/**
 * @name 触摸监听器
 */
public abstract class OnTrackPointTouchListener implements View.OnTouchListener {

    /**
     * Built on the application context. A confirmed single tap and a double tap take the same
     * steps: hit-test the raw point, frame the target, store it as currentTarget, then call the
     * matching callback. Returning true marks the gesture as handled.
     */
    private GestureDetector gestureDetector = new GestureDetector(SpiderSelector.getInstance().application,
            new GestureDetector.SimpleOnGestureListener() { // 手势监听器
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The result slots are 0 target, 1 recordable container, 2 window root and 3 surface.
            // Any slot may be null; all four are null when the point lies outside every window. A
            // null target makes highlightView hide the frame.
            Object result[] = findTouchedViews(e.getRawX(), e.getRawY());
            View target = (View) result[0];
            View record = (View) result[1];
            View root = (View) result[2];
            Surface surface = (Surface) result[3];
            highlightView(target);
            currentTarget = target;
            onSingleTapped(surface, root, target, record);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Object result[] = findTouchedViews(e.getRawX(), e.getRawY());
            View target = (View) result[0];
            View record = (View) result[1];
            View root = (View) result[2];
            Surface surface = (Surface) result[3];
            highlightView(target);
            currentTarget = target;
            onDoubleTapped(surface, root, target, record);
            return true;
        }
    });

    /**
     * windowLocation and viewBounds are scratch buffers that every bounds check overwrites,
     * including inside the recursion. Their contents are only meaningful right after they are set.
     * viewLocation is used only by highlightView.
     */
    private int[] viewLocation = new int[2];
    private int[] windowLocation = new int[2];
    private RectF viewBounds = new RectF();
    private WindowManager windowManager;
    private View floatingView;
    private DrawRectView rectView;
    private WindowManager.LayoutParams layoutParams;
    private View currentTarget;
    /**
     * Finger and window positions captured on ACTION_DOWN; each ACTION_MOVE computes the new
     * window position from them.
     */
    private float downRawX, downRawY;
    private float windowX, windowY;
    /**
     * Held by reference to the objects read from the framework's global window state, not copied.
     */
    private ArrayList<View> views;
    private ArrayList<Object> rootViews;

    /**
     * @param wm   WindowManager对象,需要保证View是此WindowManager添加的
     * @param view 浮动View
     * @param rect 画框View
     */
    OnTrackPointTouchListener(
            @NonNull WindowManager wm,
            @NonNull View view,
            @NonNull DrawRectView rect) {
        // The floating view's layout params are cast to WindowManager.LayoutParams, so the view
        // must already have been added through wm. A failed ensureViewRoots here only shows a
        // toast; onTouch tries again on every event.
        this.windowManager = wm;
        this.floatingView = view;
        this.rectView = rect;
        this.layoutParams = (WindowManager.LayoutParams) floatingView.getLayoutParams();
        ensureViewRoots();
    }

    /**
     * Depth-first search for the topmost clickable view containing the point. result[0] receives
     * the target. result[1] receives the most recently visited recordable view containing the
     * point, which can be a sibling subtree checked before the target was found.
     */
    private void hitTestView(
            @NonNull View view,
            float rawX,
            float rawY,
            @NonNull @Size(2) View[] result) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) { // 如果视图隐藏
            return;
        }
        view.getLocationOnScreen(windowLocation);
        // Example: a view at screen (100,200) sized 50x40 gives bounds 100..150 by 200..240.
        // RectF.contains excludes the right and bottom edges, so a zero-size view never matches.
        viewBounds.set(
                windowLocation[0],
                windowLocation[1],
                (windowLocation[0] + view.getWidth()),
                (windowLocation[1] + view.getHeight())
        );
        if (!viewBounds.contains(rawX, rawY)) { // 不在bounds中
            return;
        }
        if (isRecordableView(view)) {
            result[1] = view;
        }

        if (view instanceof ViewGroup) { // 如果是ViewGroup
            ViewGroup group = (ViewGroup) view;
            /*
             * Android原生View视图层级渲染按照定义顺序从后往前，点击事件从前往后响应
             * */
            for (int i = group.getChildCount() - 1; i >= 0; i--) { // 逆序循环遍历
                hitTestView(group.getChildAt(i), rawX, rawY, result); // 递归
                // Stops at the first child subtree that yields a target, so earlier-drawn siblings
                // underneath are never checked.
                if (null != result[0]) { // 如果子View已经找到响应的View
                    return;
                }
            }
            // A list container never becomes the target itself, even if it is clickable; only its
            // items can, through the AdapterView rule below.
            if (group instanceof AbsListView) { // AbsListView 自身不作为命中目标
                return;
            }
            // A clickable group is chosen only when none of its children produced a target.
            if (group.isClickable()) { // 如果ViewGroup自身可点
                result[0] = group;
                return;
            }
        } else {
            if (view.isClickable()) { // 子View可点击
                result[0] = view;
                return;
            }
        }

        // Reached by a non-clickable leaf or a non-clickable group with no hit in its children.
        // Such a view still counts as the target when it is an item of an AdapterView that has an
        // item click listener.
        if (view.getParent() instanceof AdapterView
                && ((AdapterView) view.getParent()).getOnItemClickListener() != null) {
            // 点击父布局为AdapterView并且AdapterView有项目Item点击事件
            result[0] = view;
        }
    }

    /**
     * 查询按下位置的所有View对象
     *
     * @param rawX 按下的X轴Raw坐标
     * @param rawY 按下的Y轴Raw坐标
     * @return Object[4]，顺序分别为命中目标View(可能不存在), 记录位置的View, 命中目标的根View, 窗口的Surface对象
     */
    @Size(4)
    private Object[] findTouchedViews(float rawX, float rawY) {
        // Windows are scanned from the end of the list, skipping the selector's own views. The
        // first window that yields a target wins. Otherwise the first window whose bounds contain
        // the point is returned with a null target but its root, container and surface filled in.
        Object[] result = new Object[4];
        for (int i = views.size() - 1; i >= 0; i--) {
            View root = views.get(i);
            if (SpiderSelector.getInstance().isSelectorView(root)) { // 排除自身
                continue;
            }
            View[] pair = new View[2];
            hitTestView(root, rawX, rawY, pair);
            View target = pair[0];
            View container = pair[1];
            if (target != null) { // 如果有目标View
                result[0] = target;
                result[1] = container;
                result[2] = root;
                try { // 获取记录当前窗口的Surface对象
                    // Reads mSurface from the root at the same index. On failure the exception is
                    // logged and slot 3 stays null, while the rest of the result is still
                    // returned.
                    Object surfaceObj = ReflectorUtil.getFieldValue(rootViews.get(i), "mSurface");
                    result[3] = surfaceObj;
                } catch (Exception e) {
                    LogUtil.logInfo("TrackPointTouchListener", e.getMessage());
                }
                return result;
            }

            // 此时命中的View为空，则判断是否在窗口范围内，如果在，则也命中根View
            root.getLocationOnScreen(windowLocation);
            viewBounds.set(
                    windowLocation[0],
                    windowLocation[1],
                    windowLocation[0] + root.getWidth(),
                    windowLocation[1] + root.getHeight()
            );
            if (!viewBounds.contains(rawX, rawY)) { // 不在当前窗口的View的bounds中
                continue;
            }
            result[1] = container;
            result[2] = root;
            try { // 获取记录当前窗口的Surface对象
                Object surfaceObj = ReflectorUtil.getFieldValue(rootViews.get(i), "mSurface");
                result[3] = surfaceObj;
            } catch (Exception e) {
                LogUtil.logInfo("TrackPointTouchListener", e.getMessage());
            }
            return result;
        }
        // Reached only when the point lies outside every window; all four slots stay null.
        return result;
    }

    /**
     * Reads mGlobal from the WindowManager, then its mViews and mRoots lists. Each list is read
     * only while its field is still null, so one successful read is kept for later calls. When
     * views is missing or empty, it shows the inactive dot and a toast and returns false; since
     * onTouch calls this on every event, that toast repeats on each event.
     */
    private boolean ensureViewRoots() {
        if (null == views) {
            try {
                Object global = ReflectorUtil.getFieldValue(windowManager, "mGlobal");
                Object views = ReflectorUtil.getFieldValue(global, "mViews");
                this.views = (ArrayList<View>) views;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == rootViews) {
            try {
                Object global = ReflectorUtil.getFieldValue(windowManager, "mGlobal");
                Object rootViews = ReflectorUtil.getFieldValue(global, "mRoots");
                this.rootViews = (ArrayList<Object>) rootViews;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (views == null || views.isEmpty()) {
            SpiderSelector.getInstance().showInactiveDot();
            ToastUtil.showToastAsync(SpiderSelector.getInstance().application,
                    "无法获取WindowManager的视图层", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * A view is recordable when PageCache maps it to a page or it carries a window binding tag.
     * Any exception is logged and treated as not recordable.
     */
    private boolean isRecordableView(@NonNull View view) {
        try {
            return PageCache.getInstance().getPageByView(view) != null
                            || WindowPageUtil.hasBindingTag(view);
        } catch (Exception e) {
            LogUtil.logInfo("TrackPointTouchListener", e.getMessage());
        }
        return false;
    }

    /**
     * 更新命中目标了
     *
     * @param newTarget 新命中目标
     * @return 返回是否真的更新了
     */
    private boolean updateTarget(@Nullable View newTarget) {
        // Compares by identity and fires onTargetSwitched, but does not assign currentTarget; the
        // caller does that.
        if (currentTarget != newTarget) {
            onTargetSwitched(currentTarget, newTarget);
            return true;
        }
        return false;
    }

    /**
     * Always draws the frame in red, because withRecord is passed as false, at the target's screen
     * position and size.
     */
    private void highlightView(@Nullable View target) {
        if (target == null) {
            rectView.setVisibility(View.GONE);
        } else {
            target.getLocationOnScreen(viewLocation);
            showRect(viewLocation[0], viewLocation[1], target.getWidth(), target.getHeight(), false);
        }
    }

    private void showRect(int x, int y, int width, int height, boolean withRecord) {
        // Green when withRecord is true, red otherwise.
        rectView.setColorResId(withRecord ? com.qq.reader.statistics.selector.R.color.spd_selector_green
                : com.qq.reader.statistics.selector.R.color.spd_selector_red);
        rectView.setRect(x, y, width, height);
        rectView.setVisibility(View.VISIBLE);
    }

    /**
     * Despite the parameter names, the values are absolute window coordinates written straight
     * into the layout params.
     */
    private void moveWindow(int deltaX, int deltaY) {
        layoutParams.x = deltaX;
        layoutParams.y = deltaY;
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    /**
     * 当目标View切换时回调
     *
     * @param oldTarget 切换前View
     * @param newTarget 切换后View
     */
    public abstract void onTargetSwitched(View oldTarget, View newTarget);

    /**
     * 当视图被双击时回调
     *
     * @param targetSurface 目标窗口surface
     * @param parentRootView 命中目标的View的根View
     * @param target 命中目标View
     * @param container 记录View，有可能为空
     */
    public abstract void onDoubleTapped(Surface targetSurface,
            View parentRootView, View target, View container);

    /**
     * 当视图被单击时回调，参数同双击
     */
    public abstract void onSingleTapped(Surface targetSurface,
            View parentRootView, View target, View container);

    /**
     * Never consumes the event; it returns false on every path past the gesture detector. An event
     * the detector reports as handled skips the drag handling below.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        if (!ensureViewRoots()) {
            return false;
        }
        if (gestureDetector.onTouchEvent(event)) { // 如果是单击和双击
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the target so the first move always reports a switch from null, and
                // records the start point and window origin.
                currentTarget = null;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                windowX = layoutParams.x;
                windowY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE: // 移动浮窗并更新命中目标
                // New position = window origin + finger displacement, rounded by adding 0.5.
                // Example: windowX 100, downRawX 300, rawX 342.6 gives 100 + 42.6 + 0.5 = 143.1,
                // truncated to 143.
                moveWindow((int) (windowX + (event.getRawX() - downRawX) + 0.5f),
                        (int) (windowY + (event.getRawY() - downRawY) + 0.5f));
                Object[] pair = findTouchedViews(event.getRawX(), event.getRawY());
                View target = (View) pair[0];
                // The frame is redrawn only when the target changes; currentTarget is then updated
                // either way.
                if (updateTarget(target)) {
                    highlightView(target);
                }
                currentTarget = target;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides the frame but keeps currentTarget.
                rectView.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_UP: // 抬起时判断下
                // Re-checks the target at the lift point. currentTarget is not reassigned here, so
                // it keeps the value from the last move until a confirmed tap sets it.
                pair = findTouchedViews(event.getRawX(), event.getRawY());
                target = (View) pair[0];
                if (updateTarget(target)) {
                    highlightView(target);
                }
                break;
        }
        return false;
    }
}
