/*
 * Shows a bottom sheet that lists group rooms from a RoomInfo passed in the fragment arguments,
 * and opens a room's qurl when it is tapped. newInstance stores the RoomInfo under BUNDLE_BEAN.
 * onViewCreated reads it back, fills the title and description, and calls initView, which wires
 * the RecyclerView to RoomAdapter and caps the sheet's height once it is laid out. RoomAdapter
 * keeps its own copy of the rooms and forwards clicks through a lambda from initView, which
 * launches the qurl and dismisses the sheet. The header icon also dismisses it, and both clicks
 * are reported to EventTrackAgent.
 */
package com.xx.reader.virtualcharacter.ui.group

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.pageframe.CommonViewHolder
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcDialogLoadGroupMemoryBinding
import com.xx.reader.virtualcharacter.ui.data.GroupRoom
import com.xx.reader.virtualcharacter.ui.data.RoomInfo
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.baseutil.ext.getActivity
import com.ixlefen.dreamer.common.ui.dialog.BaseUbtDialogFragment
import com.ixlefen.dreamer.common.ui.widget.ChatThreeAvatarView
import com.ixlefen.dreamer.widget.recyclerview.LinearSpaceItemDeco

class LoadGroupMemorySheet : BaseUbtDialogFragment() {

    /**
     * Set in onCreateView. Every use goes through safe calls, so code that runs without an
     * inflated view does nothing.
     */
    private var binding: VcDialogLoadGroupMemoryBinding? = null

    private val TAG = LoadGroupMemorySheet::class.java.simpleName
    /**
     * Created along with the fragment, so initView attaches this same instance to the
     * RecyclerView.
     */
    private val mRoomAdapter = RoomAdapter()
    init {
        setGravity(Gravity.BOTTOM)
    }

    private fun initView(roomInfo: RoomInfo?) {
        binding?.roomRv?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mRoomAdapter
            addItemDecoration(LinearSpaceItemDeco(12.getDimen(), 12.getDimen(), 16.getDimen()))
        }
        // A null room list leaves the adapter unchanged because setRooms returns early, so the
        // sheet shows an empty list.
        mRoomAdapter.setRooms(roomInfo?.roomList)
        mRoomAdapter.setOnItemClickListener {
            // The tapped room's qurl, which may be null, is executed against the hosting activity.
            // dismissAllowingStateLoss then closes the sheet without throwing if state was already
            // saved.
            URLCenter.excuteURL(view?.context?.getActivity(), it)
            dismissAllowingStateLoss()
        }

        //计算高度，有的房间比较多需要滚动
        view?.post {
            val currentHeight = binding?.root?.height?:0
            // Posting waits until the sheet has been laid out, so its height is real. Example: a
            // 2400 px screen with an 80 px status bar and 48 dp = 144 px gives a cap of 2176. A
            // 2500 px sheet is cut to 2176 and its list must scroll, while a 1200 px sheet stays
            // at 1200.
            val maxLimitHeight = YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight() - YWCommonUtil.dp2px(48f)
            // A cap of zero or less leaves the height untouched.
            if (maxLimitHeight > 0) {
                val viewHeight = currentHeight.coerceAtMost(maxLimitHeight)
                view?.apply {
                    layoutParams = layoutParams?.apply {
                        height = viewHeight
                    }
                }
            }
        }
    }

    /**
     * The sheet is shown in a BottomSheetDialog with a transparent style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = BottomSheetDialog(
        requireContext(),
       R.style.VC_bottom_sheet_dialog_style_transparent
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VcDialogLoadGroupMemoryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.commonSheetHeadIcon?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }

        // Without arguments or a RoomInfo, neither the texts nor the room list are set up.
        arguments?.apply {
            val roomInfo = getParcelable<RoomInfo>(BUNDLE_BEAN)
            roomInfo?.let {
                binding?.commonSheetHeadTitle?.text = it.title
                binding?.descTv?.text = it.desc
                initView(it)
            }
        }
    }

    class RoomAdapter : RecyclerView.Adapter<CommonViewHolder>() {

        private val rooms = mutableListOf<GroupRoom>()
        private var onItemClickListener: ((qurl: String?) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
            return CommonViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.vc_item_same_character_room, parent, false)
            )
        }

        fun setOnItemClickListener(listener: ((qurl: String?) -> Unit)?) {
            this.onItemClickListener = listener
        }

        override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
            val avatarView = holder.itemView.findViewById<ChatThreeAvatarView>(R.id.group_chat_avatar)
            val nameTv = holder.itemView.findViewById<TextView>(R.id.name_tv)
            // getOrNull guards against positions past the end of the list, and leaves such a row
            // unbound.
            rooms.getOrNull(position)?.let {
                val avatarList = arrayListOf<String>()
                // Users with a null avatar are skipped, so the avatar list can be shorter than
                // userList, or empty.
                it.userList?.forEach { user ->
                    user.avatar?.let { avatar -> avatarList.add(avatar) }
                }
                avatarView.setAvatarList(avatarList)
                nameTv.text = it.roomName
                // The click listener is replaced on every bind, so a recycled row opens the room
                // it currently shows.
                holder.itemView.setOnClickListener { view ->
                    onItemClickListener?.invoke(it.qurl)
                    EventTrackAgent.trackView(view)
                }
            }
        }

        override fun getItemCount(): Int {
            return rooms.size
        }


        fun setRooms(roomList: List<GroupRoom>?) {
            // Null is ignored and keeps the current rooms. Any non-null list, even an empty one,
            // replaces them and refreshes every row.
            if (roomList == null) return
            rooms.clear()
            rooms.addAll(roomList)
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val BUNDLE_BEAN = "bundle_bean"

        /**
         * The RoomInfo travels as a Parcelable in the fragment arguments, so it is available again
         * when the fragment is recreated.
         */
        fun newInstance(roomInfo: RoomInfo) = LoadGroupMemorySheet().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_BEAN,roomInfo)
            }
        }
    }
}
