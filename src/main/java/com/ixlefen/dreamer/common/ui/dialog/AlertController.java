/*
 * Holds the content and button settings for a bottom-anchored dialog and pushes them into one of
 * three window layouts. AlertParams gathers values, and apply() copies them into the controller
 * through its setters. installContentView then inflates the layout, and setupContent finds views
 * by id and fills in the stored title, message, custom view, buttons and bubble tip. Button clicks
 * become Messages handled by ButtonHandler, which calls the registered listener and then dismisses
 * the dialog.
 */
package com.ixlefen.dreamer.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.view.HookListView;
import com.ixlefen.dreamer.common.R;

import java.lang.ref.WeakReference;

/**
 * AlertController用于管理和配置AlertDialog的内容
 */
public class AlertController {
  private TextView titleView;
  private TextView messageView;
  private ScrollView scrollView;
  private Button positiveButton, cancelButton, neutralButton;
  /**
   * -1 means no resource override; setupButtons applies this value only when it differs from -1.
   */
  private int positiveButtonBackgroundRes = -1;
  private int cancelButtonBackgroundRes = -1;
  private Drawable cancelButtonBackground = null;
  private ImageView iconView;
  private TextView bubbleTipView;
  private View customView;

  private CharSequence title;
  private CharSequence message;
  private String bubbleTip;
  private Drawable icon;
  /**
   * -1 means unset; setIconResId treats a positive value as an image resource and 0 as a request
   * to hide the icon.
   */
  private int iconResId = -1;

  private CharSequence positiveButtonText;
  private CharSequence negativeButtonText;
  private DialogInterface.OnClickListener positiveButtonListener;
  private DialogInterface.OnClickListener negativeButtonListener;
  private Handler handler;
  private ListView listView;

  /**
   * When true, a positive click also queues the dismiss message; when false, the click handler
   * returns before dismissing.
   */
  private boolean dismissAfterPositive = true;

  /**
   * A positive value gives the custom view a fixed height inside the body; otherwise it fills the
   * body with MATCH_PARENT.
   */
  private int bodyHeight = -1;

  /**
   * Only values above zero are applied to the message view, so the default -1 keeps the gravity
   * from the layout.
   */
  private int messageGravity = -1;

  /**
   * Pixel amounts added to the title's existing left, top, right and bottom padding, in that
   * order; arrays of any other length are ignored.
   */
  private int[] titlePadding = null;

  /**
   * 显示对话框的Window
   */
  public final Window window;

  /**
   * 对话框接口
   */
  private final DialogInterface dialog;

  private LinearLayout.LayoutParams titleLayoutParams;

  private Message positiveButtonMessage;
  private Message negativeButtonMessage;
  private Message neutralButtonMessage;

