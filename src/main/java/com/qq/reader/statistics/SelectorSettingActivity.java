/*
 * Activity opened through a "spider..." scheme URI that starts the selector. Without overlay
 * permission it sends the user to the system settings and rechecks on return. With permission it
 * parses the URI query into key/value pairs, saves them to the "SP_TABLE_SELECTOR" preferences and
 * starts SpiderSelector, then finishes. When destroyed, it posts a delayed task that relaunches
 * the app if no other activity of the app is alive. The static clear and extract helpers give
 * other code in the package access to the saved parameters.
 */
package com.qq.reader.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.PermissionUtil;
import com.qq.reader.statistics.utils.ToastUtil;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import java.util.HashMap;
import java.util.Map;

public class SelectorSettingActivity extends Activity {

    /**
     * Runs one second after destroy. At zero live activities it launches the package's launcher
     * intent in a new task, or shows a toast when there is none. A negative count only shows the
     * toast, and a positive count does nothing.
     */
    private static class StartNew implements Runnable {
        private Activity activity;

        @Override
        public void run() {
            int count = SpiderSelector.getInstance().getLiveActivityCount();
            if (count == 0) {
                // 本应用其它页面都被终结，则启动本APP的第一个Activity
                Intent intent = InstalledAppListMonitor
                        .getLaunchIntentForPackage(activity.getPackageManager(),
                        activity.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 设置Category属性
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showToastImmediately(activity, "请手动打开目标APP", Toast.LENGTH_SHORT);
                }
            } else if (count < 0) {
                ToastUtil.showToastImmediately(activity, "请手动打开目标APP", Toast.LENGTH_SHORT);
            }
        }

        private StartNew(Activity activity) {
            this.activity = activity;
        }
    }

    private void handleIntent(@NonNull Intent intent) throws Exception {
        // 检查Scheme后执行
        checkScheme(intent.getScheme());
        String dataString = intent.getDataString();
        if (dataString == null || TextUtils.isEmpty(dataString)) {
            throw new NullPointerException("dataString is null or empty");
        }
        String[] dataSplit = dataString.split("\\?");
        if (dataSplit.length != 2) {
            throw new Exception("dataString is not fit");
        }
        Map<String, String> paramMap = parseParams(dataSplit[1]);
        // No usable pairs means nothing is saved and the selector is not started.
        if (paramMap == null || paramMap.isEmpty()) {
            return;
        }
        // 保存参数，启动圈选服务
        saveParamMap(this, paramMap);
        SpiderSelector.getInstance().start();
    }

    private void checkScheme(@Nullable String scheme) throws Exception {
        if (scheme == null || TextUtils.isEmpty(scheme)) {
            throw new NullPointerException("scheme is null or empty");
        }
        // Prefix match only, so any scheme beginning with "spider" is accepted.
        if (!scheme.startsWith("spider")) { // 如果开头不是spider
            throw new Exception("scheme \"" + scheme + "\" not match");
        }
    }

    @SuppressLint("ApplySharedPref")
    static void clearParamMap(@NonNull Context context) {
        // commit writes synchronously, so the preferences are empty when this returns.
        SharedPreferences sp = context.getSharedPreferences("SP_TABLE_SELECTOR", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        LogUtil.logInfo("SelectorSettingActivity", "clearParamMapInSp");
    }

    static Map<String, String> extractParamMap(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_TABLE_SELECTOR", MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        Map<String, String> params = new HashMap<>(all.size());
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            // Values saved as other types are skipped; saveParamMap only writes strings.
            if (entry.getValue() instanceof String) {
                params.put(entry.getKey(), (String) entry.getValue());
            }
        }
        LogUtil.logInfo("SelectorSettingActivity", "extractParamMapFromSp");
        return params;
    }

    private Map<String, String> parseParams(@NonNull String query) {
        // Pairs are split at the first '=', so "k=a=b" maps k to "a=b" and "a=" maps a to "".
        // Items without '=' are dropped, a repeated key keeps its last value, and values are not
        // URL-decoded. An empty query gives an empty map.
        String[] split = query.split("&");
        Map<String, String> map = new HashMap<>(split.length);
        for (String s : split) {
            int splitIndex = s.indexOf('=');
            if (splitIndex != -1) {
                String key = s.substring(0, splitIndex);
                String value = s.substring(splitIndex + 1);
                map.put(key, value);
            }
        }
        return map;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        // Opens the overlay settings page for this package; the same request code is matched in
        // onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivityForResult(intent, 1010101);
    }

    @SuppressLint("ApplySharedPref")
    private static void saveParamMap(@NonNull Context context, @NonNull Map<String, String> paramMap) {
        SharedPreferences sp = context.getSharedPreferences("SP_TABLE_SELECTOR", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        LogUtil.logInfo("SelectorSettingActivity", "saveParamMapInSp");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1010101) {
            return;
        }
        // Still no permission: the settings page opens again and the activity stays open, so this
        // repeats on every return until permission is granted.
        if (!PermissionUtil.hasOverlayPermission(this)) {
            requestOverlayPermission(); // 再次跳转
            ToastUtil.showToastImmediately(this, "请开启悬浮窗权限，否则无法使用圈选功能",
                    Toast.LENGTH_SHORT);
            LogUtil.logInfo("SelectorSettingActivity", "onActivityResult: no overlay permission");
        } else {
            // 判断是否手动跳入创建
            Bundle extras = getIntent().getExtras();
            // An intent carrying REQUEST_CODE equal to the same request code starts the selector
            // directly, without parsing a URI.
            if (extras != null
                    && extras.getInt("REQUEST_CODE", -1) == 1010101) {
                SpiderSelector.getInstance().start();
            } else {
                try {
                    // Parsing errors are only logged; the activity still shows the hint and
                    // finishes.
                    handleIntent(getIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ToastUtil.showToastImmediately(this, "首次授权后若未开启APP，请手动启动", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without permission the activity stays open and waits for onActivityResult. With
            // permission it handles the intent and finishes; any exception also finishes it.
            if (!PermissionUtil.hasOverlayPermission(this)) {
                requestOverlayPermission();
                LogUtil.logInfo("SelectorSettingActivity", "onCreate: no overlay permission");
            } else {
                handleIntent(getIntent());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 提示手动启动，并延迟尝试拉起APP
        ToastUtil.showToastImmediately(this, "若未启动请手动开启", Toast.LENGTH_SHORT);
        // The Handler binds to the main looper because onDestroy runs there. StartNew keeps this
        // activity to reach the package manager and start the launch intent after it is destroyed.
        new Handler().postDelayed(new StartNew(this), 1000);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the framework's own handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
