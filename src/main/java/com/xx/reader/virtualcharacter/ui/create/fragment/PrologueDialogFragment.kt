/*
 * Shows a full-screen dialog where the user writes or generates a prologue for a character being
 * created, then submits the character and opens its chat room. On startup the view restores a
 * locally stored prologue draft; if there is none, it asks the view model for generated text.
 * Confirming copies the trimmed input into the CharacterCreate from the arguments and calls
 * createCharacter. On success the drafts are cleared and the chat room is preloaded, which plays
 * an expansion animation and enters the room. The draft is saved on every onStop until a creation
 * completes, and the host hears about the outcome through two callbacks.
 */
package com.xx.reader.virtualcharacter.ui.create.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.reader.virtualcharacter.EnterVirtualChatRoomUtil
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.bean.XxChatRoomBean
import com.xx.reader.virtualcharacter.databinding.VcDialogPrologueBinding
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterCreate
import com.xx.reader.virtualcharacter.ui.create.model.bean.GeneratedText
import com.xx.reader.virtualcharacter.ui.create.model.bean.TextType
import com.xx.reader.virtualcharacter.ui.create.viewmodel.CharacterCreateEditViewModel
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.YWSoftInputUtils
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.baseutil.ext.isActivityAlive
import com.ixlefen.baseutil.ext.isTextEmpty
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.baseutil.getDimen
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.BaseDialogFragment
import com.ixlefen.dreamer.common.ui.widget.ReaderToast

