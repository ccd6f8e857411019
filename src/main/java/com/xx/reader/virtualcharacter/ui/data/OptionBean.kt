/*
 * Models one selectable option with a title, a mutable selected flag and free text; equality and
 * hashing use all three.
 */
package com.xx.reader.virtualcharacter.ui.data

/**
 * 选项实体
 *
 * @param title 选项标题
 * @param isSelected 是否被选中
 * @param otherText 编辑框输入文字
 */
class OptionBean (val title:String?,var isSelected:Boolean = false,var otherText:String = ""){
    /**
     * Since isSelected and otherText are mutable, changing them alters equality and hash, so don't
     * mutate an option held in a hash set.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is OptionBean) return false

        if(title != other.title) return false
        if(isSelected != other.isSelected) return false
        if(otherText != other.otherText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + otherText.hashCode()
        return result
    }

    override fun toString(): String {
        return "OptionBean(title=$title, isSelected=$isSelected, otherText=$otherText)"
    }


}
