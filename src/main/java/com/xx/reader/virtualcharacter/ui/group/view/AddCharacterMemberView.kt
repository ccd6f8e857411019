/*
 * Lays out the members of a group being created as a horizontal row of chips, plus a trailing add
 * chip while there are fewer than three entries. The members list is the single source of truth.
 * setMembers, addMember and removeMemberById change it and then rebuild every child view through
 * refreshMemberViews, which may append the add placeholder to the list itself. Each chip's look
 * and click come from the member's editable value. Taps on the add chip and on removable chips are
 * reported through addMemberCallback.
 */
package com.xx.reader.virtualcharacter.ui.group.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.data.GroupMember
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.baseutil.getDimen
import com.ixlefen.component.imageloader.YWImageLoader

class AddCharacterMemberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null
) : HookLinearLayout(context, attrs) {
    private val tag = AddCharacterMemberView::class.java.simpleName
    private val members = mutableListOf<GroupMember>()
    /**
     * One shared instance, so refreshMemberViews can find it with members.contains and never adds
     * a second add chip.
     */
    private val addPlaceholder=GroupMember(name = "搜索添加", editable = 1)

    /**
     * 角色成员少于两个时返回 true
     */
    fun isSmallGroup(): Boolean = getCharacterIdList().size < 2

    /**
     * The count includes the member about to be added; for example, with two character ids the
     * title reads 3/3.
     */
    fun getAddMemberTitle(): String {
        return "添加成员（${getCharacterIdList().size + 1}/3）"
    }

    /**
     * 不包括自己
     */
    fun getCharacterIdList(): MutableList<String> {
        // Members with a null characterId are skipped as well, so only real ids count for
        // isSmallGroup and the title.
        val characterIdList = mutableListOf<String>()
        for (member in members) {
            if (!member.mySelf) {
                member.characterId?.let {
                    characterIdList.add(it)
                }
            }
        }
        return characterIdList
    }

    fun addMember(newItem: GroupMember) {
        Logger.i("GroupCreate","$tag addItem newItem: ${newItem.name}")
        // Copies the list without entries whose isAddItem() is true, appends the new member last,
        // and rebuilds. The id is not checked, so adding the same character twice gives two chips.
        val newItems = mutableListOf<GroupMember>()
        for (member in members) {
            if (!member.isAddItem()) {
                newItems.add(member)
            }
        }
        newItems.add(newItem)
        setMembers(newItems)
    }

    fun removeMemberById(characterId: String?) {
        // Removes every member with this id, then rebuilds even if nothing was removed.
        val iterator = members.iterator()
        while (iterator.hasNext()) {
            val member = iterator.next()
            if (member.characterId == characterId) {
                iterator.remove()
            }
        }
        refreshMemberViews()
    }

    fun setMembers(newItems: List<GroupMember>?) {
        // Null leaves the current members and views unchanged; an empty list clears them and
        // leaves only the add chip.
        if (newItems == null) {
            return
        }
        members.clear()
        members.addAll(newItems)
        refreshMemberViews()
    }

    private fun refreshMemberViews() {
        // Rebuilds all children from scratch, in list order, so the add chip is always last.
        removeAllViews()
        members.forEach {
            addMemberView(it)
        }
        // The placeholder is stored in members itself, not only shown as a view, so later rebuilds
        // find it there. For example, two characters plus the placeholder make three entries.
        if(members.size<3&&!members.contains(addPlaceholder)) {
            members.add(addPlaceholder)
            addMemberView(addPlaceholder)
        }
    }

    private fun addMemberView(member: GroupMember) {
        // Inflated with no parent, so the layout root's own size settings are not applied. The
        // width of 68 and right margin of 12, converted by getDimen, set each chip's size.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.vc_item_group_create_character, null)
        val layoutParams = LinearLayout.LayoutParams(68.getDimen(), LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.rightMargin = 12.getDimen()
        addView(view, layoutParams)
        val nameTv = view.findViewById<TextView>(R.id.add_name_tv)
        val avatarIv = view.findViewById<ImageView>(R.id.add_avatar_iv)
        val deleteIv = view.findViewById<ImageView>(R.id.delete_iv)
        nameTv.text=member.name
        // editable 1 is the add chip and 2 is a removable member. Any other value is a fixed
        // member with dimmer name text and no click action.
        when (member.editable) {
            1 -> {
                avatarIv.setImageResource(R.drawable.vc_icon_add_group_member)
                deleteIv.visibility = GONE
                nameTv.setTextColor(R.color.neutral_content.getColorCompat(context))
                view.setOnClickListener {
                    addMemberCallback?.onAddMemberClick()
                    EventTrackAgent.trackView(it)
                }
                StatisticsBinder.bind(view, AppStaticButtonStat("add_from_search"))
            }
            2 -> {
                YWImageLoader.displayImageSized(avatarIv, member.avatar)
                deleteIv.visibility = VISIBLE
                nameTv.setTextColor(R.color.neutral_content.getColorCompat(context))
                view.setOnClickListener {
                    StatisticsBinder.trackClick(it)
                    // Removal rebuilds every chip, including the tapped one, before the callback
                    // receives the removed member.
                    removeMemberById(member.characterId)
                    addMemberCallback?.onMemberSelected(member)
                    EventTrackAgent.trackView(it)
                }
                StatisticsBinder.bind(view, AppStaticButtonStat("deselect"))
            }
            else -> {
                YWImageLoader.displayImageSized(avatarIv, member.avatar)
                deleteIv.visibility = GONE
                nameTv.setTextColor(R.color.neutral_content_medium_p48.getColorCompat(context))
            }
        }
    }

    /**
     * Set by the host; while it is null, a tap on the add chip only reports tracking, and removals
     * still change the row.
     */
    var addMemberCallback: AddMemberCallback? = null
}
