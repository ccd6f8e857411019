/*
 * Builds toasts from a custom layout with a message view and an optional icon, and shows them
 * while dropping quick repeats. The constructor inflates the view and configures the platform
 * toast straight away; setters then fill in text, icon and duration, and the static factories
 * chain those steps. On API level 25 a static block reaches internal Toast fields by reflection,
 * so that show() can replace the toast's handler with one that swallows exceptions raised during
 * dispatch. The last shown text and time are static, so the repeat check is shared by every
 * instance.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.common.Init;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.UIElementIdentify;
import com.qq.reader.statistics.data.model.DefaultItemStat;
import com.qq.reader.statistics.hook.HookToast;
import com.ixlefen.dreamer.common.R;

import java.lang.reflect.Field;

public class ReaderToast {
  /**
   * Both fields stay null on other API levels or when reflection fails, and hookToastHandler then
   * does nothing.
   */
  private static Field toastField;
  private static Field handlerField;
  private static String lastShownText = "";
  private static long lastShownTime = 0;

  static {
    try {
      if (isSdkVersion25()) {
        toastField = Toast.class.getDeclaredField("mTN");
        toastField.setAccessible(true);
        Field tnField = toastField.getType()
            .getDeclaredField("mHandler");
        tnField.setAccessible(true);
        handlerField = tnField;
      }
    } catch (Exception e) {
      Logger.d("Toast", e.getMessage());
    }

  }

  private Context context;
  private Resources resources;
  private LayoutInflater inflater;
  private Toast toast;
  private Drawable icon = null;
  private CharSequence text = null;
  private int duration = 0;
  View toastView;
  ImageView iconView;
  TextView messageView;

  /**
   * icon is read here, during construction, and a null icon hides the icon view. A yOffset of 0
   * only centres the toast horizontally; any other value pins it to the top, that many pixels
   * down.
   */
  private void initView(int yOffset) {

    toast = new HookToast(context.getApplicationContext());

    toastView = inflater.inflate(R.layout.reader_toast_layout, null, false);

    try {
      if (icon != null) {
        iconView = toastView.findViewById(R.id.toast_icon);
        iconView.setImageDrawable(icon);
      } else {
        iconView = toastView.findViewById(R.id.toast_icon);
        iconView.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    messageView = toastView.findViewById((R.id.toast_msg));

    if (yOffset == 0) {
      toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
    } else {
      toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }
    toast.setView(toastView);
  }

  public ReaderToast(Context paramActivity) {
    this(paramActivity, 0);
  }

  public ReaderToast(Context paramActivity, int yOffset) {
    // A null context falls back to the application context held by Init.
    if (paramActivity == null) {
      paramActivity = Init.appContext;
    }
    context = paramActivity;
    resources = paramActivity.getResources();
    inflater = LayoutInflater.from(paramActivity);
    initView(yOffset);
  }

  public void setDuration(int paramInt) {
    duration = paramInt;
    toast.setDuration(paramInt);
  }

  public static int resolveIconRes(int paramInt) {
    // Returns -1 for every input, so the factories always pass -1 to setIconRes, which clears the
    // icon.
    return -1;
  }

  public void setIconRes(int paramInt) {
    if (-1 == paramInt) {
      setIcon(null);
      return;
    }
    setIcon((Drawable) resources.getDrawable(paramInt));
  }

  public static ReaderToast makeTextWithDuration(Context paramActivity, CharSequence paramCharSequence,
      int paramInt) {
    return makeIconText(paramActivity, -1, paramCharSequence, paramInt);
  }

  public void setTextRes(int paramInt) {
    setText(resources.getString(paramInt));
  }

  public void setIcon(Drawable paramDrawable) {
    icon = paramDrawable;
  }

  private void hookToastHandler(Toast toast) {
    try {
      if (isSdkVersion25()) {
        if (toastField != null && handlerField != null) {
          // Reflection failures are ignored and leave the toast unchanged.
          Object tn = toastField.get(toast);
          Handler originHandler = (Handler)handlerField.get(tn);
          handlerField.set(tn, new QrSafehandlerWarpper(originHandler));
        }
      }
    } catch (Exception e){}
  }

  public static boolean isSdkVersion25() {
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
  }

  public void show() {
    // Showing "Saved" at 0 ms and again at 600 ms displays it once, while a third call at 1200 ms
    // displays it again. The time is recorded only when a toast actually shows.
    if (TextUtils.equals(this.text, lastShownText)
        && System.currentTimeMillis() - lastShownTime < 1000) {
      return;
    }
    try {
      // Null or empty text shows nothing and leaves the repeat state untouched.
      if (!TextUtils.isEmpty(this.text)) {
        lastShownTime = System.currentTimeMillis();
        lastShownText = this.text.toString();
        hookToastHandler(this.toast);
        this.toast.show();
      }
    } catch (Throwable e) {
      Logger.e("ReaderToast", "show error: " + e.getMessage());
    }
  }

  public void setText(CharSequence paramCharSequence) {
    text = paramCharSequence;
    // A null text is stored but leaves the view as it was. Otherwise the view is tagged with the
    // text as its page path ("none" when empty) and bound to a new statistics item on each call.
    if (text != null && messageView != null) {
      messageView.setText(text);
      final String pagePath = TextUtils.isEmpty(text) ?"none" : text.toString();
      UIElementIdentify.bindElement(toastView, "this.is.toast.page.path",pagePath);
      DefaultItemStat defaultItemStat = new DefaultItemStat();
      StatisticsBinder.bind(toastView, defaultItemStat);
    }
  }

  public static ReaderToast makeIconText(Context paramActivity, int paramInt1,
      CharSequence paramCharSequence, int paramInt2) {
    ReaderToast localReaderToast = new ReaderToast(paramActivity);
    localReaderToast.setIconRes(resolveIconRes(paramInt1));
    localReaderToast.setText(paramCharSequence);
    localReaderToast.setDuration(paramInt2);
    return localReaderToast;
  }

  public static ReaderToast makeIconTextRes(Context paramActivity, int paramInt1,
      int paramInt2, int paramInt3) {
    ReaderToast localReaderToast = new ReaderToast(paramActivity);
    localReaderToast.setIconRes(resolveIconRes(paramInt1));
    localReaderToast.setTextRes(paramInt2);
    localReaderToast.setDuration(paramInt3);
    return localReaderToast;
  }

  public static ReaderToast makeText(Context paramActivity, int paramInt1, int paramInt2) {
    return makeIconTextRes(paramActivity, -1, paramInt1, paramInt2);
  }

  public static class QrSafehandlerWarpper extends Handler{

    private Handler wrappedHandler;


    public QrSafehandlerWarpper(Handler handler) {
      wrappedHandler = handler;
    }

    @Override
    public void dispatchMessage(Message msg) {
      try{
        // Plain messages reach handleMessage below, and from there the wrapped handler; messages
        // that carry a runnable run it directly.
        super.dispatchMessage(msg);
      }catch (Exception e){
      }
    }

    @Override
    public void handleMessage(Message msg) {
      wrappedHandler.handleMessage(msg);
    }
  }
}
