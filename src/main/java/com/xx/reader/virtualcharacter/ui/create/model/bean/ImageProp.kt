/*
 * Holds one image prop as a serializable bean. convertPropModel copies its display and period
 * fields into a new PropModel, and haveProp checks whether propId parses to a positive number.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard
import com.xx.reader.api.bean.PropModel
import java.io.Serializable

data class ImageProp(
    var propId: String? = null,
    var goodsType: Int = 0,
    var logo: String? = null,
    var largeLogo: String? = null,
    var title: String? = null,
    var desc: String? = null,
    var periodTag: Boolean = false,
    var periodOfTime: String? = null,
    var periodOfUse: String? = null,
    var acqMethod: String? = null,
    // 是否正在使用
    var inUse: Boolean = false,
    var feeType: Int? = null,
    val spuId: Int? = null,
    // 剩余数量
    var remainCount: Int? = null,
    // 个性形象可能除了自身还有同类型的其他道具
    var sameKindNum: Int? = null
) : IgnoreProguard(), Serializable {

    /**
     * The goodsType argument defaults to 2 and replaces this bean's own goodsType. inUse, feeType,
     * spuId, remainCount and sameKindNum are not copied.
     */
    fun convertPropModel(goodsType: Int = 2) = PropModel().apply {
        propId = this@ImageProp.propId
        logo = this@ImageProp.logo
        largeLogo = this@ImageProp.largeLogo
        title = this@ImageProp.title
        desc = this@ImageProp.desc
        periodTag = this@ImageProp.periodTag
        periodOfTime = this@ImageProp.periodOfTime
        periodOfUse = this@ImageProp.periodOfUse
        acqMethod = this@ImageProp.acqMethod
        this.goodsType = goodsType
    }

    // 判断是否拥有道具：propId 可解析为大于 0 的数字
    fun haveProp(): Boolean {
        // A null or non-numeric propId falls back to 0, so "12" gives true while "abc" or "-3"
        // gives false.
        return (propId?.toLongOrNull() ?: 0) > 0
    }
}
