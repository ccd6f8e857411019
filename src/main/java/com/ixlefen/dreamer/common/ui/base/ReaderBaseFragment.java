/*
 * Base fragment that mirrors the activity helpers and adds its own resume and pause bookkeeping.
 * onResume and onHiddenChanged both lead to selfOnResume and IOnResume. Together these switch
 * immersive mode, record the resume time and update the status bar for dark mode. onPause runs
 * selfOnPause and IOnPause once per resume, tracked by mOnPause, and a hidden fragment skips the
 * resume hooks until it is shown again. Lifecycle and visibility changes are also reported to
 * EventTrackAgent. The startActivity overrides add a right-slide transition unless mUseAnimation
 * is false.
 */
package com.ixlefen.dreamer.common.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.qq.reader.common.config.CommonConstant;
import com.qq.reader.common.utils.ImmerseTitleBarUtil;
import com.qq.reader.common.utils.SpecialScreenUtils;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.baseutil.YWDeviceUtil;
import com.ixlefen.dreamer.baseutil.WeakReferenceHandler;
import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;
import com.ixlefen.dreamer.common.listener.ILoginNextTask;
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog;

import java.lang.reflect.Method;

public class ReaderBaseFragment extends Fragment implements Handler.Callback {
    public boolean isReady2Show = false;
    /**
     * 动画是否生效,默认生效,在需要取消动画的界面将其设置为false,
     * <p>
     * 如:从无 - > 调用有动画效果界面B->从B返回无动画效果界面A
     */
    protected boolean mUseAnimation = true;
    protected WeakReferenceHandler mHandler;

    /**
     * -1 before the first resume, the current time after selfOnResume, and 0 after selfOnPause.
     */
    private long mActivityResumeTime = -1;
    /**
     * Keeps the pause hooks from running twice without a resume in between.
     */
    private boolean mOnPause = false;
    private boolean mHidden = false;
    /**
     * Whether the immersive title bar is applied; switchImmerseMode turns it on and off.
     */
    protected boolean hasShowImmersive = false;
    public ILoginNextTask mLoginNextTask;

    private void selfOnPause() {
        // Logs only when a resume time was recorded; for example, resumed at 10000 ms and paused
        // at 12500 ms logs 2500.
        if (mActivityResumeTime > 0) {
            long nowTime = System.currentTimeMillis();
            long l = nowTime - mActivityResumeTime;
            mActivityResumeTime = 0;
            Logger.d("alive","onPause    alive :"+l);
        }
    }

    private void selfOnResume() {
        switchImmerseMode();
        mActivityResumeTime = System.currentTimeMillis();
        Logger.d("alive","onResume"+mActivityResumeTime);
    }

    /**
     * Public hook for subclasses; by default it updates the status bar style for the current dark
     * mode.
     */
    public void IOnResume() {
        boolean isDarkMode;
        isDarkMode = DarkModeManager.isDarkMode();
        SpecialScreenUtils.updateStatusBarMode(getActivity(), isDarkMode);
    }

    /**
     * Empty pause hook for subclasses, since onPause is final.
     */
    public void IOnPause(){}

    private LoadingDialog loadingDialog;

