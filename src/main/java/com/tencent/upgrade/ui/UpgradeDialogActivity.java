/*
 * Shows an upgrade prompt as a dialog-styled activity, filled from the UpgradeStrategy that launch
 * puts in the intent. The positive button runs a two-step flow. On Wi-Fi, the first tap starts the
 * download. Otherwise the first tap swaps in a metered-network warning and moves dialogStatus to
 * STATUS_NETWORK_CHECK, and a second tap starts the download. The close button reports a cancel
 * and finishes.
 */
package com.tencent.upgrade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.demo.upgrade.R;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.core.ReportManager;
import com.tencent.upgrade.core.UpgradeManager;
import com.tencent.upgrade.util.LogUtil;
import com.tencent.upgrade.util.NetworkTypeUtil;
import com.tencent.upgrade.util.SizeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新弹窗
 */
public class UpgradeDialogActivity extends Activity
    implements View.OnClickListener {
    private static final String TAG = "UpgradeDialogActivity";
    private static final String KEY_STRATEGY = "key_strategy";
    /**
     * Both status values are keys into buttonTextMap, so any new status also needs a text entry in
     * initData.
     */
    private static final int STATUS_NETWORK_CHECK = 2;
    public static final int STATUS_DOWNLOAD = 0;

    private UpgradeStrategy strategy;
    private ImageView closeIv;
    private TextView titleTv;
    private TextView contentTv;
    private TextView positiveBtnTv;
    private Map<Integer, String> buttonTextMap = new HashMap<>(); // 升级状态与文案的映射
    /**
     * Starts at STATUS_DOWNLOAD in initData and can only move to STATUS_NETWORK_CHECK.
     */
    private int dialogStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean sdkInitialed = UpgradeManager.getInstance().hasInitialedOrNot();
        LogUtil.d(TAG, "onCreate savedInstanceState = " + savedInstanceState + ",sdkInitialed = " + sdkInitialed);
        // A recreation with saved state, or an SDK that is not yet initialised, finishes at once
        // instead of rebuilding the dialog; strategy and dialogStatus are never written to the
        // bundle here.
        if (savedInstanceState == null && sdkInitialed) {
            // Kept transparent until onStart applies the rounded dialog background and size.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.layout_upgrade_dialog);
            bindView();
            initData();
            initEvent();
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        final Window window = getWindow();
        if (window != null) {
            // Fixed width of 270dp, with height wrapping the content.
            int width = SizeUtil.dp2px(this, 270.0F);
            window.setBackgroundDrawableResource(R.drawable.dcl_upgrade_shape_dialog);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }

    private void bindView() {
        setContentView(R.layout.layout_upgrade_dialog);
        closeIv = findViewById(R.id.upgrade_dialog_close_btn);
        titleTv = findViewById(R.id.upgrade_title);
        contentTv = findViewById(R.id.upgrade_content);
        positiveBtnTv = findViewById(R.id.btn_positive);
    }

    private void initData() {
        buttonTextMap.put(STATUS_DOWNLOAD, "立即更新");
        buttonTextMap.put(STATUS_NETWORK_CHECK, "确定");
        // Needs an intent built by launch, because the strategy read here is dereferenced below
        // without a null check.
        strategy = (UpgradeStrategy) getIntent().getSerializableExtra(KEY_STRATEGY);
        dialogStatus = STATUS_DOWNLOAD;
        titleTv.setText(strategy.getClientInfo().getTitle());
        contentTv.setText(strategy.getClientInfo().getDescription());
        positiveBtnTv.setText(buttonTextMap.get(dialogStatus));
    }

    private void initEvent() {
        positiveBtnTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    public static void launch(Context context, UpgradeStrategy strategy) {
        Intent intent = new Intent(context, UpgradeDialogActivity.class);
        intent.putExtra(KEY_STRATEGY, strategy);
        // NEW_TASK lets callers start the dialog from a non-Activity context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that arrive after finish() was called, for example a quick second tap right
        // after startDownload.
        if (isFinishing()) {
            LogUtil.d(TAG, "activity is Finishing,onClick return");
            return;
        }
        int viewId = v.getId();
        if (R.id.upgrade_dialog_close_btn == viewId) {
            cancelUpgrade();
        } else if (R.id.btn_positive == viewId) {
            // On mobile data, the first tap sets status 2 and the button text "确定", and the next
            // tap reaches startDownload; on Wi-Fi, the first tap goes straight to the download.
            switch (dialogStatus) {
                case STATUS_DOWNLOAD:
                    checkNetworkTypeAndUpgrade();
                    break;
                case STATUS_NETWORK_CHECK:
                    startDownload();
                    break;
                default:
            }
        }
    }

    private void cancelUpgrade() {
        // 点击取消
        ReportManager.reportCancel();
        finish();
    }

    private void checkNetworkTypeAndUpgrade() {
        if (NetworkTypeUtil.isConnectWifi()) {
            startDownload();
        } else { //非wifi
            titleTv.setText("检测到当前在非Wifi环境");
            contentTv.setText("非Wifi环境下载需要消耗流量,是否继续下载?");
            dialogStatus = STATUS_NETWORK_CHECK;
            positiveBtnTv.setText(buttonTextMap.get(dialogStatus));
        }
    }

    private void startDownload() {
        LogUtil.d(TAG, "start download");
        // The download is handed to UpgradeManager and the activity closes right away, so no
        // progress is shown in this dialog.
        UpgradeManager.getInstance().startDownload();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        // Each user interaction is forwarded to SilentCallMonitor before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
