/*
 * Initializes the MMKV library with the given root directory.
 */
package com.tencent.rdelivery.dependencyimpl

import com.tencent.mmkv.MMKV

// ====== mmkv Storage 实现 ======
fun initMMKV(rootDir: String) {
    MMKV.initialize(rootDir)
}
