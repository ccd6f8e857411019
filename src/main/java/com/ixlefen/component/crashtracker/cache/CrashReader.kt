/*
 * Parses crash files, one JSON object per line, into CrashInfo records collected in crashInfos.
 * readCrashFile takes the time, message, thread, module list and two stack traces from each line.
 * parseStackTrace rebuilds StackTraceElement lists from objects with cname, mname, fname and
 * lnumber fields. Module lists carry forward: a line without modules reuses the last list seen
 * earlier in the same file, which fits CrashWriter storing modules only with its first record.
 */
package com.ixlefen.component.crashtracker.cache

import com.ixlefen.component.crashtracker.entity.CrashInfo
import com.ixlefen.component.crashtracker.entity.ModuleInfo
import com.ixlefen.component.crashtracker.entity.ThreadInfo
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class CrashReader() {

    /**
     * Grows with every readCrashFile call on this instance; nothing in this class clears it.
     */
    val crashInfos = ArrayList<CrashInfo>()

    fun parseStackTrace(array: JSONArray?): ArrayList<StackTraceElement> {
        val list = ArrayList<StackTraceElement>()
        if (array != null) {
            // The range is inclusive, so index length is visited too; optJSONObject returns null
            // there and the null check skips it.
            for (i in 0..(array.length() ?: 0)) {
                val jsonObject = array.optJSONObject(i)
                if (jsonObject != null) {
                    val jsonArray = jsonObject.optString("cname") ?: ""
                    val jmn = jsonObject.optString("mname") ?: ""
                    val jfn = jsonObject.optString("fname") ?: ""
                    // optInt yields 0 when lnumber is missing or not a number.
                    val jln = jsonObject.optInt("lnumber")!!
                    val stackTraceElement = StackTraceElement(jsonArray, jmn, jfn, jln)
                    list.add(stackTraceElement)
                }
            }
        }
        return list
    }

    fun readCrashFile(file: File) {
        try {

            if (!file.exists()) {
                return
            }

            val lastMods = mutableListOf<ModuleInfo>()
            // The whole file is read into memory, and each line is treated as one independent
            // record.
            val lines = if (file.exists()) file.readLines() else listOf<String>()
            //内容格式按照line来处理。
            for (line in lines) {
                // The per-line try means a malformed line is dropped while the remaining lines
                // still parse.
                try {
                    val info = CrashInfo()
                    info.message = line
                    val jsonObject = JSONObject(line)
                    // optLong gives 0 when tim is absent.
                    info.setTimestamp(jsonObject.optLong("tim"))
                    info.setDescription(jsonObject.optString("msg"))
                    //解析模块信息
                    var moduleArray = jsonObject.optJSONArray("mod")
                    val moduleCount = moduleArray?.length() ?: 0
                    if (moduleCount > 0) {
                        //解析新的模块信息
                        for (i in 0..(moduleArray?.length() ?: 0)) {
                            val moduleJson = moduleArray?.optJSONObject(i)
                            val packageArray = moduleJson?.optJSONArray("pkgs")
                            val packageCount = packageArray?.length() ?: 0
                            // A set collapses repeated package names, and empty strings, which
                            // optString returns for missing entries, are filtered out.
                            val packageNames = mutableSetOf<String>()
                            for (j in 0..packageCount) {
                                val packageName = packageArray?.optString(j)
                                if (packageName != null && packageName.length > 0) {
                                    packageNames.add(packageName)
                                }
                            }
                            val moduleName = moduleJson?.optString("name")
                            // A module without a name is dropped even when it lists packages.
                            if (moduleName != null && moduleName.length > 0) {
                                //添加模块信息
                                val moduleInfo = ModuleInfo(packageNames, moduleName)
                                info.modules.add(moduleInfo)
                            }
                        }
                        // A later "mod" line replaces the earlier
                        // modules in lastMods.
                        if (info.modules.isNotEmpty()) {
                            //将模块信息设置为前一个。
                            lastMods.clear()
                            lastMods.addAll(info.modules);
                        }
                    } else if (lastMods.isNotEmpty()) {
                        //使用之前周期缓存的模块，即使模块没有问题。
                        info.modules.addAll(lastMods)
                    }
                    //解析线程信息
                    var threadTry = jsonObject.optJSONObject("thr")
                    if (threadTry != null) {
                        val threadName = threadTry?.optString("name") ?: ""
                        // optInt gives 0 when id is missing; ThreadInfo stores the id as text.
                        val id = threadTry?.optInt("id")!!
                        val t = ThreadInfo(threadName, id.toString())
                        info.setThread(t)
                    }
                    //解析pendingStackTraces
                    val staArray = jsonObject.optJSONArray("sta")
                    val staTrace = parseStackTrace(staArray)
                    // sta holds the thrown exception's own trace, which CrashFileAnalysis checks
                    // only second.
                    info.pendingStackTraces = staTrace
                    //解析stackTraces
                    val stcArray = jsonObject.optJSONArray("cau")
                    val stcTrace = parseStackTrace(stcArray)
                    // cau holds the deepest cause's trace, which CrashFileAnalysis searches first.
                    info.stackTraces = stcTrace
                    // A record is added only if its whole line parsed without an exception.
                    crashInfos.add(info)
                } catch (e: Exception) {

                }
            }

        } catch (e: Throwable) {

        }
    }
}
