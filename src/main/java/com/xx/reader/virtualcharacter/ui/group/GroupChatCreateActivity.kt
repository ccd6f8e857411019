/*
 * Builds a group chat from an existing single chat: it seeds the member container from the
 * SingleChatInfo extra, loads recent chats through the ViewModel, and lets the user add members
 * from that list or from a search screen whose result comes back in onActivityResult. Each member
 * change goes through addMemberContainer and then updateMemberViews, so the count title and the
 * confirm button's selected state stay in step. The confirm button sends a create request with
 * flag 1. If the response carries sameRoomInfo, a dialog can resend the request with flag 0. On
 * success it follows the returned qurl and finishes two seconds later.
 */
package com.xx.reader.virtualcharacter.ui.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.common.stat.spider.AppStaticUtils
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.tencent.qcloud.tuicore.util.BackgroundTasks
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.api.bean.Character
import com.xx.reader.virtualcharacter.databinding.VcActivityGroupChatCreateBinding
import com.xx.reader.virtualcharacter.ui.data.ChatItem
import com.xx.reader.virtualcharacter.ui.data.GroupCreateReq
import com.xx.reader.virtualcharacter.ui.data.GroupMember
import com.xx.reader.virtualcharacter.ui.data.SingleChatInfo
import com.xx.reader.virtualcharacter.ui.group.view.AddMemberCallback
import com.xx.reader.virtualcharacter.ui.search.SearchActivity
import com.ixlefen.baseutil.YWSoftInputUtils
import com.ixlefen.baseutil.dp
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.widget.recyclerview.LinearSpaceItemDeco
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity

/**
 * 发起群聊创建 Activity
 */
