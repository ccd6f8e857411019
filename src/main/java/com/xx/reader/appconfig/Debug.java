/*
 * Holds process-wide environment flags; each check compares level against one fixed value.
 */
package com.xx.reader.appconfig;

public class Debug {

    public static boolean enabled;

    // 0x01 - release
    // 0x02 - pt
    // 0x03 - pre
    public static int level = 0x01;

    public static int getLevel(){
        return level;
    }

    /**
     * The pre level 0x03 returns false here; only the pt level counts as a test environment.
     */
    public static boolean isInTestEnv(){
        return isPtEnv();
    }

    public static boolean isPreEnv() {
        return level == 0x03;
    }

    public static boolean isReleaseEnv(){
        return level == 0x01;
    }

    public static boolean isPtEnv(){
        return level == 0x02;
    }

}
