/*
 * Maps Build.BRAND to an integer brand code and reports which vendor push channels (Huawei, Honor,
 * Xiaomi, vivo, OPPO) say they are supported on this device. getBrandCode matches substrings of
 * the lowercased brand in a fixed order, and isBrand compares a code against it. One push manager
 * per vendor is created statically and reused by the support checks. convertBrand translates a
 * byte brand id from another numbering into these codes.
 */
package com.ixlefen.push.util;

import android.content.Context;
import android.os.Build;

import cn.jpush.android.thirdpush.honor.HonorPushManager;
import cn.jpush.android.thirdpush.huawei.HWPushManager;
import cn.jpush.android.thirdpush.vivo.VivoPushManager;
import cn.jpush.android.thirdpush.xiaomi.XMPushManager;
import cn.jpush.android.thridpush.oppo.OPushManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeviceBrandUtil {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceBrand {
    }

    public static boolean isBrand(@DeviceBrand int brandId) {
        return brandId == getBrandCode();
    }

    //Build.BRAND： 厂商或产品名称
    @DeviceBrand
    public static int getBrandCode() {
        String deviceBrand = Build.BRAND.toLowerCase();
        int brandId = -1;
        // The first matching substring wins, and the broad "mi" test comes late, so any brand
        // containing "mi" that matched nothing earlier becomes 2; "redmi" gives 2, and a brand
        // matching nothing gives -1.
        if (deviceBrand.contains("oppo")) {
            brandId = 3;
        } else if (deviceBrand.contains("vivo")) {
            brandId = 4;
        } else if (deviceBrand.contains("huawei")) {
            brandId = 1;
        } else if (deviceBrand.contains("honor")) {
            brandId = 6;
        } else if (deviceBrand.contains("xiaomi") ||
                deviceBrand.contains("redmi") || deviceBrand.contains("mi")) {
            brandId = 2;
        } else if (deviceBrand.contains("samsung")) {
            brandId = 5;
        }
        return brandId;
    }

    private static HWPushManager hwPushManager = new HWPushManager();
    private static HonorPushManager honorPushManager = new HonorPushManager();
    private static OPushManager oppoPushManager = new OPushManager();
    private static VivoPushManager vivoPushManager = new VivoPushManager();
    private static XMPushManager xiaomiPushManager = new XMPushManager();

    public static boolean isHonorSupported(Context context) {
        return honorPushManager.isSupport(context);
    }

    public static boolean isHuaweiSupported(Context context) {
        return hwPushManager.isSupport(context);
    }

    public static boolean isOppoSupported(Context context) {
        return oppoPushManager.isSupport(context);
    }

    public static boolean isVivoSupported(Context context) {
        return vivoPushManager.isSupport(context);
    }

    public static boolean isXiaomiSupported(Context context) {
        return xiaomiPushManager.isSupport(context);
    }

    /**
     * Short-circuits in the order Huawei, Honor, Xiaomi, vivo, OPPO, so later managers are not
     * queried once one returns true.
     */
    public static boolean isAnySupported(Context context) {
        return isHuaweiSupported(context) || isHonorSupported(context) || isXiaomiSupported(context) || isVivoSupported(context)
                || isOppoSupported(context);
    }


    /**
     * 厂商id转换
     */
    @DeviceBrand
    public static int convertBrand(byte brand) {
        // Values 1 and 2 swap, and so do 3 and 4; for example, 3 returns 4. Any other value,
        // including 0 and negatives, falls back to 5.
        int result = 5;
        switch (brand) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 4;
                break;
            case 4:
                result = 3;
                break;
        }
        return result;
    }




}
