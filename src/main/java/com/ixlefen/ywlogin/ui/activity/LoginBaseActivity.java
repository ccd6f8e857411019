/*
 * Base activity that builds a LoginModel in onCreate, registers itself as the model's callback,
 * and turns the model's events into onQDLogin* hooks that subclasses can override. The error,
 * multi-error, success and dialog-dismiss paths each close the loading dialog first. A subclass
 * that overrides one of those hooks without calling super leaves the dialog on screen. Published
 * messages only show a toast and leave the dialog as it is. The loading dialog is created on first
 * use and reused after that.
 */
package com.ixlefen.ywlogin.ui.activity;

import android.os.Bundle;

import com.ixlefen.ywlogin.ui.dialog.LoadingRechargeDialog;
import com.ixlefen.ywlogin.ui.model.LoginModel;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

/**
 * Base of the login SDK's sign-in pages: runs logins through a LoginModel, shows its loading dialog, and hears the
 * model's results as onQDLogin* events.
 */
public class LoginBaseActivity extends BaseActivity implements LoginModel.ILoginCallBack {
    protected LoginModel mPresenter;
    protected LoadingRechargeDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model exists once super.onCreate returns, so subclass code placed after that call
        // can use mPresenter.
        mPresenter = new LoginModel(this);
        mPresenter.setCallBack(this);
    }

    /**
     * Whether the page draws under the status bar.
     */
    public boolean isLayoutFillWindow() {
        return false;
    }

    protected void showDialog(String message) {
        // Created once and kept, so repeated calls reuse one dialog instead of stacking new ones.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingRechargeDialog(this);
        }
        mLoadingDialog.showDialog(message);
    }

    protected void dismissDialog() {
        // When no dialog was ever made, or it is already hidden, this does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Sets the result and, when asked, closes the page.
     */
    public void setResult(int resultCode, boolean finish) {
        setResult(resultCode);
        if (finish) {
            finish();
        }
    }

    public void onQDLoginDialogDismiss() {
        dismissDialog();
    }

    public void onQDLoginError(String msg) {
        dismissDialog();
        ToastUtils.showToast(msg);
    }

    public void onQDLoginMultiError() {
        dismissDialog();
    }

    public void onQDLoginSuccess(boolean isActiveLogin) {
        dismissDialog();
    }

    @Override
    public void onError(String message) {
        onQDLoginError(message);
    }

    @Override
    public void onMultiError() {
        onQDLoginMultiError();
    }

    @Override
    public void onSuccess(boolean isSwitchWebView) {
        // The flag is inverted: isSwitchWebView false becomes onQDLoginSuccess(true), an active
        // login.
        onQDLoginSuccess(!isSwitchWebView);
    }

    @Override
    public void onPublishMessage(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * Ignored here, so the model's start event shows nothing unless a subclass overrides it.
     */
    @Override
    public void onDialogStartToShow() {
    }

    @Override
    public void onDialogDismiss() {
        onQDLoginDialogDismiss();
    }
}
