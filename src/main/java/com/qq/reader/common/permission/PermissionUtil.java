/*
 * Drives a runtime permission request for a fixed list of permissions and reports the outcome to a
 * VerifyPermissionListener. requestPermissionsWithDialog filters out granted permissions, records
 * the request time, shows an explanation dialog and, once it is dismissed, issues the system
 * request with this instance's request code. The host Activity must forward its
 * onRequestPermissionsResult here. A full grant calls onGetPermissionSuccess. Any denial shows a
 * dialog listing the missing permissions, whose button either requests again or opens the app's
 * settings page and finishes the Activity, depending on the deny state kept in a
 * ReqPermissionRecord.
 */
package com.qq.reader.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qq.reader.common.Init;
import com.qq.reader.statistics.EventTrackAgent;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.dreamer.common.R;
import com.ixlefen.dreamer.common.ui.dialog.AlertDialog;
import com.ixlefen.dreamer.common.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionUtil {

    public static final String[] PHONE_STATE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Lives as long as this instance, so the deny state and request time carry across repeated
     * request rounds; a new PermissionUtil starts fresh.
     */
    private ReqPermissionRecord permissionRecord;
    /**
     * Results with a different code are ignored by onRequestPermissionsResult; the two-argument
     * constructor sets 100.
     */
    private int requestCode;
    private VerifyPermissionListener listener;
    private String[] permissions;

    public PermissionUtil(VerifyPermissionListener verifyPermissionListener, String[] permissions) {
        this(verifyPermissionListener, permissions, 100);
    }

    public PermissionUtil(VerifyPermissionListener verifyPermissionListener, String[] permissions, int requestCode) {
        listener = verifyPermissionListener;
        permissionRecord = new ReqPermissionRecord();
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Keeps input order, e.g. with camera granted and storage denied, [CAMERA,
     * READ_EXTERNAL_STORAGE] yields [READ_EXTERNAL_STORAGE]; an all-granted list yields an empty
     * array.
     */
    private String[] filterDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    private void showPermissionDialog(final Activity activity, @NonNull final String[] permissions) {
        // A listener returning true takes over denial handling, and nothing below runs, not even
        // the deny-state update.
        if (null != listener && listener.interceptRequest()) {
            return;
        }

        // Order matters: the deny state must be updated from the last recorded request time before
        // isRepeatDenied reads it.
        permissionRecord.updateDenyState();
        // True only after a quick denial plus a second request made through
        // requestOrJumpToSettings, so that round goes straight to the settings page.
        if (permissionRecord.isRepeatDenied()) {
            PermissionJumpCompat permissionPageCompat = new PermissionJumpCompat(activity);
            permissionPageCompat.jumpAndFinish();
            return;
        }

        // Re-checked against the live grant state, so permissions granted in the meantime are left
        // out of the dialog.
        String[] deniedPermissions = filterDeniedPermissions(activity, permissions);

        if (deniedPermissions.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("permission", deniedPermissions);

            // Below API 23 no dialog is shown; requestPermissionsInternal already reports success
            // there without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionDialog dialog = new PermissionDialog(activity, deniedPermissions, new Runnable() {
                    @Override
                    public void run() {
                        //如果允许了系统动态权限请求，除了被搁置的第一次，那下面就直接跳转设置界面
                        requestOrJumpToSettings(activity);
                    }
                });
                dialog.setNightMaskEnabled(false);
                dialog.setStatusBarImmersive(false);
                // The dialog is only shown while the Activity is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    dialog.showDialog();
                }
            }
        }
    }

    private void notifyPermissionGranted() {
        // The boolean returned by onGetPermissionSuccess is not used here.
        if (null != this.listener) {
            this.listener.onGetPermissionSuccess();
        }
    }

    public void requestPermissionsWithDialog(final Activity activity) {
        requestPermissionsInternal(activity, true);
    }

    private void requestPermissionsInternal(final Activity activity, boolean needShowAlert) {
        // Before API 23 permissions are granted at install time, so success is reported without
        // any request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyPermissionGranted();
            return;
        }

        final String[] permissionList = filterDeniedPermissions(activity, permissions);
        if (permissionList.length > 0) {
            // Stored before the explanation dialog, so the 1000 ms window in updateDenyState
            // covers that dialog plus the system prompt, e.g. a dismissal after 1.5 s already
            // falls outside it.
            permissionRecord.recordRequestTime();
            //请求动态权限
            PermissionUtils.showPermissionDialog(activity, PermissionUtils.resolvePermissionGroup(permissionList), new IDismissCallback() {
                @Override
                public void afterDismissCustomDialog() {
                    // permissionList is the filtered list, so the system result covers only
                    // permissions that were denied when the request started.
                    ActivityCompat.requestPermissions(activity, permissionList, requestCode);
                }
            }, needShowAlert);
        } else {
            notifyPermissionGranted();
        }
    }

    private void requestOrJumpToSettings(final Activity activity) {
        // shouldRequestPermission also marks the record as requested when it returns true, which
        // lets a later quick denial count as repeated.
        if (permissionRecord.shouldRequestPermission()) {
            //第一次请求流程
            requestPermissionsInternal(activity, false);
        } else {
            // A quick denial is already recorded, so the request is not repeated; the settings
            // page opens and the Activity is finished.
            PermissionJumpCompat permissionPageCompat = new PermissionJumpCompat(activity);
            permissionPageCompat.jumpAndFinish();
        }
    }

    /**
     * Static and independent of instance state. The message is the need_permission string followed
     * by the given names one per line, e.g. names A and B give the prefix, A, a line break and B,
     * with no trailing break.
     */
    public static void showPermissionExplainDialog(String[] permissions, final Activity activity, final Runnable onConfirm) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(activity.getString(R.string.need_permission));
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            stringBuilder.append(permission);
            if (i < permissions.length - 1) {
                stringBuilder.append("\n");
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.please_apply_permission))
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before onConfirm runs, and the click is tracked
                        // afterwards.
                        dialog.dismiss();
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                        EventTrackAgent.onDialogButtonClick(dialog, which);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventTrackAgent.onDialogButtonClick(dialog, which);

                    }
                })
                .setMessage(stringBuilder.toString()).create();
        dialog.setMessageGravity(Gravity.LEFT | Gravity.TOP);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 上报权限申请结果
     */
    private void reportPermissionResult(String[] deniedPermissions, String type) {
        // Arrays.equals needs the same length and order, so only a request for READ_PHONE_STATE
        // alone is reported, e.g. the storage pair or phone state plus storage sends nothing.
        if (Arrays.equals(deniedPermissions, PHONE_STATE_PERMISSIONS)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", type);
            RDM.statRealTime("event_request_permission", map, Init.appContext);
        }
    }


    //权限的结果回调
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Other request codes are ignored, so several instances can share one Activity as long as
        // their codes differ.
        if (requestCode == this.requestCode) {
            // An empty result array is treated as a denial.
            if (grantResults.length < 1) {
                showPermissionDialog(activity, permissions);
                reportPermissionResult(permissions, "request_default_permission_fail");
                return;
            }
            // A single denied entry takes the denial path; success is reported only when every
            // entry is granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {

                    showPermissionDialog(activity, permissions);
                    reportPermissionResult(permissions, "request_default_permission_fail");
                    return;
                }
            }
            notifyPermissionGranted();
            reportPermissionResult(permissions, "request_default_permission_success");
        }
    }


    /**
     * Lists the denied permissions, each with an icon, title and detail, and runs onOpenAction
     * from its open button.
     */
    private static class PermissionDialog extends BaseDialog {
        HashMap<String, PermissionEntity> entityMap = new HashMap<>();
        private Activity activity;
        private String[] permissions;
        Runnable onOpenAction;
        /**
         * Set once the first storage permission gets a row, so read and write storage share a
         * single row.
         */
        boolean storageShown;

        PermissionDialog(Activity context, String[] permissions, Runnable onOpenAction) {
            this.activity = context;
            this.permissions = permissions;
            this.onOpenAction = onOpenAction;
            // initEntities runs first because initViews looks each permission up in entityMap, and
            // initViews follows initDialog because it finds views in the dialog layout.
            initEntities();
            initDialog(context, null, R.layout.permission_dialog, 0, true);
            // Back press can close the dialog but a touch outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            initViews();
        }

        private void initEntities() {

            // The arrays below are parallel by index: 0 phone state, 1 write storage, 2 read
            // storage, 3 SMS; the loop reads only the first four entries of each.
            String[] permissionStrings = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_SMS,
            };
            String[] permissionTitles = new String[]{
                    "设备信息", "存储空间", "存储空间", "短信权限", "录音权限"
            };
            String[] permissionDetails = new String[]{
                    "确保你的账号安全", "下载书籍,降低流量消耗", "下载书籍,降低流量消耗", "读取短信"
            };
            int[] imagesArray = new int[4];
            // Phone state and SMS share one icon, and both storage permissions share the other.
            imagesArray[0] = imagesArray[3] = R.drawable.phone_status;
            imagesArray[2] = imagesArray[1] = R.drawable.storage;

            for (int i = 0; i < 4; i++) {
                PermissionEntity permissionEntity = new PermissionEntity();
                permissionEntity.detail = permissionDetails[i];
                permissionEntity.iconRes = imagesArray[i];
                permissionEntity.title = permissionTitles[i];
                entityMap.put(permissionStrings[i], permissionEntity);
                permissionStrings[i] = permissionStrings[i];
            }

        }

        private void initViews() {
            ViewGroup container = (ViewGroup) findViewById(R.id.permission_container);
            // Only phone state and storage get a row; any other permission, SMS included, inflates
            // a view that is never added, e.g. [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE,
            // READ_EXTERNAL_STORAGE] gives two rows.
            for (String permission : permissions) {
                PermissionEntity entity = entityMap.get(permission);
                View v = View.inflate(activity, R.layout.permission_dialog_item, null);
                if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                    bindItemView(entity, v);
                    container.addView(v);
                } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (storageShown) {
                        continue;
                    }
                    storageShown = true;
                    bindItemView(entity, v);
                    container.addView(v);
                }
            }

            // The action runs before dismiss; the open event is reported only for a
            // phone-state-only list, and the click is tracked even when there is no action.
            findViewById(R.id.open).setOnClickListener(v -> {
                if (onOpenAction != null) {
                    onOpenAction.run();
                    dismiss();
                    if (Arrays.equals(PHONE_STATE_PERMISSIONS, permissions)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", "open_default_permission");
                        RDM.statRealTime("event_request_permission", map, Init.appContext);
                    }
                }
                EventTrackAgent.trackView(v);
            });
        }

        /**
         * Expects a non-null entity, which holds because initViews only binds permissions that
         * initEntities mapped.
         */
        private void bindItemView(PermissionEntity pe, View v) {
            ImageView ivIcon = v.findViewById(R.id.icon);
            ivIcon.setImageResource(pe.iconRes);
            TextView title = v.findViewById(R.id.permission_title);
            title.setText(pe.title);
            TextView description = v.findViewById(R.id.permission_detail);
            description.setText(pe.detail);
        }
    }

    private static final class PermissionEntity {
        String title;
        String detail;
        int iconRes;
    }

    /**
     * interceptRequest is consulted only on the denial path; onGetPermissionSuccess is called on a
     * full grant and also when nothing needs requesting, including below API 23.
     */
    public interface VerifyPermissionListener {
        //是否拦截权限申请的请求
        boolean interceptRequest();

        //回调允许权限的请求 返回值是是否消耗该事件
        boolean onGetPermissionSuccess();

    }
}
