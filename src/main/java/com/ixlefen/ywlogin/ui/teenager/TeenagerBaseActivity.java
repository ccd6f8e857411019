package com.ixlefen.ywlogin.ui.teenager;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.ywlogin.ui.dialog.LoadingRechargeDialog;

/**
 * Base of the SDK's full-screen pages.
 */
public class TeenagerBaseActivity extends AppCompatActivity {
    private LoadingRechargeDialog loadingDialog;

    /**
     * The SDK's loading dialog with its standard text, over the page while a request runs.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingRechargeDialog(this);
        }
        loadingDialog.showDialog("");
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The keyboard resizes the page instead of covering it.
     */
    protected void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
