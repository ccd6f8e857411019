/*
 * Turns an uncaught exception into one JSON line appended to holdFile, in the format CrashReader
 * parses. writeUncaughtException collects the time, the trimmed message, the thread, the
 * exception's own trace and the trace of its deepest cause. It attaches the module list only on
 * the first write across all instances. The module check and the append run together inside one
 * synchronized block.
 */
package com.ixlefen.component.crashtracker.cache

import com.ixlefen.component.crashtracker.entity.ModuleInfo
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class CrashWriter(
        private val moduleInfos: Set<ModuleInfo>,
        private val holdFile: File
) {
    companion object {
        /**
         * Shared by every instance, so once any writer has stored the modules, later lines carry
         * no mod field and the reader reuses the earlier list.
         */
        private var moduleWritten = 0
    }

    private fun getMessageText(e: Throwable): String {
        return e.message?.trim() ?: ""
    }

    fun rootCauseJson(e: Throwable): JSONArray {
        var cause: Throwable?
        var next = e

        // Walks the cause chain to its end, stopping when a cause is null or refers back to the
        // same throwable.
        do {

            cause = next.cause
            if ((cause != null) && (cause != next)) {
                next = cause
                continue
            }

            break
        } while (true)

        // without any cause there is no root cause trace
        cause = if (cause == null && next !== e) next else cause

        var stackTrace = cause?.stackTrace
        return stackTraceElementsJson(stackTrace)
    }

    fun moduleInfosJson(): JSONArray {
        val modulesArray = JSONArray()
        for (moduleInfo in moduleInfos) {
            val moduleJson = JSONObject()
            moduleJson.put("name", moduleInfo.moduleName)
            val packageArray = JSONArray()
            for (packageName in moduleInfo.pkgname) {
                packageArray.put(packageName)
            }
            moduleJson.put("pkgs", packageArray)
            modulesArray.put(moduleJson)
        }
        return modulesArray
    }

    fun stackTraceJson(e: Throwable): JSONArray {
        var stackTrace = e.stackTrace
        return stackTraceElementsJson(stackTrace)

    }

    fun threadJson(t: Thread): JSONObject {
        var jobj = JSONObject()
        jobj.put("name", t.name)
        jobj.put("id", t.id);
        return jobj;
    }

    fun stackTraceElementsJson(elements: Array<StackTraceElement>?): JSONArray {
        var jsonArray = JSONArray()
        // A null array produces an empty JSON array.
        for (e in elements ?: emptyArray<StackTraceElement>()) {
            val jsonObj = JSONObject()
            jsonObj.put("cname", e.className)
            jsonObj.put("mname", e.methodName)
            jsonObj.put("fname", e.fileName)
            jsonObj.put("lnumber", e.lineNumber)
            jsonArray.put(jsonObj)
        }
        return jsonArray
    }

    fun writeUncaughtException(t: Thread, e: Throwable) {

        val jsonObject = JSONObject()

        jsonObject.put("tim", System.currentTimeMillis())

        val msg = getMessageText(e)
        jsonObject.put("msg", msg)
        jsonObject.put("thr", threadJson(t))

        jsonObject.put("sta", stackTraceJson(e))

        jsonObject.put("cau", rootCauseJson(e))


        synchronized(CrashWriter::javaClass) {
            if (moduleWritten == 0) {
                //写入module信息
                moduleWritten++;
                jsonObject.put("mod", moduleInfosJson())
            }
            val hf: File = holdFile
            // canWrite is false for a file that does not exist, so the caller must create holdFile
            // first or the record is silently dropped.
            if (hf.canWrite()) {
                // CRLF endings still split correctly when CrashReader reads the file with
                // readLines.
                hf.appendText(jsonObject.toString() + "\r\n")
            }
        }
    }
}
