package com.xx.reader.virtualcharacter.ui.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**群成员数据实体
 *characterId   角色id
 * name         名称
 * avatar       头像
 * editable     是否可编辑
 * mySelf       是否我自己*/
@Parcelize
data class GroupMember(val characterId:String? = null,
                       val name:String? = null,
                       val avatar:String? = null,
                       val editable:Int = EDITABLE_FORBID,
                       val mySelf:Boolean = false):Parcelable{

    // 是不是添加项
    fun isAddItem():Boolean = characterId == null


    /**
     * A GroupMember built with defaults has a null characterId, so isAddItem returns true for it;
     * a real member needs a non-null characterId.
     */
    companion object{
        // editable 是否可编辑 0:不可编辑 1:可“添加”操作 2:可“删除”操作
        const val EDITABLE_FORBID = 0
        const val EDITABLE_ADD = 1
        const val EDITABLE_DELETE = 2
    }
}
