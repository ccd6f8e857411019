// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the permission-manager type of a split module.
package com.tencent.qmethod.pandoraex.splitmodules;

public class SplitModule {
    public interface ISubModulePermissionManager {
        boolean isPermissionGranted(String module, String permission);
    }
}
