/*
 * Persists the most recent agreement text and version in the launch_config preference store. The
 * getters fall back to an empty string and version 0 when nothing has been saved, and the savers
 * write through applyEditor. SplashActivity compares the stored version with the accepted one.
 */
package com.ixlefen.dreamer.launch

import com.ixlefen.component.kvstorage.KVStorage

class LaunchConfig : KVStorage() {

    companion object {

        fun getLatestAgreementContent(): String? {
            return KVStorage.getPreferences("launch_config").getString("latest_agreement_content", "")
        }

        fun getLatestAgreementVersion(): Int {
            return KVStorage.getPreferences("launch_config").getInt("latest_agreement_version", 0)
        }

        fun saveLatestAgreementContent(content: String) {
            KVStorage.applyEditor(KVStorage.getEditor("launch_config").putString("latest_agreement_content", content))
        }

        fun saveLatestAgreementVersion(version: Int) {
            KVStorage.applyEditor(KVStorage.getEditor("launch_config").putInt("latest_agreement_version", version))
        }
    }
}
