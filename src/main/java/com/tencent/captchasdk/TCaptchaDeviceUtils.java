/*
 * Static helpers that read device, app, screen, network, sensor and build facts and return them as
 * strings or int codes, falling back to "", 0, -1 or null when a lookup fails. Package, network,
 * sensor and Wi-Fi queries go through the pandoraex monitor classes, not straight to the platform
 * managers. getCpuData fills the shared cpu* fields as a side effect, and these stay "" until it
 * runs. initDensity is a shared override set by setInitDensity; initViewAndCalculate uses it when
 * it is positive and otherwise falls back to the display density. It then sizes the dialog window,
 * web view and loading indicator from that density.
 */
package com.tencent.captchasdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;
import com.tencent.qmethod.pandoraex.monitor.SensorMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class TCaptchaDeviceUtils {
    /**
     * Filled by getCpuData from the last /proc/cpuinfo line that contains "Hardware".
     */
    public static String cpuHardware = "";
    /**
     * Filled by getCpuData from the value on the first /proc/cpuinfo line.
     */
    public static String cpuInfo = "";
    public static String cpuSerial = "";
    /**
     * A value of 0 or less means no override, and initViewAndCalculate then uses the display
     * density.
     */
    public static float initDensity = 0.0f;

    public static String getAppName(Context ctx) {
        try {
            // The label is read through the labelRes resource id of the app's own package info. A
            // missing package gives null.
            return ctx.getResources().getString(InstalledAppListMonitor.getPackageInfo(ctx.getPackageManager(), ctx.getPackageName(), 0).applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppVersionName(Context ctx) {
        try {
            return InstalledAppListMonitor.getPackageInfo(ctx.getPackageManager(), ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getBandVersion() {
        String bandVersion = Build.DISPLAY;
        // INCREMENTAL is appended only when DISPLAY lacks it. Example: DISPLAY "QP1A.190711" and
        // INCREMENTAL "V12.0.3" give "QP1A.190711|V12.0.3".
        if (!bandVersion.contains(Build.VERSION.INCREMENTAL)) {
            return bandVersion + "|" + Build.VERSION.INCREMENTAL;
        }
        return bandVersion;
    }

    public static int getBattery(Context context) {
        int level = -1;
        if (context == null) {
            return -1;
        }
        try {
            // A null receiver with this filter returns the last sticky battery broadcast without
            // registering anything.
            Intent intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (intent != null) {
                // A missing "level" extra reads as 0. With no sticky intent the result stays -1.
                level = intent.getIntExtra("level", 0);
            }
            return level;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void getCpuData() {
        try {
            // Reads /proc/cpuinfo by running cat through RuntimeMonitor and scans every line.
            Process pp = RuntimeMonitor.exec(Runtime.getRuntime(), "cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            BufferedReader input = new LineNumberReader(ir);
            int lineIndex = 0;
            while (true) {
                String line = input.readLine();
                if (line != null) {
                    if (lineIndex == 0) {
                        // Splits at the first colon and the whitespace after it. Example:
                        // "processor\t: 0" gives cpuInfo "0". A first line with no such colon
                        // leaves cpuInfo unchanged.
                        String[] info = line.split(":\\s+", 2);
                        if (info.length >= 2) {
                            cpuInfo = info[1];
                        }
                    }
                    // Any later matching line overwrites the earlier one, so the last "Serial"
                    // line wins; "Hardware" is handled the same way.
                    if (line.indexOf("Serial") > -1) {
                        cpuSerial = line.substring(line.indexOf(":") + 1, line.length()).trim();
                    }
                    if (line.indexOf("Hardware") > -1) {
                        cpuHardware = line.substring(line.indexOf(":") + 1, line.length()).trim();
                    }
                    lineIndex++;
                } else {
                    ir.close();
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * type picks the result: 0 is the numeric telephony network type as text, 1 is the operator
     * name, 2 is a label for the active connection, and any other value gives "".
     */
    public static String getCurrentNetWork(Context context, int type) {
        String netType = "";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
            if (type == 0) {
                if (telManager != null) {
                    return "" + NetworkMonitor.getNetworkType(telManager);
                }
                return "";
            } else if (type == 1) {
                if (telManager != null) {
                    return telManager.getNetworkOperatorName();
                }
                return "";
            } else if (type == 2) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (info == null) {
                    return "";
                }
                int networkType = NetworkMonitor.getType(info);
                // Only mobile and Wi-Fi get a label; any other active network type returns "".
                // Unlisted mobile subtypes give "UNKOWN", spelled as callers receive it.
                if (networkType != ConnectivityManager.TYPE_MOBILE) {
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        netType = "WIFI";
                    }
                } else {
                    // The mobile subtype maps to a generation label. Example: LTE gives "4G" and
                    // HSPA gives "3G".
                    switch (NetworkMonitor.getSubtype(info)) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        default:
                            netType = "UNKOWN";
                            break;
                    }
                }
                return netType;
            } else {
                return netType;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static float getInitDensity() {
        return initDensity;
    }

    public static int getInitWebviewWidth(Context context, float density) {
        try {
            // Takes 90% of the shorter screen side, capped at 400 density units. Example:
            // 1080x2340 at density 2.75 gives 972, under the 1100 cap; at density 2.0 the cap of
            // 800 wins.
            int dm = (int) (((float) (context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels ? context.getResources().getDisplayMetrics().widthPixels : context.getResources().getDisplayMetrics().heightPixels)) * 0.9f);
            if (dm > ((int) (400.0f * density))) {
                return (int) (400.0f * density);
            }
            return dm;
        } catch (Exception e) {
            // If the metrics can't be read, a fixed 300 density units is used.
            return (int) (300.0f * density);
        }
    }

    public static String getKernelVersion() {
        String kernelVersion = "";
        Process pp = null;
        BufferedReader input = null;
        try {
            // Runs cat /proc/version through RuntimeMonitor and joins all its lines into one
            // string.
            pp = RuntimeMonitor.exec(Runtime.getRuntime(), "cat /proc/version");
            InputStream is = pp.getInputStream();
            InputStreamReader ir = new InputStreamReader(is);
            input = new BufferedReader(ir, 8192);
            String line = "";
            while (true) {
                String nextLine = input.readLine();
                if (nextLine == null) {
                    break;
                }
                line = line + nextLine;
            }
            // If no line was read, line is still the same empty literal as kernelVersion and
            // parsing is skipped. Otherwise the token after "version " up to the next space is
            // taken. Example: "Linux version 4.14.180 (builder@host) ..." gives "4.14.180".
            if (line != kernelVersion) {
                String versionPart = line.substring(line.indexOf("version ") + 8);
                kernelVersion = versionPart.substring(0, versionPart.indexOf(" "));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed and the process destroyed even when parsing throws; a failure
            // leaves the result as "".
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return kernelVersion;
    }

    public static String getOSName() {
        try {
            return System.getProperty("os.name");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static float getScreenDensity(Context context) {
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    public static int getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getSensorFlag(Context context) {
        // Each present sensor sets one bit: 1 accelerometer, 2 magnetic field, 4 gyroscope, 8
        // gravity, 16 linear acceleration, 32 light, 64 proximity, 128 temperature, 256 pressure.
        // Example: accelerometer, gyroscope and light give 37.
        int flag = 0;
        try {
            SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_ACCELEROMETER) != null) {
                flag = 0 | 1;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_MAGNETIC_FIELD) != null) {
                flag |= 2;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_GYROSCOPE) != null) {
                flag |= 4;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_GRAVITY) != null) {
                flag |= 8;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_LINEAR_ACCELERATION) != null) {
                flag |= 16;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_LIGHT) != null) {
                flag |= 32;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_PROXIMITY) != null) {
                flag |= 64;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_TEMPERATURE) != null) {
                flag |= 128;
            }
            if (SensorMonitor.getDefaultSensor(manager, Sensor.TYPE_PRESSURE) != null) {
                return flag | 256;
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getWifiConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            // Gives 1 only when an active network exists and its type is Wi-Fi. No manager, no
            // active network or an exception all give 0.
            if (!(manager == null || manager.getActiveNetworkInfo() == null)) {
                if (NetworkMonitor.getType(manager.getActiveNetworkInfo()) == ConnectivityManager.TYPE_WIFI) {
                    connected = true;
                }
                return connected ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * type 0 returns the SSID and type 1 the BSSID; any other type, or type 1 with no connection
     * info, returns "".
     */
    public static String getWifiInfo(Context ctx, int type) {
        String ssid = "";
        try {
            WifiInfo info = LocationMonitor.getConnectionInfo((WifiManager) ctx.getSystemService("wifi"));
            if (type == 0) {
                if (info != null) {
                    ssid = NetworkMonitor.getSSID(info);
                }
                // One leading and one trailing double quote are removed on their own. Example:
                // "\"Home\"" becomes "Home".
                if (ssid != null && ssid.length() > 0 && ssid.indexOf("\"") == 0) {
                    ssid = ssid.substring(1, ssid.length());
                }
                if (ssid != null && ssid.length() > 0 && ssid.lastIndexOf("\"") == ssid.length() - 1) {
                    ssid = ssid.substring(0, ssid.length() - 1);
                }
                return ssid;
            } else if (type != 1 || info == null) {
                return ssid;
            } else {
                return NetworkMonitor.getBSSID(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int initViewAndCalculate(Context context, Window dialog_window, RelativeLayout container_wrapper, RelativeLayout indicator_container_wrapper, RoundWebView captcha_webview) {
        float density = initDensity;
        // The negated test also falls back when initDensity is NaN, not only when it is 0 or less.
        if (!(density > 0.0f)) {
            density = context.getResources().getDisplayMetrics().density;
        }
        int windowSize = getInitWebviewWidth(context, density);
        dialog_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The web view is added hidden and fills its container.
        captcha_webview.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp_webview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp_webview.addRule(RelativeLayout.CENTER_IN_PARENT);
        container_wrapper.addView(captcha_webview, lp_webview);
        ViewGroup.LayoutParams indicator_wrapper_lp = indicator_container_wrapper.getLayoutParams();
        // The indicator wrapper becomes a square of 140 density units, matching the constant this
        // method returns.
        indicator_wrapper_lp.width = (int) (density * 140.0f);
        indicator_wrapper_lp.height = indicator_wrapper_lp.width;
        indicator_container_wrapper.setLayoutParams(indicator_wrapper_lp);
        LoadingTCaptchaIndicatorView indicatorView = new LoadingTCaptchaIndicatorView(context);
        TCaptchaIndicator tCaptchaIndicator = new TCaptchaIndicator();
        indicatorView.setIndicator(tCaptchaIndicator);
        // The spinner is 52 density units square and centred in that wrapper. setIndicator runs
        // before the view is laid out, so onSizeChanged sets the drawable bounds later.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (52.0f * density), (int) (52.0f * density));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        indicator_container_wrapper.addView(indicatorView, lp);
        WindowManager.LayoutParams attributes = dialog_window.getAttributes();
        // The dialog window becomes a square whose side is the value from getInitWebviewWidth.
        attributes.width = windowSize;
        attributes.height = windowSize;
        dialog_window.setAttributes(attributes);
        // The web view is given the same square size and corners of 3 density units.
        captcha_webview.setRadius(windowSize, windowSize, density * 3.0f);
        return 140;
    }

    public static int isDeviceRoot() {
        int rootDeviceFlag = 0;
        try {
            // Every listed directory is checked for an "su" file with no early exit; the result is
            // 1 if any one exists.
            for (String path : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"}) {
                if (new File(path + "su").exists()) {
                    rootDeviceFlag = 1;
                }
            }
            return rootDeviceFlag;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public static int isEmulator() {
        try {
            // Returns 1 if any fingerprint, model, manufacturer, brand/device or product check
            // matches, and 0 otherwise or on an exception.
            if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || DeviceInfoMonitor.getModel().contains("google_sdk") || DeviceInfoMonitor.getModel().contains("Emulator") || DeviceInfoMonitor.getModel().contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT)) {
                return 1;
            }
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public static void setInitDensity(float density) {
        initDensity = density;
    }
}
