/*
 * Reads the crash-capture switch: capture is on only when the private CRASH_SP preferences hold
 * the integer 1 under CRASH_OPEN. A null context, a missing key or any other value means off.
 */
package com.ixlefen.component.crashtracker

import android.content.Context

class CrashToggle {
    companion object{
        private var spName:String="CRASH_SP"
        private var openKey:String="CRASH_OPEN"

        fun getOpenKey(): String {
            return openKey
        }

        fun getSpName(): String {
            return spName
        }
        fun isCrashOpen(context: Context?):Boolean{
            return context?.getSharedPreferences(getSpName(), Context.MODE_PRIVATE)
                ?.getInt(getOpenKey(), 0) == 1
        }

    }
}
