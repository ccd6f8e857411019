/*
 * Collects a split module's name, sub-module flag, optional permission manager and permissions. On
 * submitRule, it registers them all at once through PMonitor.splitGranter().innerAddModule and
 * returns PMonitor's config.
 */
package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.pandoraex.splitmodules.SplitModule
import java.util.ArrayList

class SplitModuleBuilder(val name: String) {
    private var subModPermMgr: SplitModule.ISubModulePermissionManager? = null
    private var useSubMod: Boolean = false
    /**
     * Permissions keep call order, and repeated usePermission calls with the same string add
     * duplicates.
     */
    private val permList = ArrayList<String>()

    fun setSubModulePermissionManager(adapter: SplitModule.ISubModulePermissionManager): SplitModuleBuilder {
        subModPermMgr = adapter
        return this
    }

    fun setUseSubModule(useSubMod: Boolean): SplitModuleBuilder {
        this.useSubMod = useSubMod
        return this
    }

    fun usePermission(permission: String): SplitModuleBuilder {
        permList.add(permission)
        return this
    }

    fun submitRule(): RuleConfig {
        PMonitor.splitGranter().innerAddModule(name, useSubMod, subModPermMgr, permList)
        return PMonitor.getConfig()
    }
}
