/*
 * Builds the character create or edit screen from one view binding and wires the behaviour both
 * modes share. Titles fade as fields fill, toolbar parts fade as the content scrolls, the keyboard
 * hides on touch, and a loading view can replace the content. Identity, other-setting and
 * visibility edits all funnel into onInputChanged, which by default only calls
 * updateNextStepButton, so subclasses recompute the next-step button there. onCreate fixes the
 * order: inflate the binding, then onViewCreated (which runs initObserver), bindListeners,
 * initView, and finally a reset of the shared create manager.
 */
package com.xx.reader.virtualcharacter.ui.create.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcActivityCharacterCreateOrEditBinding
import com.xx.reader.virtualcharacter.ui.create.VCCreateManager
import com.xx.reader.virtualcharacter.ui.create.model.bean.TextType
import com.xx.reader.virtualcharacter.ui.create.viewmodel.CharacterCreateEditViewModel
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.YWSoftInputUtils
import com.ixlefen.baseutil.dp
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity

/**
 * Shared base for the create and edit screens. Subclasses hook in through onViewCreated,
 * initObserver, bindListeners, initView, updateNextStepButton and onInputChanged.
 */
abstract class BaseCharacterCreateActivity : ReaderBaseActivity(), View.OnClickListener {

    companion object {
        const val REQUEST_CODE_SET_IMAGE = 10001
    }

    private val simpleClassName = BaseCharacterCreateActivity::class.java.simpleName
    protected val TAG get() = simpleClassName

    /**
     * Created on first access and scoped to this activity through ViewModelProvider, so every hook
     * shares one instance.
     */
    protected val viewModel by lazy { ViewModelProvider(this)[CharacterCreateEditViewModel::class.java]  }
    /**
     * Splits the screen width into three equal columns after two 16dp edges and two 8dp gaps. For
     * example, with width 1080, 16.dp = 48 and 8.dp = 24, (1080 - 96 - 48) / 3 = 312.
     */
    private val itemWidth: Int = YWDeviceUtil.getScreenWidth().let { width ->
        (width - 16.dp * 2 - 8.dp * 2) / 3
    }

    protected var identity: String? = null
    protected var otherSetting: String? = null
    protected var referenceCelebrity:String? = null
    protected lateinit var binding: VcActivityCharacterCreateOrEditBinding

    protected open fun onViewCreated() {
        initObserver()
    }

    protected open fun initObserver() {
    }

