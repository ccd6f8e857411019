/*
 * Keeps the image-prop wrappers for each picture spec, indexed by their type value, and answers
 * the create screen's questions about them: which spec to request, whether a spec is covered by a
 * privilege, and what cost tip to show. Until setWrappers gives a non-empty list, every query
 * falls back to COMMON, null, false or a hidden tip.
 */
package com.xx.reader.virtualcharacter.ui.create

import android.view.View
import android.widget.TextView
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImagePropWrapper
import com.xx.reader.virtualcharacter.ui.create.model.bean.PicSpec

class ImagePropHelper {

    private var wrappers: List<ImagePropWrapper>? = null
    private val wrapperByType: HashMap<Int, ImagePropWrapper> = HashMap()

    fun hasWrappers(): Boolean {
        return !wrappers.isNullOrEmpty()
    }

    private fun hasPrivilege(type: Int): Boolean {
        if (!hasWrappers()) return false
        return wrapperByType[type]?.existPrivilege() ?: false
    }

    fun resolvePicSpec(): Int {
        if (!hasWrappers()) return PicSpec.COMMON.value
        val hdSpec = PicSpec.HD
        val hdWrapper = wrapperByType[hdSpec.value]
        val hdHasProp = hdWrapper?.item?.haveProp() ?: false
        val commonSpec = PicSpec.COMMON
        val commonWrapper = wrapperByType[commonSpec.value]
        val commonSpecHasProp = commonWrapper?.item?.haveProp() ?: false
        // HD is returned only when the HD item has a prop and the common item does not. HD true
        // with common false gives HD; true/true, false/false and false/true all give COMMON.
        if (hdHasProp && commonSpecHasProp) return commonSpec.value
        if (!hdHasProp && !commonSpecHasProp) return commonSpec.value
        if (hdHasProp) return hdSpec.value
        return commonSpec.value
    }


    /**
     * 拿取
     */
    fun getWrapper(type: Int): ImagePropWrapper? {
        if (!hasWrappers()) return null
        return wrapperByType[type]
    }

    fun setWrappers(wrappers: List<ImagePropWrapper>?) {
        this.wrappers = wrappers
        wrappers?.let {
            it.forEach { wrapper ->
                wrapperByType[wrapper.type ?: 0] = wrapper
            }
        }
    }

    fun updateTipView(text: TextView, type: Int, hide: Boolean) {
        val wrapper = getWrapper(type)
        val title = wrapper?.item?.title

        if(hide) {
            text.visibility = View.GONE
        } else if(hasWrappers() && !hasPrivilege(type) && !title.isNullOrEmpty()) {
            text.visibility = View.VISIBLE
            text.text = "将消耗1个$title"
        } else {
            text.visibility = View.GONE
        }
    }
}
