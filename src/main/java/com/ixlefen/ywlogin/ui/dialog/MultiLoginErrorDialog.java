/*
 * Supplies the content view for a multi-login error dialog. It inflates a layout with two tappable
 * texts and shares the DialogBuilder that hosts it. Either tap dismisses that builder's dialog,
 * and every click is then recorded with EventTrackAgent.
 */
package com.ixlefen.ywlogin.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.view.HookRelativeLayout;
import com.ixlefen.ywlogin.ui.R;

public class MultiLoginErrorDialog extends HookRelativeLayout implements View.OnClickListener {
    private Context mContext;
    private DialogBuilder dialogBuilder;
    public MultiLoginErrorDialog(Context context, DialogBuilder dialogBuilder){
        super(context);
        mContext = context;
        this.dialogBuilder = dialogBuilder;
        init();
    }

    private void goToSearchPasswordActivity(){
        // Both taps reach this same dismiss path, which is guarded against a null builder.
        if (this.dialogBuilder != null) {
            this.dialogBuilder.dismiss();
        }
    }

    private void init(){
        // Inflated with no parent, so the root's XML layout attributes are dropped and addView
        // applies default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ywlogin_multi_loginerror_view, null);
        addView(view);
        view.findViewById(R.id.mSearchPwdTextView).setOnClickListener(this);
        view.findViewById(R.id.mCancelTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mSearchPwdTextView){
            goToSearchPasswordActivity();
        } else if (v.getId() == R.id.mCancelTextView){
            if (this.dialogBuilder != null) {
                this.dialogBuilder.dismiss();
            }
        }
        // Tracking runs for every click, including IDs other than the two handled above.
        EventTrackAgent.trackView(v);
    }

}
