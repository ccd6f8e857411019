/*
 * Shows a panel above the soft keyboard while a story is being edited, and switches between the
 * keyboard and a two-column grid of example stories. On attach it gets the StoryPostViewModel
 * scoped to the host FragmentActivity. It fills ExampleAdapter from the first demo tag of the
 * example LiveData. It also installs a global-layout listener that hides the panel when the
 * keyboard closes while the examples are collapsed. Callers drive it through onEditStart,
 * onTipShown and onTipDismissed, and onTipDismissed acts on the focus and expansion state saved by
 * the earlier calls. Detaching removes the listener and the LiveData observers.
 */
package com.ixlefen.dreamer.ugc.impl.story.create

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.baseutil.YWSoftInputUtils
import com.ixlefen.baseutil.dpToPx
import com.ixlefen.baseutil.ext.getActivity
import com.ixlefen.baseutil.ext.getFragmentActivity
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.ugc.impl.R
import com.ixlefen.dreamer.ugc.impl.databinding.UgcDialogStoryExampleBinding
import com.ixlefen.dreamer.widget.recyclerview.GridSpacingItemDecoration

class CreateExampleView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null
) : HookLinearLayout(context, attributeSet), View.OnClickListener {

  /**
   * Tag passed to every Logger call in this view.
   */
  private val logTag = CreateExampleView::class.java.simpleName
  private val binding: UgcDialogStoryExampleBinding = UgcDialogStoryExampleBinding.inflate(
    LayoutInflater.from(context), this, true
  )

  /**
   * Written by onEditStart and onTipShown, and refocused by onTipDismissed.
   */
  private var currentFocusView: View? = null // 保存前一个焦点view
  /**
   * Written only by onTipShown; when true, onTipDismissed leaves focus and keyboard alone.
   */
  private var lastContentExpand = false // 上一次 content 是否展开
  private val adapterLazy: Lazy<ExampleAdapter> = lazy { ExampleAdapter() }
  private val adapter by adapterLazy

  /**
   * Stays null until initViewModel finds a FragmentActivity, so until then queryExample calls are
   * skipped.
   */
  private var viewModel: StoryPostViewModel? = null

  /**
   * Both are kept so onDetachedFromWindow removes the same listener from the same tree it was
   * added to.
   */
  private var keyboardRootView: View? = null
  private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

  private fun initViewModel() {
    // Without a FragmentActivity, nothing is observed and viewModel stays null, so loadData never
    // queries.
    val activity = context.getFragmentActivity() ?: return
    viewModel = ViewModelProvider(activity).get(StoryPostViewModel::class.java)
    // Only the first demo tag is used; a non-zero code, a missing tag or an empty list leaves the
    // tag icon and the current items as they were.
    viewModel?.getExampleLiveData()?.observe(activity) {
      val tag = it.data?.demo?.getOrNull(0)
      val itemList = tag?.list
      if (it.code == 0 && tag != null && !itemList.isNullOrEmpty()) {
        binding.exampleTagIv.visibility = VISIBLE
        YWImageLoader.displayImageSized(binding.exampleTagIv, tag.tagPic)
        adapter.setItems(itemList)
      }
    }
    observeKeyboard(activity)
  }

  /**
   * The expanded state is read from the layout's visibility, so no separate flag has to be kept in
   * sync.
   */
  private fun isTagVisible(): Boolean = binding.exampleLayout.visibility == VISIBLE

  private fun initView() {
    binding.exampleRv.apply {
      layoutManager = GridLayoutManager(context, 2)
      // initView runs on every attach, and this check keeps a reattach from stacking a second
      // spacing decoration.
      if (itemDecorationCount == 0) {
        addItemDecoration(
          GridSpacingItemDecoration(2, dpToPx(12), false)
        )
      }
      adapter = this@CreateExampleView.adapter
    }
    binding.exampleTagIv.setOnClickListener(this)
    binding.switchKeyboardIv.setOnClickListener(this)
    // Each attach starts collapsed and leaves the keyboard untouched.
    switchTagVisibility(false, false)
  }

  private fun observeKeyboard(fragmentActivity: FragmentActivity) {
    val rootView = fragmentActivity.findViewById<View>(android.R.id.content) ?: return
    // Captured by the listener; holds the ratio from the previous layout pass, so only a shrinking
    // keyboard counts as closing.
    var lastKeyboardPercent = 0f
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
      val rect = Rect()
      rootView.getWindowVisibleDisplayFrame(rect)
      val screenHeight = rootView.rootView.height
      // The height hidden below the visible frame is taken as the keyboard; e.g. a screen of 2000
      // with bottom 1900 gives 100, a ratio of 0.05.
      val keyboardHeight = screenHeight - rect.bottom
      val keyboardPercent = keyboardHeight.toFloat() / screenHeight

      Logger.d(
        logTag,
        "KeyBoard screenHeight:$screenHeight keyboardHeight:$keyboardHeight " +
          "keyboardPercent:$keyboardPercent lastKeyboardPercent:$lastKeyboardPercent",
        true
      )

      // 少于 15% 认为键盘关闭
      if (keyboardPercent < lastKeyboardPercent && keyboardPercent < 0.15 && !isTagVisible()) {
        // Reached only when the ratio falls, say from 0.4 to 0.05, and the examples are collapsed;
        // expanding them hides the keyboard, and the panel must stay then.
        Logger.w(logTag, "KeyBoard onDismiss", true)
        setPanelShown(false)
      }

      // Updated on every pass, even when the panel is not hidden.
      lastKeyboardPercent = keyboardPercent
    }
    rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    keyboardRootView = rootView
    keyboardListener = listener
  }

  /**
   * 控制 panel 显示
   */
  private fun setPanelShown(show: Boolean) {
    Logger.i(logTag, "show $show")
    // GONE removes the whole panel from layout, not just the example grid.
    this.visibility = if (show) VISIBLE else GONE
  }

  /**
   * Expanding shows the grid and collapsing hides it, and the button icon is swapped to match.
   * With handleSoftInput, expanding hides the keyboard and collapsing shows it, so the grid and
   * the keyboard do not appear together.
   */
  private fun switchTagVisibility(isExpand: Boolean, handleSoftInput: Boolean) {
    Logger.d(
      logTag,
      "switchTagVisibility isExpand=$isExpand handleSoftInput=$handleSoftInput",
      true
    )
    if (isExpand) {
      binding.exampleLayout.visibility = VISIBLE
      binding.switchKeyboardIv.setImageResource(R.drawable.ugc_story_switch_keyboard)
      if (handleSoftInput) {
        val currentFocus = context.getActivity()?.currentFocus
        YWSoftInputUtils.hideSoftInput(context, currentFocus, 0)
      }
    } else {
      binding.exampleLayout.visibility = GONE
      binding.switchKeyboardIv.setImageResource(R.drawable.ugc_story_close_keyboard)
      if (handleSoftInput) {
        // The keyboard is shown 100 ms later, and focus is read at that moment, not now.
        postDelayed(
          {
            val currentFocus = context.getActivity()?.currentFocus
            YWSoftInputUtils.showSoftInput(context, currentFocus, 0)
          },
          100
        )
      }
    }
  }

  /**
   * Opens the panel collapsed, requests examples (skipped while viewModel is null) and remembers
   * the focused view for later restore.
   */
  fun onEditStart() {
    Logger.i(logTag, "loadData", true)
    setPanelShown(true)
    switchTagVisibility(false, false)
    viewModel?.queryExample()
    currentFocusView = context.getActivity()?.currentFocus
  }

  fun onTipDismissed() {
    Logger.i(logTag, "autoFocus currentFocusView: $currentFocusView lastContentExpand:$lastContentExpand")
    if (!lastContentExpand && currentFocusView != null) { // 上一次内容未展开情况下才自动聚焦
      currentFocusView?.requestFocus()
      setPanelShown(true)
      switchTagVisibility(false, true)
    } else {
      Logger.w(logTag, "no keyboard")
    }
  }

  /**
   * Must run before onTipDismissed, which acts on the focus and expansion state saved here.
   */
  fun onTipShown() {
    currentFocusView = context.getActivity()?.currentFocus
    lastContentExpand = isTagVisible()
    Logger.i(logTag, "saveCurrentFocusView currentFocusView: $currentFocusView " +
      " lastContentExpand:$lastContentExpand")
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The view model must be set before initView, whose collapsed start does not depend on loaded
    // data.
    initViewModel()
    initView()
    StatisticsBinder.bind(binding.exampleTagIv, AppStaticButtonStat("create_examples"))
  }

  override fun onDetachedFromWindow() {
    // Undoes observeKeyboard so a detached view no longer reacts to layout passes.
    keyboardListener?.let { keyboardRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
    keyboardRootView = null
    keyboardListener = null
    // Removes the observer added in initViewModel, so a reattach does not leave two observers.
    context.getFragmentActivity()?.let { viewModel?.getExampleLiveData()?.removeObservers(it) }
    super.onDetachedFromWindow()
  }

  override fun onClick(v: View?) {
    if (v == binding.exampleTagIv) {
      switchTagVisibility(true, true)
    } else if (v == binding.switchKeyboardIv) {
      // With the examples open, the button collapses them and shows the keyboard. Otherwise it
      // closes the whole panel and brings the keyboard back.
      if (isTagVisible()) {
        switchTagVisibility(false, true)
      } else {
        setPanelShown(false)
        val currentFocus = context.getActivity()?.currentFocus
        YWSoftInputUtils.showSoftInput(context, currentFocus, 0)
      }
    }
    // Every click is tracked, whichever branch ran.
    EventTrackAgent.trackView(v)
  }
}
