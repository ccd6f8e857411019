/*
 * The constructor reads every value from the Builder, inflates the message_dialog layout and fills
 * in the title, the message and both buttons, hiding any whose text is null or empty. A button's
 * click first dismisses the dialog when it should, then calls the caller's listener with the
 * tapped view. The window gets a transparent background and the builder's gravity; a bottom
 * gravity also makes it full width and uses the bottom-bar animation. The constructor is private,
 * so dialogs come only from create() or build().
 */
package com.ixlefen.dreamer.common.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlefen.dreamer.common.R;
import com.qq.reader.statistics.hook.view.HookDialog;

/**
 * The app's confirm dialog: a title, a message and up to two buttons, in the message_dialog
 * layout. A button calls its listener and closes the dialog, unless its builder call said it
 * stays open.
 */
public class CommonDialog extends HookDialog {

    private CommonDialog(Builder builder) {
        super(builder.context);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.message_dialog, null);
        setContentView(view);
        setText(view.findViewById(R.id.message_dialog_title), builder.title);
        TextView message = view.findViewById(R.id.message_dialog_message);
        setText(message, builder.message);
        // -1 is the builder's "not set" value, so the layout's own gravity stays unless
        // setMessageGravity was called.
        if (builder.messageGravity != -1) {
            message.setGravity(builder.messageGravity);
        }
        bindButton(view.findViewById(R.id.sureButton), builder.positiveText, builder.positiveListener, builder.positiveDismiss);
        // The negative button always dismisses; only the positive one can be kept open.
        bindButton(view.findViewById(R.id.cancelButton), builder.negativeText, builder.negativeListener, true);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = builder.gravity;
        // Any other gravity keeps the window's default width and the dialog animation.
        if (builder.gravity == Gravity.BOTTOM) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.Animation_bottombarAnim;
        }
        window.setAttributes(params);
    }

    /**
     * Text and visibility are set together: null or empty text hides the view with GONE so it
     * takes no space, e.g. a dialog without a title shows only the message and buttons.
     */
    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void bindButton(TextView button, CharSequence text, View.OnClickListener listener, boolean dismiss) {
        setText(button, text);
        button.setOnClickListener(v -> {
            // The dismissal is requested before the listener runs, so a listener that opens
            // another dialog does so after this one has been asked to close.
            if (dismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Both builder styles the app uses: title/content/positive/negative/gravity/build and
     * setTitle/setMessage/setPositiveButton/setNegativeButton/setGravity/create.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * True by default, so both the two-argument setPositiveButton and positive() close the
         * dialog on tap.
         */
        private boolean positiveDismiss = true;
        private int gravity = Gravity.CENTER;
        /**
         * -1 means the message keeps the gravity set in the layout.
         */
        private int messageGravity = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(CharSequence title) {
            return setTitle(title);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder content(CharSequence message) {
            return setMessage(message);
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder gravity(int gravity) {
            return setGravity(gravity);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            return setPositiveButton(text, listener, true);
        }

        /**
         * @param dismiss false keeps the dialog open after the button is tapped
         */
        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener, boolean dismiss) {
            this.positiveText = text;
            this.positiveListener = listener;
            this.positiveDismiss = dismiss;
            return this;
        }

        public Builder positive(CharSequence text, View.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Sets the listener to null, so the button only dismisses; setCancelButton does the same.
         */
        public Builder setNegativeButton(CharSequence text) {
            return setNegativeButton(text, null);
        }

        public Builder setCancelButton(CharSequence text) {
            return setNegativeButton(text, null);
        }

        public Builder negative(CharSequence text, View.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        /**
         * Each call builds a new dialog from the current values, so one builder can make several
         * dialogs.
         */
        public CommonDialog create() {
            return new CommonDialog(this);
        }

        public CommonDialog build() {
            return create();
        }
    }
}
