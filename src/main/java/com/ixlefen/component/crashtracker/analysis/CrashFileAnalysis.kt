/*
 * Reads one crash file and reports, for each crash record, the modules whose package names appear
 * in that record's stack traces. analyze gets the records from CrashReader. reportModuleError maps
 * package names to module names and tries the longest names first. It searches the root cause
 * trace before the thrown exception's own trace, and reports every module that declares the first
 * package that matches.
 */
package com.ixlefen.component.crashtracker.analysis

import com.ixlefen.component.crashtracker.Reporter
import com.ixlefen.component.crashtracker.cache.CrashReader
import com.ixlefen.component.crashtracker.entity.CrashInfo
import com.ixlefen.logreporter.YWLogReporter
import java.io.File

class CrashFileAnalysis(private val file: File) {

    private fun reportModuleError(info: CrashInfo) {
        val mods = info.modules
        val pns = mutableSetOf<String>()
        // pcs maps each package name to the module names that declare it, so a package shared by
        // two modules yields both names.
        val pcs = mutableMapOf<String, MutableList<String>>()
        for (mod in mods) {
            for (pn in mod.pkgname) {
                //将模块中的包名
                var mns = pcs[pn]
                pns.add(pn)
                if (mns == null) {
                    mns = mutableListOf<String>()
                    pcs[pn] = mns
                }
                mns.add(mod.moduleName)
            }
        }

        var mnList = mutableListOf<String>()
        for (pn in pns) {
            //将包名根据长度,由长到短排列
            mnList.add(pn)
        }
        // Longest first makes the most specific package win: for class a.b.c.X with packages a.b
        // and a.b.c, a.b.c is tried first and chosen.
        mnList = mnList.sortedByDescending { it.length }.toMutableList()

        var checkedPackageName: String = ""
        var isChecked = false

        //首先检查崩溃栈
        val cause = info.stackTraces
        for (ele in cause) {
            val cn = ele.className
            for (pn in mnList) {
                // A class name shorter than the package cannot contain it, so the contains test is
                // skipped.
                if (cn.length < pn.length) {
                    continue
                }
                // contains matches the package anywhere in the class name, not only at its start.
                if (cn.contains(pn)) {
                    //匹配成功
                    isChecked = true
                    checkedPackageName = pn
                    break;
                }
            }
            if (isChecked) {
                break;
            }
        }

        //其次匹配抛出异常点
        if (!isChecked) {
            // Reached only when no frame of the root cause trace matched any package.
            for (ele in info.pendingStackTraces) {
                val cn = ele.className
                for (pn in mnList) {
                    if (cn.length < pn.length) {
                        continue
                    }
                    if (cn.contains(pn)) {
                        //匹配成功
                        isChecked = true
                        checkedPackageName = pn
                        break;
                    }
                }
                if (isChecked) {
                    break;
                }
            }
        }

        // Stays empty when neither trace matched, and then nothing is reported.
        if (checkedPackageName.length > 0) {
            //找到对应的模块名,则上报模块错误
            val cmn: List<String>? =  pcs[checkedPackageName]
            if(cmn != null) {
                // Each module sharing the matched package gets its own event and its own log
                // entry; info.message holds the raw JSON line the record came from.
                for(mn in cmn) {
                    //上报模块名
                    Reporter.reportEventWithContent("module_crash", mn, "")
                    //记录崩溃，便于查询
                    YWLogReporter.log("crashTracker", "", info.message + "")
                }
            }
        }
    }

    fun analyze() {
        if (!file.exists()) {
            return
        }
        // A new reader for each file means crashInfos holds only this file's records.
        val reader = CrashReader()
        reader.readCrashFile(file)

        for (crashInfo in reader.crashInfos) {

            //检查模块信息，上报模块错误
            reportModuleError(crashInfo)
        }
    }
}
