/*
 * Backs an abstract story-editing screen with four text fields (title, body, hidden settings,
 * prologue), live length counters, and a publish flow that subclasses finish through
 * publishSuccess. Every counter update re-runs validateInput(false), so the selected state of the
 * publish button follows each edit. Tapping publish validates again with toasts and asks the login
 * service to ensure a bound phone. It then sends a pre-create request, shows a confirm dialog only
 * when the server returns data, and finally sends the create request. The hint fetched once in
 * onCreate feeds the tip sheet, and the loading view's visibility stops preCreate from starting
 * twice.
 */
package com.ixlefen.dreamer.ugc.impl.story.create.activity

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.ixlefen.baseutil.CommentUtils
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.baseutil.ext.isTextEmpty
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.baseutil.TextWatcherImpl
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.login.client.api.IEnsurePhoneBoundCallback
import com.ixlefen.dreamer.login.client.api.ILoginClientApi
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.UGCLocalConfig
import com.ixlefen.dreamer.ugc.impl.databinding.UgcActivityStoryPostBinding
import com.ixlefen.dreamer.ugc.impl.story.CreateStoryReq
import com.ixlefen.dreamer.ugc.impl.story.StoryInterface
import com.ixlefen.dreamer.ugc.impl.story.VisibleType
import com.ixlefen.dreamer.ugc.impl.story.create.StoryPostViewModel
import com.ixlefen.dreamer.ugc.impl.story.create.dialog.StoryCreateConfirmDialog
import com.ixlefen.dreamer.ugc.impl.story.create.dialog.StoryTipFragment

/**
 * Subclasses supply the page title, may override characterId and storyId, and decide what happens
 * after a successful publish.
 */
abstract class StoryPostBaseActivity : ReaderBaseActivity(), View.OnClickListener {

    protected lateinit var binding: UgcActivityStoryPostBinding

    /**
     * Created on first access and scoped to this activity through ViewModelProvider, so it lives
     * across configuration changes.
     */
    protected val viewModel: StoryPostViewModel by lazy {
        ViewModelProvider(this)[StoryPostViewModel::class.java]
    }

    /**
     * Uses the runtime class, so log lines carry the concrete subclass name rather than this base
     * class.
     */
    protected val TAG = this::class.java.simpleName

    /**
     * Passed unchanged, null included, as the second field of CreateStoryReq in preCreate.
     */
    open var characterId: String? = null

    /**
     * Passed unchanged, null included, as the first field of CreateStoryReq in preCreate.
     */
    open var storyId: String? = null

    /**
     * Stays null until queryStoryTip gets a successful response; while null, tapping arrowIv shows
     * a network-error toast instead of the tip sheet.
     */
    private var hint: StoryInterface.Hint? = null

    abstract fun getPageTitle(): String

    abstract fun publishSuccess()


    /**
     * The binding must be inflated before initView and initListeners, because both read it. The
     * counters are set explicitly in initView because the text watchers are attached only
     * afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UgcActivityStoryPostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initListeners()
        queryStoryTip()
        StatisticsBinder.bindPage(this, AppStaticPageStat("create_theater_page"))
        StatisticsBinder.bind(binding.arrowIv, AppStaticButtonStat("handbook"))
    }

    /**
     * A null result is ignored and a failed one leaves hint unchanged. Only a success stores
     * data.hint, which may itself be null.
     */
    private fun queryStoryTip() {
        val data = viewModel.queryStoryTip()
        data.observe(this) {
            if (it == null) {
                return@observe
            }
            if (it.isSuccess()) {
                hint = it.data?.hint
            }
        }
    }

    open fun initView() {
        binding.titleCountTv.text = getPageTitle()
        updateTitleCount()
        updateTotalCount()
        updatePrologueCount()
    }

    /**
     * The limit shown here is display only, and validateInput does not check the prologue.
     */
    private fun updatePrologueCount() {
        val length = binding.prologueEt.length()
        binding.prologueCountTv.text = "$length/50"
        updatePublishButton()
    }

    private fun updateTitleCount() {
        val length = binding.titleEt.length()
        binding.publishTv.text = "$length/20"
        updatePublishButton()
    }

