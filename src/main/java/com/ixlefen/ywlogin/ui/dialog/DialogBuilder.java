/*
 * Builds and shows a custom dialog around one inflated layout, which the package's AlertDialog
 * receives when it is created. Each setter finds a view by ID in contentView, fills it, makes it
 * visible and returns this, so calls can be chained before show. Button setters route clicks
 * through the four-argument initClickListener. That method calls the caller's listener, may
 * dismiss the dialog, then records the click with EventTrackAgent. The show methods run last. They
 * add the top spacer, apply the background style and, for the centered overloads, gravity, width
 * and window animation, and then show the dialog.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.utils.DPUtil;

public class DialogBuilder {
    /**
     * Values for mBackGroundStyle, read only when a show method runs; any value other than
     * BACKGROUND_STYLE_RECTANGLE_RADIUS keeps the layout's own background.
     */
    public static final int BACKGROUND_STYLE_RECTANGLE = 0;
    public static final int BACKGROUND_STYLE_RECTANGLE_RADIUS = 1;
    /**
     * Cached by initView from the inflated tree: bgView receives the rounded drawable at show
     * time, and bottomButtonView is the button row that every button setter reveals.
     */
    private View bgView;
    private View bottomButtonView;
    protected Context context;
    protected View contentView;
    protected AlertDialog dialog;
    private boolean forcedShown = false;
    private int mBackGroundStyle = BACKGROUND_STYLE_RECTANGLE;
    private View nightView;
    /**
     * Mirrors the last value passed to setTransparent; assigning the field directly does not reach
     * the dialog.
     */
    public boolean transparent = false;

    public DialogBuilder(Context context) {
        // initView must run before the dialog is constructed, because the dialog is built around
        // contentView and would otherwise receive null.
        initView(context);
        this.dialog = new AlertDialog(context, this.contentView);
    }

    public DialogBuilder(Context context, int theme) {
        initView(context);
        this.dialog = new AlertDialog(context, theme, this.contentView);
    }

    private void initClickListener(View view, final DialogInterface.OnClickListener onClickListener,
                                   final int which) {
        // Buttons wired through this overload always close the dialog after their listener runs,
        // subject to forcedShown for the positive button.
        initClickListener(view, onClickListener, which, true);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent; every later findViewById in this class searches this tree.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.ywlogin_qd_alertdialog, null);
        this.bgView = this.contentView.findViewById(R.id.lin);
        this.bottomButtonView = this.contentView.findViewById(R.id.sureOrNeutralLayout);
        this.nightView = this.contentView.findViewById(R.id.night);
    }

    public void dismiss() {
        // The isShowing check makes a second call, or a call before show, do nothing; any
        // exception from dismiss is printed and swallowed so callers never see it.
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only affects the positive button (BUTTON_POSITIVE): while true, a positive click runs its listener but
     * leaves the dialog open. Negative and neutral buttons still close it.
     */
    public void forceDialogShown(boolean isForcedShown) {
        this.forcedShown = isForcedShown;
    }

    public View getCommonView() {
        // Both constructors set contentView, so this branch runs only if the field was cleared; a
        // tree inflated here would not be the one the dialog was built with.
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(this.context).inflate(R.layout.ywlogin_qd_alertdialog, null);
        }
        return this.contentView;
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }

    public EditText getEditText() {
        // Side effect: the field becomes visible. Returns null only if the layout
        // has no such view.
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText);
        if (editText == null) {
            return null;
        }
        editText.setVisibility(View.VISIBLE);
        return editText;
    }

    public EditText getEditText2() {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText2);
        if (editText == null) {
            return null;
        }
        editText.setVisibility(View.VISIBLE);
        return editText;
    }

    public String getEditText2String() {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText2);
        // Returns an empty string rather than null when the field is absent, and reads the text
        // even while the field is hidden.
        return editText == null ? "" : editText.getText().toString();
    }

    public String getEditTextString() {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText);
        return editText == null ? "" : editText.getText().toString();
    }

    public TextView getMessageTextView() {
        return (TextView) this.contentView.findViewById(R.id.desc);
    }

    public TextView getTitleTextView() {
        return (TextView) this.contentView.findViewById(R.id.title);
    }

    public void hideTitle() {
        TextView textView = (TextView) this.contentView.findViewById(R.id.title);
        View topMarginView = this.contentView.findViewById(R.id.topmargin);
        // Only a visible title is hidden.
        if (textView != null && textView.getVisibility() == View.VISIBLE) { // contains title
            textView.setVisibility(View.GONE);
        }
        // The spacer gets a 23dp bottom margin only if it is not yet visible, so repeated calls do
        // not reapply it; the cast requires the spacer's parent to be a LinearLayout.
        if (topMarginView != null && topMarginView.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topMarginView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DPUtil.dip2px(23.0f));
            topMarginView.setLayoutParams(layoutParams);
            topMarginView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public DialogBuilder create() {
        // Nothing is built here, since the constructor already created the dialog; this only lets
        // builder-style call chains continue.
        return this;
    }

    public void setBackGroundStyle(int style) {
        // Takes effect at the next show call, because only the show methods read this field.
        this.mBackGroundStyle = style;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setEditTextMaxEms(int maxEms) {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText);
        if (editText == null) {
            return;
        }
        editText.setMaxEms(maxEms);
    }

    public void setGravity(int gravity) {
        if (this.dialog != null) {
            this.dialog.setGravity(gravity);
        }
    }

    public DialogBuilder setHintText(int message) {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText);
        // Setting a hint also reveals the field, so this call alone gives the dialog an input box.
        editText.setHint(message);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setHintText2(CharSequence hint) {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText2);
        editText.setHint(hint);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setIcon(int iconId) {
        return this;
    }

    public DialogBuilder setIcon(Drawable drawable) {
        return this;
    }

    public DialogBuilder setMessage(int message) {
        TextView desc = (TextView) this.contentView.findViewById(R.id.desc);
        if (desc != null) {
            // Unlike the CharSequence overload, this one reveals the message without an emptiness
            // check; ScrollingMovementMethod lets long text scroll inside the view.
            desc.setMovementMethod(new ScrollingMovementMethod());
            desc.setText(message);
            desc.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener onClickListener) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.cancel);
        textView.setText(textId);
        textView.setVisibility(View.VISIBLE);
        // Revealing the shared row here means any one button setter is enough to show it.
        this.bottomButtonView.setVisibility(View.VISIBLE);
        // BUTTON_NEGATIVE is the value the listener receives.
        initClickListener(textView, onClickListener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener onClickListener) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.neutral);
        textView.setText(textId);
        textView.setVisibility(View.VISIBLE);
        this.bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(textView, onClickListener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.dialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(onDismissListener);
        }
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.dialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener onClickListener) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.sure);
        textView.setText(textId);
        textView.setVisibility(View.VISIBLE);
        this.bottomButtonView.setVisibility(View.VISIBLE);
        // BUTTON_POSITIVE is the value forceDialogShown checks.
        initClickListener(textView, onClickListener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public DialogBuilder setPositiveButtonBG(int backgroundResId, int textColor) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.sure);
        // Styles the positive button but neither makes the button visible nor attaches a listener;
        // only the row is revealed.
        textView.setTextColor(textColor);
        textView.setBackgroundResource(backgroundResId);
        this.bottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setSubMessage(int desc2) {
        TextView desc_2 = (TextView) this.contentView.findViewById(R.id.desc2);
        if (desc_2 != null) {
            desc_2.setMovementMethod(new ScrollingMovementMethod());
            desc_2.setText(desc2);
            desc_2.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setText(CharSequence text) {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText);
        // Replaces the first field's text and reveals the field; getEditTextString returns this
        // text until the user edits it.
        editText.setText(text);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setTitle(int title, int titleColor, int titleSize) {
        TextView titleTextView = (TextView) this.contentView.findViewById(R.id.title);
        if (titleTextView != null) {
            titleTextView.setText(title);
            titleTextView.setTextColor(titleColor);
            // TextView.setTextSize(float) treats titleSize as scaled pixels (sp).
            titleTextView.setTextSize(titleSize);
            titleTextView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void setTitleMarginLeft(int leftMargin) {
        TextView titleTextView = (TextView) this.contentView.findViewById(R.id.title);
        // The title's parent must be a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        titleTextView.setLayoutParams(layoutParams);
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        if (this.dialog != null) {
            this.dialog.setDialogBackgroundTransparent(transparent);
        }
    }

    public DialogBuilder setView(View view) {
        // Both side margins come from length_20; getDimension returns pixels, and the int cast
        // drops any fraction.
        return setView(view, (int) this.context.getResources().getDimension(R.dimen.length_20), (int) this.context.getResources().getDimension(R.dimen.length_20));
    }

    public DialogBuilder setView2(View view, int left, int right) {
        ViewGroup viewGroup = (ViewGroup) this.contentView.findViewById(R.id.custom_view2);
        // Each call adds another child to custom_view2 rather than replacing one.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        viewGroup.addView(view, layoutParams);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setViewNoPadding(View view) {
        // Zero margins let the view span the full width of custom_view.
        return setView(view, 0, 0);
    }

    public void setWidth(int width) {
        if (this.dialog != null) {
            this.dialog.setWidth(width);
        }
    }

    public void setWindowAnimations(int animationStyle) {
        if (this.dialog != null) {
            this.dialog.setWindowAnimations(animationStyle);
        }
    }

    public DialogBuilder show() {
        TextView messageView = (TextView) this.contentView.findViewById(R.id.desc);
        TextView titleView = (TextView) this.contentView.findViewById(R.id.title);
        // The top spacer is shown only when the message is visible and the title is GONE. A
        // title that is merely INVISIBLE keeps its space, so no spacer is added.
        if (messageView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.GONE) {
            this.contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        // BACKGROUND_STYLE_RECTANGLE keeps the background from the layout. Only
        // BACKGROUND_STYLE_RECTANGLE_RADIUS swaps in the drawable.
        if (this.mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            this.bgView.setBackgroundResource(R.drawable.ywlogin_qd_dialog_background);
        }
        // Every view and style change above is made before dialog.show, so it is already in place
        // when the window appears; this overload leaves gravity, width and animation unchanged.
        this.dialog.show();
        return this;
    }

    public DialogBuilder showAtCenter(boolean z) {
        TextView messageView = (TextView) this.contentView.findViewById(R.id.desc);
        TextView titleView = (TextView) this.contentView.findViewById(R.id.title);
        if (messageView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.GONE) {
            this.contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        // Unlike the no-argument and width overloads, this one leaves the background style as set.
        setGravity(Gravity.CENTER);
        // WRAP_CONTENT (-2) is handed to the dialog as its width value, so the dialog is sized to
        // its content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (this.mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            this.bgView.setBackgroundResource(R.drawable.ywlogin_qd_dialog_background);
        }
        this.dialog.show();
        return this;
    }

    public DialogBuilder showInputKeyboard() {
        // getEditText makes the field visible, so the visibility check passes whenever the field
        // exists.
        final EditText editText = getEditText();
        if (editText != null && editText.getVisibility() == View.VISIBLE) {
            editText.requestFocus();
            // The keyboard request is posted to the view's message queue so it runs after
            // requestFocus has taken effect; flag 0 asks for no special behavior.
            editText.post(new Runnable() {
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(editText, 0);
                    }
                }
            });
        }
        return this;
    }

    private void initClickListener(final View view, final DialogInterface.OnClickListener onClickListener,
                                   final int which, final boolean closeDialog) {
        // On a click, the listener runs first with the dialog and its which value, then the dialog
        // may be dismissed, and the click is tracked last. Because the listener runs first, it may
        // dismiss the dialog itself, and the isShowing check then prevents a second dismiss.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(DialogBuilder.this.dialog, which);
                }
                // For example, setPositiveButton(text, l, false) passes closeDialog false, so the
                // dialog stays open whatever forcedShown holds; with closeDialog true, forcedShown
                // false and any button, all three checks pass and the dialog closes.
                if (closeDialog && DialogBuilder.this.dialog.isShowing() && (!DialogBuilder.this.forcedShown || which != DialogInterface.BUTTON_POSITIVE)) {
                    DialogBuilder.this.dialog.dismiss();
                }
                EventTrackAgent.trackView(view);
            }
        });
    }

    public DialogBuilder setView(View view, int left, int right) {
        // Adds to custom_view without removing earlier children, so two calls stack both views.
        ViewGroup viewGroup = (ViewGroup) this.contentView.findViewById(R.id.custom_view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        viewGroup.addView(view, layoutParams);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setHintText(CharSequence hint) {
        EditText editText = (EditText) this.contentView.findViewById(R.id.mEditText);
        editText.setHint(hint);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        // Null or empty text leaves the message view untouched; if it stays hidden, the show
        // methods skip the top spacer.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = (TextView) this.contentView.findViewById(R.id.desc);
            if (textView != null) {
                textView.setMovementMethod(new ScrollingMovementMethod());
                textView.setText(message);
                textView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogBuilder setPositiveButtonBG(Drawable drawable, int textColor) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.sure);
        textView.setTextColor(textColor);
        textView.setBackgroundDrawable(drawable);
        this.bottomButtonView.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setSubMessage(CharSequence subMessage) {
        if (!TextUtils.isEmpty(subMessage)) {
            TextView textView = (TextView) this.contentView.findViewById(R.id.desc2);
            if (textView != null) {
                textView.setMovementMethod(new ScrollingMovementMethod());
                textView.setText(subMessage);
                textView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener onClickListener) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.cancel);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        this.bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(textView, onClickListener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public DialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener onClickListener) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.neutral);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        this.bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(textView, onClickListener, DialogInterface.BUTTON_NEUTRAL);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener onClickListener) {
        // Delegates with closeDialog true, the same behavior as the int overload.
        setPositiveButton(text, onClickListener, true);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title, int titleColor, int titleSize) {
        // An empty title leaves the title view as it was.
        if (!TextUtils.isEmpty(title)) {
            TextView textView = (TextView) this.contentView.findViewById(R.id.title);
            if (textView != null) {
                textView.setText(title);
                textView.setTextColor(titleColor);
                textView.setTextSize(titleSize);
                textView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener onClickListener, boolean closeDialog) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.sure);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        this.bottomButtonView.setVisibility(View.VISIBLE);
        initClickListener(textView, onClickListener, DialogInterface.BUTTON_POSITIVE, closeDialog);
        return this;
    }

    public DialogBuilder setView(View view, int leftMargin, int rightMargin, int height) {
        ViewGroup viewGroup = (ViewGroup) this.contentView.findViewById(R.id.custom_view);
        // The side margins are in pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        viewGroup.addView(view, layoutParams);
        viewGroup.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder showAtCenter() {
        TextView messageView = (TextView) this.contentView.findViewById(R.id.desc);
        TextView titleView = (TextView) this.contentView.findViewById(R.id.title);
        if (messageView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.GONE) {
            this.contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        setGravity(Gravity.CENTER);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Forcing the rounded style here makes the check below always pass, and because the field
        // stays set, later show calls also use the rounded background.
        setBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (this.mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            this.bgView.setBackgroundResource(R.drawable.ywlogin_qd_dialog_background);
        }
        this.dialog.show();
        return this;
    }

    public DialogBuilder setTitle(int title) {
        TextView textView = (TextView) this.contentView.findViewById(R.id.title);
        if (textView != null) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public DialogBuilder setView(View view, int i, int i2, int i3, int i4) {
        RelativeLayout relativeLayout = (RelativeLayout) this.contentView.findViewById(R.id.layoutContainer);
        relativeLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            TextView textView = (TextView) this.contentView.findViewById(R.id.title);
            if (textView != null) {
                textView.setText(title);
                textView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public DialogBuilder showAtCenter(int width) {
        TextView messageView = (TextView) this.contentView.findViewById(R.id.desc);
        TextView titleView = (TextView) this.contentView.findViewById(R.id.title);
        if (messageView.getVisibility() == View.VISIBLE && titleView.getVisibility() == View.GONE) {
            this.contentView.findViewById(R.id.topmargin).setVisibility(View.VISIBLE);
        }
        setGravity(Gravity.CENTER);
        // width is passed straight to the dialog's setWidth.
        setWidth(width);
        // As in showAtCenter(), this overwrites any earlier setBackGroundStyle choice for this and
        // later shows.
        setBackGroundStyle(BACKGROUND_STYLE_RECTANGLE_RADIUS);
        setWindowAnimations(android.R.style.Animation_Dialog);
        if (this.mBackGroundStyle == BACKGROUND_STYLE_RECTANGLE_RADIUS) {
            this.bgView.setBackgroundResource(R.drawable.ywlogin_qd_dialog_background);
        }
        this.dialog.show();
        return this;
    }
}
