package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

/**
 * 个性形象道具的包装
 *
 * @param item 内容
 * @param privilege 是否为特权
 * @param type 类型
 * */
data class ImagePropWrapper(val item: ImageProp? = null, val privilege: Boolean? = null, val type: Int? = null) : IgnoreProguard() {
    fun existPrivilege(): Boolean {
        // A null privilege counts as false, same as an explicit false.
        return privilege == true
    }
}
