// Stand-in for the crash-report SDK, which can't be had here: the crash callbacks the app implements.
package com.tencent.feedback.eup;

public abstract class CrashHandleListener {
    public abstract byte[] getCrashExtraData(boolean isNativeCrashed, String crashType, String crashAddress,
                                             String crashStack, int nativeSiCode, long crashTime);

    public abstract String getCrashExtraMessage(boolean isNativeCrashed, String crashType, String crashAddress,
                                                String crashStack, int nativeSiCode, long crashTime);

    public abstract void onCrashHandleStart(boolean isNativeCrashed);

    public abstract boolean onCrashSaving(boolean isNativeCrashed, String crashType, String crashAddress,
                                          String crashStack, int nativeSiCode, long crashTime, String userId,
                                          String deviceId, String crashUuid, String processName);

    public abstract boolean onCrashHandleEnd(boolean isNativeCrashed);
}
