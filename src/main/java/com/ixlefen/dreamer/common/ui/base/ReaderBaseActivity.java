/*
 * Base activity over SwipeBackActivity that gives every screen the same setup. On create it locks
 * portrait (except on SDK 26), starts a ScreenModeManager, refreshes the shared CommonConstant
 * display values and builds a WeakReferenceHandler. Permission and activity results first go to
 * every EventReceiver registered through receiverHelper, then get local handling. A result whose
 * request code equals CommonConstant.Config.connectTimeout resolves the pending ILoginNextTask
 * once. Request code 60011 with RESULT_OK runs the task stored by requestPermissionForResult. One
 * lazily created LoadingDialog backs showLoading and dismissLoading.
 */
package com.ixlefen.dreamer.common.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.qq.reader.common.config.CommonConstant;
import com.qq.reader.common.utils.ScreenModeManager;
import com.qq.reader.common.utils.SpecialScreenUtils;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.baseutil.YWDeviceUtil;
import com.ixlefen.baseutil.YWSoftInputUtils;
import com.ixlefen.dreamer.baseutil.WeakReferenceHandler;
import com.ixlefen.dreamer.common.listener.EventReceiver;
import com.ixlefen.dreamer.common.listener.ILoginNextTask;
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog;

public class ReaderBaseActivity extends SwipeBackActivity implements Handler.Callback,
    ScreenModeManager.OnImmerseModeSwitchedListener,
    IAppForegroundStatusChangeListener {
  private static final String TAG = "ReaderBaseActivity";

  /**
   * Null until onCreate. onDestroy drops everything still queued on it.
   */
  protected WeakReferenceHandler mHandler;
  /**
   * Set through setLoginNextTask, then consumed and set back to null by onActivityResult when the
   * login request code returns.
   */
  public ILoginNextTask mLoginNextTask;

  /**
   * 动画是否生效,默认生效,在需要取消动画的界面将其设置为false,
   * <p>
   * 如:从无 - > 调用有动画效果界面B->从B返回无动画效果界面A
   *
   * @see #disableUseAnimation()
   */
  protected boolean mUseAnimation = true;

  /**
   * Only written in this class: onCreate resets it to false.
   */
  public boolean isReady2Show = false;

  /**
   * Fans out EventType events to the receivers added through addEventReceiver; each receiver gets
   * both event types.
   */
  private final EventReceiver.ReceiverHelper<Object> receiverHelper =
      new EventReceiver.ReceiverHelper<>();

  /**
   * Codes passed to sendEvent: 1000 carries a PermissionResult and 1001 carries an ActivityResult.
   */
  public interface EventType {
    int EVENT_PERMISSION_RESULT = 1000;
    int EVENT_ACTIVITY_RESULT = 1001;
  }

  /**
   * Holds the arguments of onRequestPermissionsResult plus the activity; the arrays are stored as
   * given, not copied here.
   */
  public static class PermissionResult {
    public final ReaderBaseActivity activity;
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResult(ReaderBaseActivity activity, int requestCode, String[] permissions,
        int[] grantResults) {
      this.activity = activity;
      this.requestCode = requestCode;
      this.permissions = permissions;
      this.grantResults = grantResults;
    }
  }

  /**
   * Holds the arguments of onActivityResult plus the activity; data is kept as received and may be
   * null.
   */
  public static class ActivityResult {
    public final ReaderBaseActivity activity;
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(ReaderBaseActivity activity, int requestCode, int resultCode,
        Intent data) {
      this.activity = activity;
      this.requestCode = requestCode;
      this.resultCode = resultCode;
      this.data = data;
    }
  }


  public void addEventReceiver(EventReceiver<Object> receiver) {
    receiverHelper.addReceiver(receiver);
  }

  public void removeEventReceiver(EventReceiver<Object> receiver) {
    receiverHelper.removeReceiver(receiver);
  }

  /**
   * 禁用动画
   */
  public void disableUseAnimation() {
    mUseAnimation = false;
  }

  /**
   * Created on the first showLoading and reused by every later call.
   */
  private LoadingDialog loadingDialog;

  /**
   * Does nothing when showLoading was never called.
   */
  public void dismissLoading() {
    if (null == loadingDialog) {
      return;
    }
    loadingDialog.dismiss();
  }

  @Override
  public void finish() {
    // The keyboard is closed while the window still exists, before super.finish tears it down.
    YWSoftInputUtils.hideSoftInput(this, getWindow().getDecorView(),
        0);
    super.finish();
  }

  /**
   * Refreshes the shared CommonConstant values from application display metrics and returns the
   * width in pixels.
   */
  protected int getDeviceWidth() {
    DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
    CommonConstant.displayWidth = dm.widthPixels;
    CommonConstant.displayHeight = dm.heightPixels;
    CommonConstant.density = dm.density;
    // For example, density 2.75 gives 440 px.
    CommonConstant.navBarHeight = (int) (160 * dm.density);
    CommonConstant.orientation = YWDeviceUtil.getOrientation();
    CommonConstant.themeMode = YWDeviceUtil.getThemeMode();
    // A fixed 18 dp, whatever the device reports.
    CommonConstant.statusBarHeight = YWCommonUtil.dp2px(18.0f);

    // The larger side is used, so rotation does not change the branch taken. Below 800 px
    // densityLevel is left as it was.
    int maxPx = Math.max(CommonConstant.displayWidth, CommonConstant.displayHeight);
    // All three branches assign 15, so any screen whose larger side is 800 px or more ends with
    // 15; for example 1080x2400 gives maxPx 2400 and so 15.
    if (maxPx >= 1180) {
      CommonConstant.densityLevel = 15;
    } else if (maxPx >= 960) {
      CommonConstant.densityLevel = 15;
    } else if (maxPx >= 800) {
      CommonConstant.densityLevel = 15;
    }

    // Application metrics follow the current orientation, so the width swaps with height on
    // rotation.
    return dm.widthPixels;
  }

  public Handler getHandler() {
    return mHandler;
  }

  @Override
  public boolean isNeedImmerseMode() {
    // Subclasses change immersion by overriding isLayoutFillWindow.
    return isLayoutFillWindow();
  }

  /**
   * Whether the page lays out over the whole window, under the status bar.
   */
  protected boolean isLayoutFillWindow() {
    return true;
  }

  @Override
  public void onImmerseModeSwitched() {
  }

  /**
   * Created in onCreate; onResume and onDestroy call into it, so both rely on onCreate having run.
   */
  private ScreenModeManager mScreenModeManager;

  public void onAppForegroundStatusChanged(boolean isForeground) {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Sent for every request code, before the login and permission checks below.
    receiverHelper.sendEvent(EventType.EVENT_ACTIVITY_RESULT,
        new ActivityResult(this, requestCode, resultCode, data));
    if (requestCode == CommonConstant.Config.connectTimeout) {
      switch (resultCode) {
        // RESULT_OK reports 1 and clears the task, so the fall-through into case 0 finds null and
        // does not also report 3; RESULT_CANCELED reports only 3.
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
    else if (resultCode == Activity.RESULT_OK) {
      // 60011 is the code used by requestPermissionForResult. The runnable is not cleared after it
      // runs, so it stays until the next requestPermissionForResult replaces it.
      if ((requestCode == 60011) && (mRequestPermissionSuccessTask != null)) {
        mRequestPermissionSuccessTask.run();
      }
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Logger.i(TAG, "newConfig = " + newConfig.uiMode + " this = " + this, true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Portrait is locked on every SDK level except 26.
    if (Build.VERSION.SDK_INT != 26) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    mScreenModeManager = new ScreenModeManager(this);
    mScreenModeManager.setOnImmerseModeSwitchedListener(this);
    mScreenModeManager.onCreate();
    SpecialScreenUtils.adaptSpecialScreen(getWindow());
    // Called only to refresh CommonConstant; the returned width is ignored.
    getDeviceWidth();
    mHandler = new WeakReferenceHandler(this);
    isReady2Show = false;
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    // Returning false leaves every message unhandled unless a subclass overrides this.
    return false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mHandler != null) {
      // The null token removes all pending callbacks and messages, so none run after the activity
      // is destroyed.
      mHandler.removeCallbacksAndMessages(null);
    }
    mScreenModeManager.onDestroy();
  }

  @Override
  protected void onNightModeChanged(int mode) {
    super.onNightModeChanged(mode);
  }

  private Runnable mRequestPermissionSuccessTask;
  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only broadcast; this class does no local permission handling.
    receiverHelper.sendEvent(EventType.EVENT_PERMISSION_RESULT,
        new PermissionResult(this, requestCode, permissions, grantResults));
  }

  @Override
  protected void onResume() {
    super.onResume();
    mScreenModeManager.onResume();
  }

  public Context getContext() {
    return this;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * The runnable runs only if the started activity returns RESULT_OK; any other result leaves it
   * stored but not run.
   */
  public void requestPermissionForResult(Intent permissionIntent, Runnable runnable) {
    mRequestPermissionSuccessTask = runnable;
    startActivityForResult(permissionIntent, 60011);
  }

  public void setLoginNextTask(ILoginNextTask mLoginNextTask) {
    this.mLoginNextTask = mLoginNextTask;
  }

  public void showLoading(CharSequence message) {
    // Skips showing a dialog on a window that is being torn down.
    if (isFinishing()) {
      return;
    }
    if (null == loadingDialog) {
      loadingDialog = new LoadingDialog(this);
    }
    // The text is set on each call, so repeated calls reuse one dialog with the newest message.
    loadingDialog.setLoadingText(message);
    loadingDialog.show();
  }
}