    public void dismissLoading() {
        if (null == loadingDialog) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * Reads fragment resources, so it needs an attached fragment. densityLevel first gets the
     * density truncated to int (2.75 becomes 2), which is kept only when the larger side is under
     * 800 px.
     */
    protected int getDeviceWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        CommonConstant.displayWidth = dm.widthPixels;
        CommonConstant.displayHeight = dm.heightPixels;
        CommonConstant.densityLevel = (int) dm.density;
        CommonConstant.navBarHeight = (int) (160 * dm.density);
        // Orientation and theme are refreshed only while the fragment is attached to an activity.
        if (getActivity() != null) {
            CommonConstant.orientation = YWDeviceUtil.getOrientation();
            CommonConstant.themeMode = YWDeviceUtil.getThemeMode();
        }
        CommonConstant.statusBarHeight = YWCommonUtil.dp2px(18.0f);

        int maxPx = Math.max(CommonConstant.displayWidth, CommonConstant.displayHeight);
        if (maxPx >= 1180) {
            CommonConstant.densityLevel = 15;
        } else if (maxPx >= 960) {
            CommonConstant.densityLevel = 15;
        } else if (maxPx >= 800) {
            CommonConstant.densityLevel = 15;
        }
        return dm.widthPixels;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 是否需要开启沉浸式模式。
     * 默认开启，如果和其他Activity一起使用了切分屏模式，则关闭。
     * @return true 开启；false 关闭。
     */
    public boolean needSetImmerseMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isInMultiWindow = false;
            Method method;
            try {
                // Looks up Activity.isInMultiWindowMode by reflection. Any failure, including
                // invoking it with no activity, is caught and leaves isInMultiWindow false, so
                // immersion stays enabled.
                method = Activity.class.getDeclaredMethod("isInMultiWindowMode");
                method.setAccessible(true);
                isInMultiWindow = (boolean) method.invoke(getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isInMultiWindow) return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the activity, this neither calls super nor broadcasts the result; it only
        // resolves the login task.
        if (requestCode == CommonConstant.Config.connectTimeout) {
            switch (resultCode) {
                // RESULT_OK reports 1 and clears the task, so the fall-through finds null and
                // skips 3; RESULT_CANCELED reports only 3.
                case -1:
                    if (mLoginNextTask != null) {
                        mLoginNextTask.onResult(1);
                    }
                    mLoginNextTask = null;
                    // falls through
                case 0:
                    if (mLoginNextTask != null) {
                        mLoginNextTask.onResult(3);
                    }
                    mLoginNextTask = null;
                    break;
                default:
                    break;
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By onCreate the fragment is attached, so getResources inside getDeviceWidth can be used.
        getDeviceWidth();
        mHandler = new WeakReferenceHandler(this);
        isReady2Show = false;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventTrackAgent.onObjectDestroyed(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!mOnPause) {
            selfOnPause();
            IOnPause();
            mOnPause = true;
        }
        EventTrackAgent.onObjectPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the resume hooks; onHiddenChanged runs them later. Clearing
        // mOnPause lets the next pause run its hooks.
        if (!mHidden) {
            selfOnResume();
            IOnResume();
            mOnPause = false;
        }
        EventTrackAgent.onObjectResumed(this);
    }

    public void setLoginNextTask(ILoginNextTask mLoginNextTask) {
        this.mLoginNextTask = mLoginNextTask;
    }

    public void showLoading(CharSequence message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setLoadingText(message);
        loadingDialog.show();
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        /**
         * 如果mUseAnimation为false 不适用"activity from the right" 动画
         */
        if (mUseAnimation && getActivity() != null) {
            try {
                String sdk = Build.VERSION.SDK;
                // Build.VERSION.SDK is the API level as a string; a value that fails to parse
                // throws and is caught below.
                if (sdk != null && Integer.valueOf(sdk).intValue() >= 5) {
                    getActivity().overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * Same transition as startActivity, but any exception here is swallowed without logging.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        /**
         * 如果mUseAnimation为false 不适用"activity from the right" 动画
         */
        if (mUseAnimation && getActivity() != null) {
            try {
                String sdk = Build.VERSION.SDK;
                if (sdk != null && Integer.valueOf(sdk).intValue() >= 5) {
                    getActivity().overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            } catch (Exception er) {

            }
        }
    }

    /**
     * 根据当前是否分屏切换沉浸式模式。
     */
    public void switchImmerseMode() {
        // hasShowImmersive keeps the title bar from being immersed twice. For example, entering
        // split screen while immersed gives needSetImmerseMode false with the flag true, so the
        // title bar is reset.
        if (needSetImmerseMode() && !hasShowImmersive) {
            SpecialScreenUtils.enterImmerseMode(getActivity());
            // Uses getView, so this needs the fragment view to exist.
            ImmerseTitleBarUtil.immerseTitleBarView(getView(), R.id.common_titler);
            hasShowImmersive = true;
        } else if(!needSetImmerseMode() && hasShowImmersive) {
            ImmerseTitleBarUtil.resetTitleBarView(getView());
            hasShowImmersive = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        // Resume hooks skipped while hidden run once the fragment is shown again.
        if (!hidden && isResumed() && mActivityResumeTime <= 0) {
            // The <= 0 test covers -1 (never resumed) and 0 (cleared by selfOnPause), so a
            // fragment already counted as resumed is not resumed twice.
            selfOnResume();
            IOnResume();
            mOnPause = false;
        }
        EventTrackAgent.onObjectVisibilityInverted(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventTrackAgent.onObjectViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        EventTrackAgent.setObjectVisibility(this, isVisibleToUser);
    }
}