    /**
     * Body and hidden settings share one limit of 1000 characters. The span colours only the
     * digits of the current count, so for 1005 characters the text is "1005/1000" and characters 0
     * to 4 turn negative_content. Exactly 1000 still counts as within the limit.
     */
    private fun updateTotalCount() {
        val length = binding.bodyEt.length() + binding.hiddenSettingsEt.length()
        val isOverCount = length > 1000
        val countColor = getColorCompat(
            if (isOverCount) {
                R.color.negative_content
            } else {
                R.color.disabled_content
            },
            this
        )
        // The exceed notice appears only above 1000 characters.
        binding.countExceedTv.visibility = if (isOverCount) View.VISIBLE else View.GONE
        val countText = ("$length/1000")
        val spannableString = SpannableString(countText)
        spannableString.setSpan(
            ForegroundColorSpan(countColor),
            0,
            length.toString().length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.contentCountTv.text = spannableString
        updatePublishButton()

    }

    /**
     * A click and a focus gain both call onEditStart, so exampleView may receive it more than once
     * for one edit.
     */
    private fun bindEditClickListeners(vararg editText: EditText) {
        for (et in editText) {
            et.setOnClickListener {
                Logger.i(TAG, "editClickListener ${it.javaClass.simpleName}")
                binding.exampleView.onEditStart()
                EventTrackAgent.trackView(it)
            }
        }
    }

    /**
     * Only gaining focus matters; losing focus does nothing here.
     */
    private fun onEditFocusChanged(isFocused: Boolean) {
        if (!isFocused) {
            return
        }
        Logger.i(TAG, "editHasFocusListener")
        binding.exampleView.onEditStart()
    }

    private fun initListeners() {
        binding.promptTitleTv.setOnClickListener(this)
        binding.closeIv.setOnClickListener(this)
        binding.promptCloseTv.setOnClickListener(this)
        binding.arrowIv.setOnClickListener(this)
        binding.titleEt.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                updateTitleCount()
            }
        })
        binding.bodyEt.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                updateTotalCount()
            }
        })
        binding.hiddenSettingsEt.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                updateTotalCount()
            }
        })
        binding.prologueEt.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                updatePrologueCount()
            }
        })
        binding.titleEt.setOnFocusChangeListener { _, hasFocus ->
            binding.publishTv.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            onEditFocusChanged(hasFocus)
        }
        // The prompt stays hidden once UGCLocalConfig records it as shown, which happens when
        // promptCloseTv is tapped.
        binding.bodyEt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !UGCLocalConfig.isStoryPromptShown()) {
                binding.promptRl.visibility = View.VISIBLE
            }
            onEditFocusChanged(hasFocus)
        }
        binding.hiddenSettingsEt.setOnFocusChangeListener { _, hasFocus ->
            onEditFocusChanged(hasFocus)
        }
        binding.prologueEt.setOnFocusChangeListener { _, hasFocus ->
            binding.prologueCountTv.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            onEditFocusChanged(hasFocus)
        }
        bindEditClickListeners(binding.titleEt, binding.bodyEt, binding.hiddenSettingsEt, binding.prologueEt)
        // This sets the text for the checked state before any toggle happens. After that, the
        // listener rewrites it on each change.
        binding.titleTv.text = "已开启，所有人在Ta的主页可见"
        binding.visibleSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.titleTv.text = if (isChecked) "已开启，所有人在Ta的主页都可见" else "已关闭，仅自己可见"
            EventTrackAgent.trackView(buttonView)
        }
    }

    /**
     * The checks run in a fixed order, and only the first failure is reported. For example, an
     * empty title hides a too-short body. Lengths are measured on the untrimmed text, and only the
     * body counts toward the 20-character minimum. Subclasses can add rules here, and those rules
     * then affect the publish button too.
     */
    protected open fun validateInput(showToast: Boolean): Boolean {
        val contentLength = binding.bodyEt.length()
        val totalLength = contentLength + binding.hiddenSettingsEt.length()
        if (binding.titleEt.isTextEmpty()) {
            showErrorToastIfNeeded(showToast, "请填写标题")
            return false
        } else if (contentLength < 20) {
            showErrorToastIfNeeded(showToast, "正文不可少于20个字，请修改")
            return false
        } else if (totalLength > 1000) {
            showErrorToastIfNeeded(showToast, "设定总字数不可超过1000，请修改")
            return false
        }
        return true
    }

    /**
     * Lets updatePublishButton validate silently while the publish click shows the same messages.
     */
    protected fun showErrorToastIfNeeded(showToast: Boolean, message: String) {
        if (!showToast) {
            return
        }
        ReaderToast.makeTextWithDuration(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs only after the phone check succeeds. A visible loading view means a request is already
     * in flight, so a second tap returns early.
     */
    private fun preCreate() {
        if (binding.loadingView.isVisible()) {
            Logger.w(TAG, "preCreate is loading", true)
            return
        }
        val title = binding.titleEt.getTrimmedText()
        val contentText = binding.bodyEt.getTrimmedText()
        val hiddenSettingsText = binding.hiddenSettingsEt.getTrimmedText()
        val prologueText = binding.prologueEt.getTrimmedText()
        // Only body and hidden settings have excess newlines removed; title and prologue are sent
        // trimmed but otherwise as typed.
        val formattedContentText = CommentUtils.removeExcessiveNewlines(contentText)
        val formattedHiddenSettingsText = CommentUtils.removeExcessiveNewlines(hiddenSettingsText)

        // The enum's ordinal is what gets sent, so reordering the VisibleType constants would
        // change the value the server receives.
        val visibleType = if (binding.visibleSwitch.isChecked) VisibleType.PUBLIC else VisibleType.PRIVATE
        val req = CreateStoryReq(
            storyId,
            characterId,
            title,
            formattedContentText,
            formattedHiddenSettingsText,
            prologueText,
            visibleType.ordinal,
        )
        binding.loadingView.show()
        val liveData = viewModel.preCreateOrEditStory(req)
        // There are three outcomes. Code 0 with data opens a confirm dialog. Code 0 without data
        // publishes at once. Any other code shows the server message as a toast.
        liveData.observe(this) {
            binding.loadingView.hide()
            if (it.code == 0 && it.data != null) {
                Logger.i(TAG, "preCreateOrEditStory success, confirm", true)
                val fragment = StoryCreateConfirmDialog.newInstance(it.data!!)
                // The same req object is reused, so the confirmed submission matches what was
                // pre-checked. A false answer from the dialog publishes nothing.
                fragment.mConfirmInvoke = {
                    if (it) {
                        createStory(req)
                    }
                }
                fragment.show(supportFragmentManager, "StoryCreateConfirmDialog")
                return@observe
            } else if (it.code == 0 && it.data == null) {
                Logger.i(TAG, "preCreateOrEditStory success, no confirm", true)
                createStory(req)
            } else {
                Logger.i(TAG, "preCreateOrEditStory failed! ${it.code} ${it.msg}", true)
                ReaderToast.makeTextWithDuration(this, it.msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Only onBound (the phone is bound, or was just bound) goes on to preCreate. onCancel (the bind
     * view opens) and onError show a toast and do not publish.
     */
    private fun ensureBindPhone() {
        // If the router returns no service, the safe call skips everything, and the tap ends
        // without a toast or a request.
        val iLoginClientApi = YWRouter.getService(ILoginClientApi::class.java)
        iLoginClientApi?.ensurePhoneBound(
            this, object : IEnsurePhoneBoundCallback {
                override fun onCancel() {
                    ReaderToast.makeTextWithDuration(
                        this@StoryPostBaseActivity, "发布内容需绑定手机号～", Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onError(code: Int, msg: String?) {
                    Logger.i(TAG, "ensureBindPhone error, code:${code}msg:${msg}", true)
                    // A null or empty message falls back to the generic failure text.
                    val errorMsg = if (TextUtils.isEmpty(msg)) "发布失败" else msg
                    ReaderToast.makeTextWithDuration(this@StoryPostBaseActivity, errorMsg, Toast.LENGTH_LONG)
                        .show()
                }

                override fun onBound() {
                    preCreate()
                }
            })
    }

    /**
     * Internal so the confirm path in preCreate and any caller in the same module can reuse it.
     * Only code 0 counts as success and leads to publishSuccess; any other code only shows the
     * server message.
     */
    internal fun createStory(req: CreateStoryReq) {
        binding.loadingView.show()
        val liveData = viewModel.createOrEditStory(req)

        liveData.observe(this) {
            binding.loadingView.hide()
            if (it.code == 0) {
                Logger.i(TAG, "createOrEditStory success!", true)
                ReaderToast.makeTextWithDuration(this, "发布成功", Toast.LENGTH_LONG).show()
                publishSuccess()
            } else {
                Logger.i(TAG, "createOrEditStory failed! ${it.code} ${it.msg}", true)
                ReaderToast.makeTextWithDuration(this, it.msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Selection here reflects the silent validation result only. Taps still go through
     * validateInput(true) in onClick.
     */
    protected fun updatePublishButton() {
        binding.promptTitleTv.isSelected = validateInput(false)
    }

    /**
     * Each tap is tracked exactly once. An invalid publish tracks and returns early, and every
     * other path reaches the trackView call at the end.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.closeIv -> {
                finish()
            }

            binding.promptTitleTv -> {
                if (!validateInput(true)) {
                    EventTrackAgent.trackView(v)
                    return
                }
                ensureBindPhone()
            }

            binding.promptCloseTv -> {
                binding.promptRl.visibility = View.GONE
                UGCLocalConfig.markStoryPromptShown()
            }

            // The tip sheet and exampleView are kept in step. onTipShown runs when the sheet opens
            // and onTipDismissed runs from its dismiss listener.
            binding.arrowIv -> {
                hint?.let {
                    val tipFragment = StoryTipFragment.create(it)
                    tipFragment.show(
                        supportFragmentManager, "StoryTipFragment"
                    )
                    binding.exampleView.onTipShown()
                    tipFragment.setOnDismissListener(object : AbstractBottomSheet.OnDismissListener {
                        override fun onDismiss() {
                            binding.exampleView.onTipDismissed()
                        }
                    })
                } ?: let {
                    ReaderToast.makeTextWithDuration(context, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show()
                }

            }
        }
        EventTrackAgent.trackView(v)
    }

    companion object {
        /**
         * Key for passing a character id in an intent extra; this class only declares it and does
         * not read it.
         */
        const val EXTRA_CHARACTER_ID = "extra_character_id"
    }

}