  /**
   * The stored button message is copied with Message.obtain so the template survives for later
   * clicks. When it was built by setButton, its target is the same ButtonHandler as the dismiss
   * message queued afterwards, so the listener runs before the dialog is dismissed.
   */
  View.OnClickListener buttonClickListener = new View.OnClickListener() {
    public void onClick(View v) {

      Message m = null;
      if (v == positiveButton && positiveButtonMessage != null) {
        m = Message.obtain(positiveButtonMessage);
      } else if (v == cancelButton && negativeButtonMessage != null) {
        m = Message.obtain(negativeButtonMessage);
      } else if (v == neutralButton && neutralButtonMessage != null) {
        m = Message.obtain(neutralButtonMessage);
      }
      if (m != null) {
        m.sendToTarget();
      }


      // The click is still tracked on this early return, so statistics match the dismissing path.
      if (v == positiveButton && positiveButtonMessage != null
          && !dismissAfterPositive) {
        // Skip the dismiss message when the positive button should not dismiss
        EventTrackAgent.trackView(v);
        return;
      }
      // The dialog travels as msg.obj, and ButtonHandler casts it back to call dismiss.
      handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialog).sendToTarget();
      EventTrackAgent.trackView(v);
    }
  };

  /**
   * 构造函数
   *
   * @param ctx           上下文
   * @param dialogManager 接口引用
   * @param winManager    显示对话框的Window
   */
  public AlertController(Context ctx, DialogInterface dialogManager, Window winManager) {
    this.dialog = dialogManager;
    this.window = winManager;
    // The handler keeps only a weak reference to the dialog, and it uses that reference for
    // listener callbacks.
    handler = new ButtonHandler(dialogManager);
  }

  /**
   * The array is read only in setupContent, so it must be set before installContentView to have
   * any effect.
   */
  public void setTitlePadding(int[] titlePadding) {
    this.titlePadding = titlePadding;
  }

  /**
   * 获取view通过id，View需要为自定义customView
   * @param id  id
   * @return view
   */
  public View getViewById(int id) {
    // Returns null until a custom view has been set; the lookup searches only that view's subtree,
    // not the whole window.
    if (customView != null) {
      return customView.findViewById(id);
    }
    return null;
  }

  /**
   * Call this after the params are applied, because buttons, custom view, title padding and
   * message gravity are read only here. requestFeature has to come before setContentView, or
   * Android rejects it.
   */
  public void installContentView(int dialogType) {
    window.requestFeature(Window.FEATURE_NO_TITLE);
    // 1: TTS布局, 2: 福利月布局, 其他: 普通布局
    if (dialogType == 1) {
      window.setContentView(R.layout.tts_message_dialog);
    } else if (dialogType == 2) {
      window.setContentView(R.layout.tts_welafre_month_dialog);
    } else {
      window.setContentView(R.layout.message_dialog);
    }
    // 不含可编辑控件时设置FLAG_ALT_FOCUSABLE_IM
    if (customView == null
            || !containsTextEditor(customView)) {
      window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
              WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    // The window sits at the bottom of the screen and spans the full width.
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.gravity = Gravity.BOTTOM;
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // Build.VERSION.SDK is the API level as a string; the slide animation is applied only for
    // levels above 3.
    String version = Build.VERSION.SDK;
    if (version != null && Integer.valueOf(version) > 3) {
      window.setWindowAnimations(R.style.Animation_menuAnim);
    }
    window.setAttributes(lp);

    setupContent(dialogType);
  }

  /**
   * Returns false while scrollView is null, so the dialog falls back to its default key handling.
   */
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    return scrollView != null && scrollView.executeKeyEvent(event);
  }

  public boolean handleKeyUp(int keyCode, KeyEvent event) {
    return scrollView != null && scrollView.executeKeyEvent(event);
  }

  /**
   * Rebuilds handler messages for the stored positive and negative listeners; the neutral button
   * is not covered here.
   */
  public void setupButtonListeners() {
    // Assign sure button listeners
    if (positiveButtonListener != null)
      setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText,
              positiveButtonListener, null);
    if (negativeButtonListener != null)
      setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText,
              negativeButtonListener, null);
  }

  public void setButton(int whichButton, CharSequence text,
                        DialogInterface.OnClickListener listener, Message msg) {
    // With no explicit message, the handler message gets what set to the button constant and obj
    // set to the listener, which is how ButtonHandler dispatches. If both are null, clicking that
    // button only dismisses the dialog.
    if (msg == null && listener != null) {
      msg = handler.obtainMessage(whichButton, listener);
    }

    switch (whichButton) {
      case DialogInterface.BUTTON_POSITIVE:
        positiveButtonText = text;

        // Drop the reference held by the previous message
        if (positiveButtonMessage != null) {
          positiveButtonMessage.obj = null;
          positiveButtonMessage = null;
        }
        positiveButtonMessage = msg;
        positiveButtonListener = listener;
        break;

      case DialogInterface.BUTTON_NEGATIVE:
        negativeButtonText = text;

        // Drop the reference held by the previous message
        if (negativeButtonMessage != null) {
          negativeButtonMessage.obj = null;
          negativeButtonMessage = null;
        }
        negativeButtonMessage = msg;
        negativeButtonListener = listener;
        break;

      case DialogInterface.BUTTON_NEUTRAL:
        // For the neutral button only the message is kept; the text argument is ignored.
        neutralButtonMessage = msg;
        break;

      default:
        // Any constant other than the three DialogInterface buttons is rejected.
        throw new IllegalArgumentException("Button does not exist");
    }
  }

  public void setIconResId(int resId) {
    iconResId = resId;
    if (iconView != null) {
      // Negative ids, including the default -1, change nothing on the view.
      if (resId > 0) {
        iconView.setImageResource(iconResId);
      } else if (resId == 0) {
        iconView.setVisibility(View.GONE);
      }
    }
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
    // A null icon leaves the current image in place instead of clearing it.
    if ((iconView != null) && (this.icon != null)) {
      iconView.setImageDrawable(icon);
    }
  }

  public void setMessage(CharSequence message) {
    this.message = message;
    if (messageView != null) {
      messageView.setText(message);
    }
  }

  public void setMessageGravity(int gravity) {
    this.messageGravity = gravity;
  }

  public void setBubbleTip(String bubbleTip) {
    this.bubbleTip = bubbleTip;
    // A null or empty tip leaves the view as it was; it does not hide an earlier tip.
    if (bubbleTipView != null && !TextUtils.isEmpty(bubbleTip)) {
      bubbleTipView.setVisibility(View.VISIBLE);
      bubbleTipView.setText(bubbleTip);
    }
  }

  public void setTitle(CharSequence title) {
    this.title = title;
    if (titleView != null)
      titleView.setText(title);
  }

  public void setCustomView(View customView) {
    this.customView = customView;
  }

  private void adjustButton(Button btn) {
  }

  public void setDismissAfterPositive(boolean b) {
  }

  /**
   * 设置Dialog的内容部分
   */
  private void setupContent(int dialogType) {
    // Layout type 1 skips both the title lookup and button setup, so the title and button values
    // never appear with it.
    if (dialogType != 1) {
      titleView = (TextView) window.findViewById(R.id.message_dialog_title);
      if (titleView != null) {
        titleView.setText(title);
        if (titleLayoutParams != null) {
          titleView.setLayoutParams(titleLayoutParams);
        }
        if (titlePadding != null && titlePadding.length == 4) {
          // Example: existing padding 16,8,16,8 with titlePadding {0,4,0,0} becomes 16,12,16,8.
          titleView.setPadding(titleView.getPaddingLeft() + titlePadding[0],
                  titleView.getPaddingTop() + titlePadding[1], titleView.getPaddingRight() + titlePadding[2],
                  titleView.getPaddingBottom() + titlePadding[3]);
        }

        // An empty title is hidden so the layout does not keep space for it.
        if (TextUtils.isEmpty(title)) {
          titleView.setVisibility(View.GONE);
        } else {
          titleView.setVisibility(View.VISIBLE);
        }
      }
    }

    // When message is null, the view keeps whatever text the layout gives it.
    messageView = (TextView) window.findViewById(R.id.message_dialog_message);
    if (message != null) {
      if (messageGravity > 0) {
        messageView.setGravity(messageGravity);
      }
      messageView.setText(message);
    }

    // Custom view
    if (customView != null) {
      // Resetting the body's minimum height lets a fixed custom height be smaller than the minimum
      // set in the layout.
      if (bodyHeight > 0) {
        ViewGroup bodyGroup = (ViewGroup) window.findViewById(R.id.body);
        if (bodyGroup != null) {
          bodyGroup.setMinimumHeight(0);
          bodyGroup.addView(customView, new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, bodyHeight));
        }
      } else {
        ViewGroup bodyGroup = (ViewGroup) window.findViewById(R.id.body);
        bodyGroup.addView(customView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }

    if (dialogType != 1) {
      // Set action button
      setupButtons();
    }

    if (dialogType == 2) {
      setupBubbleTip();
    }
  }

  /**
   * Bit 1 marks a visible positive button and bit 2 a visible negative one. whichButtons equals a
   * single bit only when exactly that button is shown.
   */
  private boolean setupButtons() {
    int BIT_BUTTON_POSITIVE = 1;
    int BIT_BUTTON_NEGATIVE = 2;
    int BIT_BUTTON_NEUTRAL = 4;
    int whichButtons = 0;
    positiveButton = (Button) window.findViewById(R.id.sureButton);
    positiveButton.setOnClickListener(buttonClickListener);
    // Runs before the text check, so a hidden button still gets the background.
    if (positiveButtonBackgroundRes != -1) {
      positiveButton.setBackgroundResource(positiveButtonBackgroundRes);
    }
    // An empty text hides the button, although the click listener stays attached.
    if (TextUtils.isEmpty(positiveButtonText)) {
      positiveButton.setVisibility(View.GONE);
    } else {
      positiveButton.setText(positiveButtonText);
      positiveButton.setVisibility(View.VISIBLE);

      whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
    }

    cancelButton = (Button) window.findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(buttonClickListener);
    // When both are set, the resource applied next replaces this drawable.
    if (cancelButtonBackground != null) {
      cancelButton.setBackground(cancelButtonBackground);
    }
    if (cancelButtonBackgroundRes != -1) {
      cancelButton.setBackgroundResource(cancelButtonBackgroundRes);
    }
    if (TextUtils.isEmpty(negativeButtonText)) {
      cancelButton.setVisibility(View.GONE);
    } else {
      cancelButton.setText(negativeButtonText);
      cancelButton.setVisibility(View.VISIBLE);

      whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
    }

    // Example: only a negative text gives whichButtons = 2, so cancelButton goes to adjustButton.
    if (whichButtons == BIT_BUTTON_POSITIVE) {
      adjustButton(positiveButton);
    } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
      adjustButton(cancelButton);
    } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
      adjustButton(neutralButton);
    }
    return whichButtons != 0;
  }

  private void setupBubbleTip() {
    // Runs only for layout type 2; it replays the tip that was stored before the view existed.
    bubbleTipView = (TextView) window.findViewById(R.id.tv_bubble_tip);
    setBubbleTip(bubbleTip);
  }

  /**
   * 检查是否包含可编辑文本
   */
  static boolean containsTextEditor(View view) {
    // Depth-first search that walks children from last to first and stops at the first view that
    // reports itself as a text editor.
    if (view.onCheckIsTextEditor()) {
      return true;
    }

    if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      int i = vg.getChildCount();
      while (i > 0) {
        i--;
        if (containsTextEditor(vg.getChildAt(i))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only forwards the three standard view constructors to HookListView. The root of the
   * lightdialog layout must be this type, or the cast in createListView fails.
   */
  public static class RecycleListView extends HookListView {
    public RecycleListView(Context context) {
      super(context);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }
  }

  /**
   * 处理按钮点击和关闭对话框的消息
   */
  private static final class ButtonHandler extends Handler {
    /**
     * 1 cannot collide with the DialogInterface button constants, which are negative.
     */
    private static final int MSG_DISMISS_DIALOG = 1;

    /**
     * DialogInterface弱引用
     */
    private WeakReference<DialogInterface> dialogRef;

    public ButtonHandler(DialogInterface dialog) {
      // The weak reference keeps queued messages from holding the dialog alive. get() may return
      // null, and that null is passed straight to the listener.
      dialogRef = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
      // Exceptions from a listener or from dismiss are printed and swallowed, so they never escape
      // the Looper.
      try {
        switch (msg.what) {
          case DialogInterface.BUTTON_POSITIVE:
          case DialogInterface.BUTTON_NEGATIVE:
          case DialogInterface.BUTTON_NEUTRAL:
            ((DialogInterface.OnClickListener) msg.obj).onClick(
                    dialogRef.get(), msg.what);
            break;

          // Dismiss uses the dialog carried in the message, not the weak reference.
          case MSG_DISMISS_DIALOG:
            ((DialogInterface) msg.obj).dismiss();
            break;
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * AlertParams,其实用于对AlertController中内容进行真正的配置
   */
  public static class AlertParams {
    public final Context context;
    public final LayoutInflater inflater;

    public Drawable icon;
    public CharSequence message;
    public CharSequence title;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence positiveButtonText;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public CharSequence[] items;
    public boolean cancelable;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnKeyListener keyListener;
    public View view;
    public ListAdapter adapter;
    public Cursor cursor;
    /**
     * -1 means unset; apply forwards values of 0 and above, and 0 hides the icon.
     */
    public int iconResId = -1;
    public boolean dismissAfterPositive;
    public DialogInterface.OnClickListener neutralButtonListener;
    public int textGravity;
    public int[] titlePadding = null;
    /**
     * 构造函数（配置上下文以及其他一些属性）
     *
     * @param context
     */
    public AlertParams(Context context) {
      this.context = context;
      // Dialogs are cancelable unless this is changed; apply does not copy this field into the
      // controller.
      this.cancelable = true;
      this.inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface OnPrepareListViewListener {
    }

    /**
     * 创建ListView
     */
    private void createListView(AlertController dialog) {
      // Inflated with no parent, so the root's layout params from XML are not applied. The result
      // goes into the controller's listView field.
      RecycleListView listView = (RecycleListView) inflater.inflate(
              R.layout.lightdialog, null);
      dialog.listView = listView;
    }

    /**
     * 对AlertController中各个数值进行配置
     *
     * @param dialog AlertController
     */
    public void apply(AlertController dialog) {
      // 设置标题
      if (this.title != null) {
        dialog.setTitle(this.title);
      }

      // 设置信息
      if (this.message != null) {
        dialog.setMessage(this.message);
      }

      // 设置图标
      if (this.icon != null) {
        dialog.setIcon(this.icon);
      }

      // 设置图标Id
      if (this.iconResId >= 0) {
        dialog.setIconResId(this.iconResId);
      }

      // 设置肯定按钮
      if (this.positiveButtonText != null) {
        // A null listener yields a null message, so this button only dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.positiveButtonText, this.positiveButtonListener, null);
      }

      // 设置否定按钮
      if (this.negativeButtonText != null) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                this.negativeButtonText, this.negativeButtonListener, null);
      }

      // 设置中间按钮
      if (this.neutralButtonText != null) {
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                this.neutralButtonText, this.neutralButtonListener, null);
      }

      // Only true is forwarded; false leaves the controller's default unchanged.
      if (dismissAfterPositive) {
        dialog.setDismissAfterPositive(true);
      }

      // 创建ListView
      if (this.items != null || this.cursor != null || this.adapter != null) {
        createListView(dialog);
      }

      //设置自定义view
      if (this.view != null) {
        dialog.setCustomView(this.view);
      }

      if (titlePadding != null) {
        dialog.setTitlePadding(titlePadding);
      }
    }

  }

}
