/*
 * Lists the candidate replacement lines in ChangeWordDialog, giving each row the message
 * identifiers it needs through ChangeWordViewHolder.bindData. The dialog pushes the ids and the
 * prologue flag through setters, then calls setChoices, which copies the list and refreshes. The
 * view type depends only on the prologue flag and the list size, so every row in one list gets the
 * same type. getChoices hands the backing list to the dialog's confirm request.
 */
package com.xx.reader.virtualcharacter.ui.changeword

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.bean.Choice

class ChangeWordListAdapter(private val context: Context) :
        RecyclerView.Adapter<ChangeWordViewHolder>() {

    /**
     * Owned copy of the options; setChoices replaces its contents in place rather than keeping the
     * caller's list.
     */
    private var choices = mutableListOf<Choice>()
    private var isPrologue: Boolean? = null
    private var roomId: String? = null
    private var characterId: Long? = null
    private var msgSeq: Long? = null
    private var chatX5: String? = null
    private var msgTime: Long? = null
    private var msLastThreeNum: Int? = null
    private var random: Long? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeWordViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.vc_choice_item_layout, parent, false)
        // The holder gets the adapter's constructor context (the dialog's activity), not the
        // parent view's context.
        return ChangeWordViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: ChangeWordViewHolder, position: Int) {
        if (position < 0 || position >= itemCount) return
        // The three branches differ only in the type constant they pass to bindData.
        when (getItemViewType(position)) {
            TYPE_SINGLE_PROLOGUE -> {
                holder.bindData(
                        choices,
                        position,
                        type = TYPE_SINGLE_PROLOGUE,
                        roomId = roomId,
                        characterId = characterId,
                        msgSeq = msgSeq,
                        chatX5 = chatX5,
                        msgTime = msgTime,
                        msLastThreeNum = msLastThreeNum,
                        random = random
                )
            }

            TYPE_SINGLE_NORMAL -> {
                holder.bindData(
                        choices,
                        position,
                        type = TYPE_SINGLE_NORMAL,
                        roomId = roomId,
                        characterId = characterId,
                        msgSeq = msgSeq,
                        chatX5 = chatX5,
                        msgTime = msgTime,
                        msLastThreeNum = msLastThreeNum,
                        random = random
                )
            }

            else -> {
                holder.bindData(
                        choices,
                        position,
                        type = TYPE_NORMAL,
                        roomId = roomId,
                        characterId = characterId,
                        msgSeq = msgSeq,
                        chatX5 = chatX5,
                        msgTime = msgTime,
                        msLastThreeNum = msLastThreeNum,
                        random = random
                )
            }
        }
    }

    fun setCharacterId(characterId: Long?) {
        this.characterId = characterId
    }

    fun setChatX5(chatX5: String?) {
        this.chatX5 = chatX5
    }

    fun setMsLastThreeNum(msLastThreeNum: Int?) {
        this.msLastThreeNum = msLastThreeNum
    }

    fun setMsgSeq(msgSeq: Long?) {
        this.msgSeq = msgSeq
    }

    fun setMsgTime(msgTime: Long?) {
        this.msgTime = msgTime
    }

    /**
     * Returns the backing list itself, not a copy; ChangeWordDialog sends it as the confirmed
     * choices.
     */
    fun getChoices(): List<Choice> {
        return choices
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // isPrologue must be set to a non-null value before rows are laid out. Example: a
            // prologue with 1 choice gives TYPE_SINGLE_PROLOGUE, a non-prologue with 1 choice
            // gives TYPE_SINGLE_NORMAL, and any list of 2 or more gives TYPE_NORMAL whatever the
            // flag says.
            isPrologue!! && choices.size == 1 -> {
                TYPE_SINGLE_PROLOGUE
            }

            choices.size == 1 -> {
                TYPE_SINGLE_NORMAL
            }

            else -> {
                TYPE_NORMAL
            }
        }
    }

    fun setPrologue(isPrologue: Boolean?) {
        this.isPrologue = isPrologue
    }

    fun setRandom(random: Long?) {
        this.random = random
    }

    /**
     * A null list is ignored and leaves the current rows in place; an empty list clears them.
     * Because the type of every row depends on the list size, the whole set is refreshed.
     */
    fun setChoices(choices: List<Choice>?) {
        if (choices == null) return
        this.choices.clear()
        this.choices.addAll(choices)
        notifyDataSetChanged()
    }

    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    /**
     * Values returned by getItemViewType and passed to bindData as the type argument.
     */
    companion object {
        private const val TYPE_SINGLE_PROLOGUE = 0
        private const val TYPE_SINGLE_NORMAL = 1
        private const val TYPE_NORMAL = 2
    }
}