class PrologueDialogFragment : BaseDialogFragment(), OnClickListener {
    companion object {
        const val BUNDLE_CHARACTER_CREATE = "bundle_character_create"

        /**
         * The character is passed through the arguments Bundle, so it is read back in initView
         * rather than held in a constructor parameter.
         */
        fun newInstance(characterCreate: CharacterCreate): PrologueDialogFragment {
            return PrologueDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_CHARACTER_CREATE, characterCreate)
                }
            }
        }
    }

    private var binding: VcDialogPrologueBinding? = null
    private var mCharacterCreate: CharacterCreate? = null
    /**
     * The lazy ViewModelProvider(this) scopes the view model to this fragment, so it is created on
     * the first generateText or observe call.
     */
    private val mViewModel: CharacterCreateEditViewModel by lazy {
        ViewModelProvider(this)[CharacterCreateEditViewModel::class.java]
    }
    private var mValueAnimator: ValueAnimator? = null
    /**
     * Holds the draft loaded in initView; onDismiss compares the final input against it to report
     * whether the user edited anything.
     */
    private var mLastPrologueDraft: String = ""
    /**
     * Invoked with true after the chat room is entered, or with false when creation succeeded but
     * the chat room data came back null.
     */
    var mCreateResultCallback: ((Boolean) -> Unit)? = null
    var mEditStatusCallback: ((Boolean) -> Unit)? = null
    /**
     * Cleared once a character is created, so the next onStop does not write back a draft that the
     * create result observer has already cleared.
     */
    private var mNeedSaveDraft = true
    private val TAG = PrologueDialogFragment::class.java.simpleName

    init {
        setFullScreen(true)
        setWindowAnimStyleRes(R.style.VC_PrologueAnimation)
    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss() so it does not stay open after the
        // dialog's input view goes away.
        YWSoftInputUtils.hideSoftInput(context, binding?.contentInput, 0)
        super.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        window?.let { dialogWindow ->
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the close icon or the root view dismisses the dialog; the onStop that
            // follows saves the draft.
            R.id.iv_close, R.id.fl_root_view -> {
                dismiss()
            }

            R.id.iv_refresh_content -> {
                mViewModel.generateText(TextType.PROLOGUE)
            }

            // Each early return calls trackView itself because it skips the shared trackView call
            // at the end of onClick, so every click is tracked once.
            R.id.tv_confirm -> {
                // A visible loading view means a create request is already in flight, so repeated
                // taps do not send a duplicate request.
                if (binding?.loadingView?.isVisible() == true) {
                    Logger.w(TAG, "createCharacter is loading")
                    EventTrackAgent.trackView(v)
                    return
                }
                if (binding?.contentInput?.isTextEmpty() == true) {
                    ReaderToast.makeTextWithDuration(context, "请输入开场白", Toast.LENGTH_SHORT)
                        .show()
                    EventTrackAgent.trackView(v)
                    return
                }
                val create = mCharacterCreate
                if (create == null) {
                    Logger.w(TAG, "mCharacterCreate is null", true)
                    EventTrackAgent.trackView(v)
                    return
                }
                // The loading view stays visible until the create observer reports failure,
                // preloadChatData gets a null room, or the animation ends.
                binding?.loadingView?.show()
                create.apply {
                    // The prologue is written into the shared CharacterCreate instance just before
                    // submission, so the stored value is always the trimmed text at confirm time.
                    prologue = binding?.contentInput?.getTrimmedText()
                }
                mViewModel.createCharacter(create)
            }
        }
        EventTrackAgent.trackView(v)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        VcDialogPrologueBinding.inflate(inflater, container, false).apply {
            binding = this
        }
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // Focus and the soft keyboard are requested 300 ms after onStart, giving the dialog window
        // time to appear before the keyboard is shown.
        view?.postDelayed({
            binding?.contentInput?.requestFocus()
            YWSoftInputUtils.showSoftInput(context, binding?.contentInput, 0)
        }, 300)
    }

    override fun onStop() {
        super.onStop()
        // The trimmed input is saved as the prologue draft each time the dialog stops; an empty
        // field stores an empty string.
        if (mNeedSaveDraft) {
            val draft = binding?.contentInput?.getTrimmedText() ?: ""
            VCLocalConfig.setPrologueDraft(draft)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before initView, which may call generateText at once, so that
        // response cannot arrive before the observer is in place.
        initObserver()
        initView()

        StatisticsBinder.bind(
            binding?.confirmTv, AppStaticButtonStat("chat")
        )
    }

    override fun collect(dataSet: DataSet?) {
        dataSet?.put2("pdid", "ai_character_create_page")
        dataSet?.put2("x2", "0")
    }

    private fun initObserver() {
        // A success requires code 0 and non-null data; the hint, length limit and text then come
        // from the server, and the text is replaced only when it is non-null.
        mViewModel.generationTextResult.observe(this) { result: NetResult<GeneratedText?> ->
            if (result.code == 0 && result.data != null) {
                result.data?.apply {
                    binding?.contentInput?.hint = defaultPrologueText
                    binding?.contentInput?.maxLengthActual = limitPrologueNum
                    text?.let {
                        binding?.contentInput?.setTextAndMoveCursorToEnd(it)
                    }
                }
            } else {
                ReaderToast.makeTextWithDuration(
                    context, result.msg, Toast.LENGTH_SHORT
                ).show()
            }
        }
        // A success carries the new character id in data, and that id is used to preload the chat
        // room.
        mViewModel.createCharacterResult.observe(this) { result: NetResult<String?> ->
            if (result.code == 0 && result.data != null) {
                //清理草稿
                VCLocalConfig.clearCharacterDraft()
                VCLocalConfig.clearImageDescDraft()
                VCLocalConfig.clearPrologueDraft()
                // The loading view stays visible here because the preload and animation that
                // follow still need it.
                preloadChatData(result.data!!)
            } else {
                Logger.e(TAG, "createLiveData error = ${result.msg}", false)
                binding?.loadingView?.hide()
                ReaderToast.makeTextWithDuration(
                    context, result.msg, Toast.LENGTH_SHORT
                ).show()
            }
        }
        binding?.contentInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The confirm button looks selected only when the text is non-blank, so "  "
                // leaves it unselected; a click still runs the empty-text check in onClick.
                binding?.confirmTv?.isSelected = !s?.trim().isNullOrEmpty()
            }
        })
    }

    /**
     * 预加载聊天室数据
     */
    private fun preloadChatData(characterId: String) {
        // The callback runs only while the activity is alive and the fragment is added, so a late
        // result does not touch a dismissed dialog.
        EnterVirtualChatRoomUtil.preloadChatRoom(
            activity, characterId
        ) { xxChatRoomBean ->
            if (activity != null && isActivityAlive(
                    activity
                ) && isAdded
            ) {
                if (xxChatRoomBean != null) {
                    expansionAnimation(xxChatRoomBean)
                } else {
                    if (binding?.loadingView != null) {
                        binding?.loadingView?.hide()
                    }
                    ReaderToast.makeTextWithDuration(
                        context, "创建成功", Toast.LENGTH_SHORT
                    ).show()
                    // The character already exists at this point, so the draft is not saved again,
                    // and the host is told the chat room was not entered.
                    mNeedSaveDraft = false
                    mCreateResultCallback?.invoke(false)
                }
            } else {
                Logger.w(TAG, "activity is not alive, activity:$activity fragment:$isAdded")
            }
        }
    }

    private fun initView() {
        binding?.closeIv?.setOnClickListener(this)
        binding?.refreshIv?.setOnClickListener(this)
        binding?.confirmTv?.setOnClickListener(this)
        binding?.container?.setOnClickListener(this)
        binding?.loadingView?.setProgressBarTintColor(
            YWResUtil.getColor(
                context, R.color.primary_content
            )
        )
        // A missing argument leaves mCharacterCreate null; confirm then logs and returns without
        // creating anything.
        arguments?.getParcelable<CharacterCreate>(BUNDLE_CHARACTER_CREATE)?.let { create ->
            mCharacterCreate = create
            create.nickName?.let {
                setTitleWithColor(it)
                binding?.nameTv?.text = it
            }
        }
        YWImageLoader.displayImageSized(binding?.avatarIv, mCharacterCreate?.avatar)
        mLastPrologueDraft = VCLocalConfig.getPrologueDraft()
        // An empty stored draft is treated as no draft, which triggers a generated prologue
        // instead.
        if (mLastPrologueDraft.isEmpty()) {
            mViewModel.generateText(TextType.PROLOGUE)
        } else {
            binding?.contentInput?.setTextAndMoveCursorToEnd(mLastPrologueDraft)
        }
    }

    private fun setTitleWithColor(nickName: String) {
        // The span runs from index 1 to nickName.length + 1 and covers only the name after the
        // one-character prefix; for a nickname of "Ann" it colors indices 1 to 4.
        val spannableString = SpannableString("为${nickName}设计开场白")
        spannableString.setSpan(
            ForegroundColorSpan(
                YWResUtil.getColor(
                    context, R.color.primary_content
                )
            ), 1, nickName.length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding?.titleTv?.text = spannableString
    }

    private fun expansionAnimation(xxChatRoomBean: XxChatRoomBean) {
        // A running animation blocks a second one, so enterChatRoom is not called twice for the
        // same result.
        mValueAnimator?.run {
            if (isRunning) {
                Logger.i(TAG, "expansionAnimation is isRunning")
                return
            }
        }
        // The animation distance is the content layout's current top offset; with no binding the
        // method returns and no animation plays.
        val contentExpansionMaxDistance =
            binding?.dialogContentLl?.apply {
                Logger.i(TAG, "expansionAnimation contentExpansionMaxDistance ${top.toFloat()}", true)
            }?.top?.toFloat() ?: return

        ValueAnimator.ofFloat(0f, contentExpansionMaxDistance).apply {
            duration = 300
            addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Float
                // Each frame sets the content height to 153.getDimen() plus the animated value, so
                // the block grows until it reaches the dialog's top edge.
                binding?.contentRl?.layoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT, (153.getDimen() + animatedValue).toInt()
                )
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animationEnd(xxChatRoomBean)
                }
            })
        }.let {
            it.start()
            mValueAnimator = it
        }
    }

    private fun animationEnd(xxChatRoomBean: XxChatRoomBean) {
        Logger.i(TAG, "animationEnd characterId:${xxChatRoomBean.characterId}", true)
        if (activity != null && isActivityAlive(activity) && isAdded) {
            YWSoftInputUtils.hideSoftInput(context, binding?.contentInput, 0)
            // The bottom bar is moved down by 52.getDimen() pixels before the chat room is
            // entered.
            binding?.bottomLl?.translationY = 52.getDimen().toFloat()
            binding?.loadingView?.hide()
            YWSoftInputUtils.hideSoftInput(context, binding?.contentInput, 0)
            EnterVirtualChatRoomUtil.enterChatRoom(xxChatRoomBean)
            mNeedSaveDraft = false
            mCreateResultCallback?.invoke(true)
        } else {
            Logger.w(TAG, "activity is not alive, activity:$activity fragment:$isAdded")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports true when the final trimmed text differs from the draft loaded at startup; if a
        // generated prologue filled an empty draft, any non-empty text counts as changed.
        mEditStatusCallback?.invoke(
            mLastPrologueDraft != binding?.contentInput?.getTrimmedText()
        )
    }
}