class GroupChatCreateActivity : ReaderBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Key under which the search screen returns the chosen Character; onActivityResult reads
         * it with getSerializableExtra.
         */
        const val EXTRA_SELECT_CHARACTER = "extra_select_character"

        @JvmStatic
        fun start(activity: Activity, singleChatInfo: SingleChatInfo) {
            val intent = Intent(activity, GroupChatCreateActivity::class.java)
            // initView reads this extra back by the same literal key, so both strings must change
            // together.
            intent.putExtra("extra_single_chat_info", singleChatInfo)
            activity.startActivity(intent)
        }
    }

    /**
     * 单聊参数
     */
    private var singleChatInfo: SingleChatInfo? = null

    /**
     * ViewModel 用于处理网络请求
     */
    private val viewModel by lazy { ViewModelProvider(this).get(GroupChatCreateViewModel::class.java) }

    /**
     * 布局对象
     */
    private lateinit var binding: VcActivityGroupChatCreateBinding

    /**
     * 近期聊天 Adapter
     */
    private val recentChatAdapter by lazy { RecentChatAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before initView, observeViewModel and bindListeners run, since all
        // of them touch views through it.
        binding = VcActivityGroupChatCreateBinding.inflate(layoutInflater)
        // 设置 content
        setContentView(binding.root)
        initView()
        observeViewModel()
        bindListeners()
        StatisticsBinder.bindPage(this, AppStaticPageStat("create_group_chat_page"))
        StatisticsBinder.bind(binding.nameTv, AppStaticButtonStat("set_group_chat_name"))
        StatisticsBinder.bind(
            binding.bottomRl,
            object : AppStaticButtonStat("confirm_creat_group") {
                // This runs when the button is tapped, so is_able reflects the member count at
                // that moment: "0" while isSmallGroup is true and "1" once creation is allowed.
                override fun collect(dataSet: DataSet?) {
                    super.collect(dataSet)
                    dataSet?.put2(
                        "x5",
                        AppStaticUtils.buildX5Json(
                            "is_able",
                            if (binding.addMemberContainer.isSmallGroup()) "0" else "1",
                        ),
                    )
                }
            },
        )
    }

    /**
     * 初始化 View 对象
     */
    private fun initView() {
        // If the extra is missing or of another type, singleChatInfo stays null and setMembers
        // receives null.
        singleChatInfo = intent.getParcelableExtra<Parcelable>("extra_single_chat_info") as? SingleChatInfo
        binding.addMemberContainer.setMembers(singleChatInfo?.toMemberList())
        // The name field starts collapsed, so the static name label is what shows first.
        setNameInputVisible(false)
        updateMemberViews()
        binding.nameTv.setOnClickListener(this)
        binding.recentRv.apply {
            layoutManager = LinearLayoutManager(this@GroupChatCreateActivity)
            adapter = recentChatAdapter
            addItemDecoration(
                LinearSpaceItemDeco(
                    12.dp,
                    12.dp,
                    16.dp,
                ),
            )
        }
        viewModel.recentChat()
    }

    /**
     * 绑定 View 对象监听器回调
     */
    private fun bindListeners() {
        binding.toolBarBack.setOnClickListener(this)
        binding.bottomRl.setOnClickListener(this)
        // 监听近期聊表点击回调
        recentChatAdapter.setListener(
            object : OnRecentChatClickListener {
                override fun onChatItemClick(chatItem: ChatItem) {
                    // Once isSmallGroup is false, taps on unselected items are ignored, so only
                    // deselection stays possible.
                    if (!binding.addMemberContainer.isSmallGroup() && !chatItem.isSelected) {
                        Logger.i("GroupCreate", "onItemClick 不需要再添加成员，未选中选项不可点击")
                        return
                    }
                    if (chatItem.isSelected) {
                        // 移除群成员
                        binding.addMemberContainer.removeMemberById(chatItem.characterId)
                    } else {
                        // 添加群成员
                        binding.addMemberContainer.addMember(
                            GroupMember(
                                chatItem.characterId,
                                chatItem.name,
                                chatItem.avatar,
                                2,
                            ),
                        )
                    }
                    // The new state is the inverse of the pre-click isSelected. The third argument
                    // is read after the add or remove, so a pick that lifts the group out of
                    // isSmallGroup passes true.
                    recentChatAdapter.selectCharacter(
                        chatItem.characterId,
                        !chatItem.isSelected,
                        !binding.addMemberContainer.isSmallGroup(),
                    )
                    updateMemberViews()
                }
            },
        )
        // 监听添加成员点击回调
        binding.addMemberContainer.addMemberCallback =
            object : AddMemberCallback {
                override fun onMemberSelected(removeItem: GroupMember) {
                    // Removing a member in the container also clears its check in the recent list;
                    // the capacity argument is left to its default here.
                    recentChatAdapter.selectCharacter(removeItem.characterId, false)
                    updateMemberViews()
                }

                override fun onAddMemberClick() {
                    val searchIntent =
                        SearchActivity.createIntent(
                            this@GroupChatCreateActivity,
                            null,
                            searchType = 1,
                            disableIds = ArrayList(binding.addMemberContainer.getCharacterIdList()),
                        )
                    // The request code 1001 must match the check in onActivityResult.
                    startActivityForResult(searchIntent, 1001)
                }
            }
        // 监听群名称输入
        binding.nameEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the text collapses the field back to the label without waiting for
                // focus loss.
                if (s == null || s.isEmpty()) {
                    setNameInputVisible(false)
                }
            }
        })
        // Losing focus and pressing Done both end editing through finishNameEdit.
        binding.nameEt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                finishNameEdit()
            }
        }
        binding.nameEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                finishNameEdit()
            }
            // Returning false leaves the keyboard's own Done handling in place.
            false
        }
    }

    /**
     * 观测 ViewModel 数据变化
     */
    private fun observeViewModel() {
        viewModel.recentChatResult.observe(
            this,
        ) {
            // 过滤掉单聊角色
            val filterChatList = it.data?.chat?.list?.filterNot { chatItem -> chatItem.characterId == singleChatInfo?.otherId }
            // A success code with a null list falls through to the toast branch, just like an
            // error code.
            if (it.code == 0 && filterChatList != null) {
                if (filterChatList.isNotEmpty()) {
                    binding.recentRv.visibility = View.VISIBLE
                    binding.createConfirmTv.visibility = View.GONE
                    recentChatAdapter.setItems(filterChatList)
                } else {
                    binding.recentRv.visibility = View.GONE
                    binding.createConfirmTv.visibility = View.VISIBLE
                }
            } else {
                ReaderToast.makeTextWithDuration(context, it.msg, 0).show()
            }
        }
        viewModel.groupCreateResult.observe(this) {
            // Hides the overlay that createGroup showed, whatever the outcome.
            binding.loadingFl.hide()
            if (it.code == 0) {
                val sameRoomInfo = it.data?.sameRoomInfo
                if (sameRoomInfo != null) {
                    // sameRoomInfo means the group was not created; the dialog lets the user
                    // resend with flag 0.
                    showDialog(sameRoomInfo.title, sameRoomInfo.content)
                } else {
                    // 再走 qurl 进行跳转
                    URLCenter.excuteURL(this, it.data?.qurl)
                    // The finish is delayed 2000 ms after starting the qurl navigation instead of
                    // happening at once.
                    BackgroundTasks.getInstance().postDelayed({
                        finish()
                    }, 2000)
                }
            } else {
                ReaderToast.makeTextWithDuration(context, it.msg, 0).show()
            }
        }
    }

    /**
     * 搜索添加成员后回调
     */
    private fun onCharacterSelected(character: Character?) {
        if (character == null) {
            return
        }
        // The GroupMember is built the same way as for a recent-list pick, so both paths feed the
        // container the same shape.
        val groupMember = GroupMember(character.characterId, character.name, character.avatar, 2)
        binding.addMemberContainer.addMember(groupMember)
        // Marks the searched character as selected in the recent list as well, passing whether the
        // group has now left isSmallGroup.
        recentChatAdapter.selectCharacter(groupMember.characterId, true, !binding.addMemberContainer.isSmallGroup())
        updateMemberViews()
    }

    /**
     * 更新选中成员数量
     */
    private fun updateMemberViews() {
        binding.addMemberTv.text = binding.addMemberContainer.getAddMemberTitle()
        // The confirm button shows as selected only when createGroup would actually send a
        // request.
        binding.bottomRl.isSelected = !binding.addMemberContainer.isSmallGroup()
    }

    /**
     * 设置名称输入框是否显示
     */
    private fun setNameInputVisible(visible: Boolean) {
        if (visible) {
            binding.nameTv.visibility = View.GONE
            binding.nameEt.visibility = View.VISIBLE
            // The field is made focusable before requestFocus so it can take focus and receive the
            // soft keyboard.
            binding.nameEt.isFocusable = true
            binding.nameEt.isFocusableInTouchMode = true
            binding.nameEt.requestFocus()
            YWSoftInputUtils.showSoftInput(binding.nameEt.context, binding.nameEt, 0)
        } else {
            binding.nameTv.visibility = View.VISIBLE
            binding.nameEt.visibility = View.GONE
            YWSoftInputUtils.hideSoftInput(binding.nameEt.context, binding.nameEt, 0)
        }
    }

    /**
     * 弹出群聊已存在弹窗
     */
    private fun showDialog(
        title: String?,
        content: String?,
    ) {
        // If either text is empty, no dialog is shown and nothing further happens; the loading
        // overlay is already hidden by then.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return
        }
        val builder = CommonDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(content)
        builder.setNegativeButton("取消")
        builder.setPositiveButton("继续创建") { it: View ->
            createGroup(0)
            EventTrackAgent.trackView(it)
        }
        builder.create().show()
    }

    /**
     * 创建群聊
     */
    private fun createGroup(flag: Int) {
        val idList = binding.addMemberContainer.getCharacterIdList()
        // A too-small group sends no request and never shows the loading overlay.
        if (binding.addMemberContainer.isSmallGroup()) {
            return
        }
        binding.loadingFl.show()
        // An empty trimmed name is still sent in the request.
        val name = binding.nameEt.getTrimmedText()
        viewModel.createGroup(GroupCreateReq(idList, flag, name))
    }

    /**
     * 结束名称编辑
     */
    private fun finishNameEdit() {
        val name = binding.nameEt.getTrimmedText()
        // An empty name collapses back to the label. Otherwise the typed name stays visible in the
        // field, and only focus and the keyboard are dropped.
        if (name.isNullOrEmpty()) {
            setNameInputVisible(false)
            return
        }
        binding.nameEt.clearFocus()
        YWSoftInputUtils.hideSoftInput(context, window?.decorView, 0)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Cancelled searches, other request codes and empty results are ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            val member = data.getSerializableExtra(EXTRA_SELECT_CHARACTER) as? Character
            onCharacterSelected(member)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        if (v == binding.toolBarBack) {
            finish()
        } else if (v == binding.nameTv) {
            setNameInputVisible(true)
        } else if (v == binding.bottomRl) {
            createGroup(1)
        }
        // Every click is tracked, including clicks on views that none of the branches above
        // handle.
        EventTrackAgent.trackView(v)
    }

    override fun onUserInteraction() {
        // The monitor is notified before the default interaction handling runs.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