    protected open fun updateNextStepButton() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned before any hook runs, because every hook and listener reads
        // views through it.
        binding = VcActivityCharacterCreateOrEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onViewCreated()
        bindListeners()
        initView()
        VCCreateManager.instance.reset()
    }

    protected open fun initView() {
        // Edits to identity and other setting call onInputChanged. Reference-celebrity edits
        // only change the title alpha.
        bindTextWatcher(binding.tvIdentity, binding.etIdentity, true)
        bindTextWatcher(binding.tvOtherSetting, binding.etOtherSetting,true)
        bindTextWatcher(binding.tvReferenceCelebrity, binding.etReferenceCelebrity)

        binding.flLoading.setProgressBarTintColor(
            YWResUtil.getColor(
                this,
                R.color.black
            )
        )
        // The three visibility radio buttons each take one column width.
        binding.rbPublic.layoutParams?.width = itemWidth
        binding.rbPrivate.layoutParams?.width = itemWidth
        binding.rbPublicNotEditable.layoutParams?.width = itemWidth
    }

    @SuppressLint("ClickableViewAccessibility")
    protected open fun bindListeners() {
        binding.ivClose.setOnClickListener(this)

        binding.ivRefreshReferenceOption.setOnClickListener(this)
        binding.tvRandomGeneration.setOnClickListener(this)

        binding.tvCreateConfirm.setOnClickListener(this)

        // Any check change raises the visibility title to 0.7 and counts as an input change for
        // the next-step button.
        binding.rgVisible.setOnCheckedChangeListener { group, checkedId ->
            alphaAnimation(binding.tvVisible, targetAlpha = 0.7f)

            onInputChanged()
            EventTrackAgent.onRadioGroupCheckChanged(group, checkedId);
        }


        // Returning false leaves the touch to the scroll view, so scrolling still works while the
        // keyboard is hidden on down and move events.
        binding.scrollviewContent.setOnTouchListener(View.OnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    YWSoftInputUtils.hideSoftInput(this, view, 0)
                }
            }
            false
        })

        // 滚动距离增加时渐显分割线和标题，减少时渐隐
        binding.scrollviewContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            when {
                // Scrolling down, for example to 30dp, fades the toolbar line to 0.2. Past 56dp
                // the title fades in instead; exactly 56dp matches the line branch first.
                scrollY > oldScrollY -> {
                    if (scrollY >= 20.dp && scrollY <= 56.dp) {
                        alphaAnimation(binding.toolbarLine, targetAlpha = 0.2f, duration = 500)
                    } else if (scrollY >= 56.dp && scrollY <= Int.MAX_VALUE) {
                        alphaAnimation(binding.tvTitle, targetAlpha = 1.0f, duration = 500)
                    }
                }

                else -> {
                    // Scrolling up or holding still, for example at 10dp, hides the line; between
                    // 20dp and 56dp it hides the title. Above 56dp nothing changes.
                    if (scrollY >= 0 && scrollY <= 20.dp) {
                        alphaAnimation(binding.toolbarLine, targetAlpha = 0.0f, duration = 500)
                    } else if (scrollY >= 20.dp && scrollY <= 56.dp) {
                        alphaAnimation(binding.tvTitle, 0.0f, duration = 500)
                    }
                }
            }
        })
    }

    /**
     * Only ivRefreshReferenceOption is handled here. Other registered views are only tracked
     * unless a subclass overrides this.
     */
    override fun onClick(v: View?) {
        when(v) {
            binding.ivRefreshReferenceOption -> {
                // The refresh icon asks the view model to generate identity text.
                viewModel.generateText(TextType.IDENTITY)
            }
        }
        EventTrackAgent.trackView(v)
    }

    // 透明度已接近目标值时不再执行动画
    protected fun alphaAnimation(view: View, targetAlpha: Float, duration: Long = 300L) {
        // Repeated scroll and text events would otherwise restart an animation each time. The
        // check uses the view's current alpha, not the target of a running animation.
        if (Math.abs(view.alpha - targetAlpha) <= 0.01f) {
            return
        }
        view.animate()
            .alpha(targetAlpha)
            .setDuration(duration)
            .start()
    }


    protected fun showLoading() {
        binding.rlRootView.visibility = View.GONE
        binding.lottieLoadingView.visibility = View.VISIBLE
        LottieUtil.playLoadingAnimation(
            this, binding.lottieLoadingView
        )
    }

    protected fun showContent() {
        binding.rlRootView.visibility = View.VISIBLE
        binding.lottieLoadingView.visibility = View.GONE
    }

    // 监听输入框，根据是否有内容调整标题透明度
    protected fun bindTextWatcher(
        titleView: TextView,
        editText: EditText,
        notify: Boolean = false
    ) {
        fun updateHintAlpha(editable: Editable?) {
            // Trimming makes spaces-only input count as empty, giving 0.5; any other text gives
            // 0.7.
            if(editable?.trim().isNullOrEmpty()) alphaAnimation(titleView, targetAlpha = 0.5f)
            else alphaAnimation(titleView, targetAlpha = 0.7f)
        }

        // Sets the starting alpha from text that is already present, such as prefilled edit data,
        // before any change event.
        updateHintAlpha(editText.text)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateHintAlpha(s)
                if(notify) onInputChanged()
            }
        })
    }

    // 当内容发生改变时，进行调用
    protected open fun onInputChanged() {
        // Subclasses that override this should keep calling updateNextStepButton or call super, or
        // the button stops following the inputs.
        updateNextStepButton()
    }




}
