/*
 * Sets up crash tracking once and records which packages belong to which module. The first
 * registration call with a non-null context runs init. init installs CrashHandler only when
 * CrashToggle is on and always sets dir. When a handler exists, it also creates the new log file
 * and starts Analysis on dir and that log. Later registrations are ignored unless capture is
 * enabled. When it is enabled, each module's package names go into moduleCache, which CrashHandler
 * reads when it writes a crash.
 */
package com.ixlefen.component.crashtracker

import android.content.Context
import com.ixlefen.component.crashtracker.analysis.Analysis
import com.ixlefen.component.crashtracker.cache.ModuleCache
import com.ixlefen.component.crashtracker.entity.ModuleInfo
import java.io.File
import java.util.LinkedHashSet

object CrashTracker {
    //是否已经初始化过
    @JvmStatic
    private var initialized = false
    //标记是否开启业务自己捕获crash
    @JvmStatic
    private var crashEnabled = false
    @JvmStatic
    private var crashHandler: CrashHandler? = null
    @JvmStatic
    lateinit var dir:File
    var moduleCache = ModuleCache()
        private set

    @Synchronized
    private fun init(context: Context) {
        if (initialized) {
            return
        }
        // setupCrashHandler must run first, because createLogFile and analyzeLastCrash below do
        // nothing while crashHandler is null.
        setupCrashHandler(context)
        initialized = true
        val appContext = context.applicationContext
        //所有的文件都存到data/data/packageName/cache/crashtracker这个目录下面
        val file = File(context.cacheDir.absolutePath+"/crashtracker/")
        dir=file
        crashHandler?.createLogFile(dir)
        analyzeLastCrash()
    }

    @Synchronized
    private fun analyzeLastCrash(){
        val handler = crashHandler
        if (handler != null) {
            val log = handler.getLogFile()
            Analysis(dir,log).start()
        }
    }

    private fun setupCrashHandler(context: Context) {  // 异常错误捕获打点
        val isOpen = CrashToggle.isCrashOpen(context)
        crashEnabled=isOpen
        if (isOpen) {
            val defaultUncaughtExceptionHandler=Thread.getDefaultUncaughtExceptionHandler()
            crashHandler= CrashHandler(defaultUncaughtExceptionHandler)
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        } else {
            crashEnabled = false
        }
    }

    @JvmStatic
    fun registerModule(
        rootPkgClazz: List<Class<*>?>,
        moduleName: String,
        context: Context?
    ) {
        registerModuleWithPackages(rootPkgClazz, null, moduleName, context)
    }





    @JvmStatic
    fun registerModuleWithPackages(rootPkgClazz: List<Class<*>?>, packageNames: List<String>?, moduleName: String, context: Context?) {
        context?.let {
            init(it)
        }
        // If the first call has no context, init never runs and crashEnabled stays false, so the
        // module is not recorded.
        if (!crashEnabled){
            return
        }
        val packages= LinkedHashSet<String>()
        var pkgName: String
        for (clazz in rootPkgClazz) {
            // Every class must be non-null or the !! throws, and classes from the same package
            // collapse into one entry of the ordered set.
            val pkg = clazz!!.`package`
            pkgName = pkg.name
            packages.add(pkgName)
        }
        if (packageNames != null) {
            packages.addAll(packageNames)
        }
        val moduleInfo = ModuleInfo(packages, moduleName)
        moduleCache.modules.add(moduleInfo)
        reportModuleStart(moduleInfo)
    }
    private fun reportModuleStart(moduleInfo: ModuleInfo) {
        Reporter.reportEvent(EventName.EVENT_MODULE_START, moduleInfo.moduleName)
    }


}
