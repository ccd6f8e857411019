/*
 * Base dialog fragment that shows subclass content inside a material bottom sheet under a shared
 * header of title, body, icon and divider. onCreateView inflates the common layout, looks up the
 * header views and places the view from createView into the content slot. After layout, a posted
 * task moves the slot into a NestedScrollView once its height reaches the space left below the
 * header. The header setters only act after onCreateView has assigned the views, and the draggable
 * flag is applied in the show listener. Show and dismiss calls log and swallow exceptions.
 */
package com.ixlefen.dreamer.common.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookDialogFragment
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.dreamer.common.R

abstract class AbstractBottomSheet : HookDialogFragment() {
    /**
     * Assigned in onCreateView and null before then or when the layout lacks the id; the header
     * properties below follow the same rule.
     */
    var contentSlotView: FrameLayout? = null
        private set
    var headBody: TextView? = null
        private set
    var headDivider: View? = null
        private set
    var headGroup: View? = null
        private set
    var headIcon: ImageView? = null
        private set
    var headTitle: TextView? = null
        private set
    /**
     * Read in the show listener, so a change takes effect the next time the dialog is shown.
     */
    private var isDraggable = true
    private var onDismissListener: OnDismissListener? = null
    private val TAG = "AbstractBottomSheet"
    /**
     * Called from onCreateView after the header views are assigned; a non-null result replaces
     * everything in the slot, while null leaves the inflated slot unchanged.
     */
    abstract fun createView(contentSlot: FrameLayout): View?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate; the
        // theme it sets is used in onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottom_sheet_dialog_style)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface?) {
                val bottomSheetInternal: FrameLayout? =
                    dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheetInternal?.requestLayout()
                bottomSheetInternal?.let {
                    val behavior = BottomSheetBehavior.from(it)
                    // With draggable false the user cannot drag the sheet down to dismiss it.
                    behavior.setDraggable(isDraggable)
                }
            }
        })
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the decor view padding so the sheet content is laid out edge to edge in the
        // window.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The same animation is cleared in onStop and restored with a delay in onResume.
        dialog?.window?.setWindowAnimations(WINDOW_ANIMATION)
        val content: View? =
            inflater.inflate(R.layout.xx_common_bottom_sheet, container, false)
        // Posted so it runs after layout, when the slot has a measured height; the parent
        // background is set to color 0, which is transparent.
        content?.post(Runnable {
            (content.parent as? ViewGroup)?.setBackgroundColor(0)
            /**
             * 希望以内容区高度和maxDesignHeight谁小来当做content的高度，要是大于maxDesignHeight，内容区可以滚动
             * 要是将content放入NestedScrollView中，需要先移除content，再将content放入到NestedScrollView中
             */
            adapterContentExceedHeight(content as? ViewGroup)
        })
        contentSlotView = content?.findViewById(R.id.common_sheet_content_slot)
        headGroup = content?.findViewById(R.id.common_sheet_head_group)
        headTitle = content?.findViewById(R.id.common_sheet_head_title)
        headBody = content?.findViewById(R.id.common_sheet_head_body)
        headIcon = content?.findViewById(R.id.common_sheet_head_icon)
        headDivider = content?.findViewById(R.id.common_sheet_head_divider)
        contentSlotView?.let {
            val childView: View? = createView(it)
            childView?.let {
                contentSlotView?.removeAllViews()
                // Keeps the child's own layout params when it has them, otherwise uses full width
                // and wrapped height.
                val layoutParams =
                    childView.layoutParams ?: ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                contentSlotView?.addView(childView, layoutParams)

            }
        }
        return content
    }

    /**
     * contentSlotView must be a direct child of content: removeView detaches only direct children,
     * and adding a view that still has a parent throws. The NestedScrollView is appended, so it
     * becomes content's last child.
     */
    private fun adapterContentExceedHeight(content: ViewGroup?) {
        /**
         * 希望以内容区高度和maxDesignHeight谁小来当做content的高度，要是大于maxDesignHeight，内容区可以滚动
         * 要是将content放入NestedScrollView中，需要先移除content，再将content放入到NestedScrollView中
         *屏幕高度-状态栏高度-底部安全区高度-content距离顶部间距(48)-title高度
         */
        if (content == null) {
            return
        }
        val maxDesignHeight =
            YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight() - YWDeviceUtil.getNavigationBarHeight() - bottomSheetPaddingTop - headGroupHeight
        // A missing slot counts as 0, which triggers wrapping only if maxDesignHeight is 0 or
        // less.
        val contentHeight: Int = contentSlotView?.height ?: 0
        Logger.i(
            TAG,
            "onViewCreated contentHeight = $contentHeight, maxDesignHeight = $maxDesignHeight}"
        )
        if (contentHeight >= maxDesignHeight) {
            Logger.w(TAG, "remove contentView and add NestedScrollView as parent")
            val layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            content.removeView(contentSlotView)
            val nestedScrollView: NestedScrollView = NestedScrollView(content.context)
            nestedScrollView.addView(contentSlotView, layoutParams)
            content.addView(nestedScrollView, layoutParams)
        }
    }

    private val WINDOW_ANIMATION: Int = R.style.Animation_Design_BottomSheetDialog
    private val HANDLER: Handler = Handler(Looper.getMainLooper())

    /**
     * 内容大于接近屏幕高度才需要添加滚动
     */
    protected val bottomSheetPaddingTop: Int = YWCommonUtil.dp2px(48f)

    fun enableDraggable(enable: Boolean) {
        isDraggable = enable
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        this.onDismissListener = onDismissListener
    }


    /**
     * Hiding the group removes its height from headGroupHeight, leaving more room before the
     * content is wrapped for scrolling, but only if it is called before the posted task runs.
     */
    fun headGroupVisible(visible: Boolean) {
        headGroup?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun headGravity(gravity: Int) {
        // Only exactly CENTER or START pass; combined flags such as START or CENTER_VERTICAL are
        // logged and ignored.
        if (gravity != Gravity.CENTER && gravity != Gravity.START) {
            Logger.e(TAG, "[headGravity] Please assign correct value, only center or start that optional.", true)
            return
        }
        headTitle?.gravity = gravity
        headBody?.gravity = gravity
    }

    fun headIconVisible(visible: Boolean) {
        headIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun headIconClickDismiss() {
        // Replaces any earlier click listener on the icon; the click is tracked after dismissal is
        // requested.
        headIcon?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }
    }

    fun headBodyVisible(visible: Boolean) {
        headBody?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun headDividerVisible(visible: Boolean) {
        headDivider?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A visible group counts its measured height, otherwise 0, while a missing or hidden divider
     * still counts as 8 pixels; for example, a 200-pixel group with the divider gone gives 208.
     * Heights read before layout are 0.
     */
    protected val headGroupHeight: Int
        get() {
            val headGroupHeight =
                if (headGroup != null && headGroup!!.visibility == View.VISIBLE)headGroup!!.height else 0
            val dividerHeight =
                if (headDivider != null && headDivider!!.visibility == View.VISIBLE)headDivider!!.height else 8
            return headGroupHeight + dividerHeight
        }

    interface OnDismissListener {
        fun onDismiss()
    }

    override fun onResume() {
        super.onResume()
        // Restores, 300 ms later, the animation that onStop cleared; the runnable reads dialog
        // when it runs, so it does nothing if the dialog or window is gone by then.
        HANDLER.postDelayed(Runnable { dialog?.window?.setWindowAnimations(WINDOW_ANIMATION) }, 300)
    }

    override fun onStop() {
        super.onStop()
        // While cleared, window changes during stop and in the first 300 ms after resume happen
        // without the sheet animation.
        dialog?.window?.setWindowAnimations(0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own dismiss handling; only one listener is kept, so a later
        // setOnDismissListener replaces it.
        if (onDismissListener != null) {
            onDismissListener!!.onDismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // An exception from the fragment transaction, such as committing after state is saved,
            // is logged and swallowed, so the sheet just does not appear.
            super.show(manager, tag)
        } catch (ex: Exception) {
            Logger.e(TAG, ex, true)
            ex.printStackTrace()
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            super.showNow(manager, tag)
        } catch (ex: Exception) {
            Logger.e(TAG, ex, true)
            ex.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            // A failed dismiss is logged and swallowed in the same way, leaving the sheet on
            // screen.
            super.dismiss()
        } catch (ex: Exception) {
            Logger.e(TAG, ex, true)
            ex.printStackTrace()
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (ex: Exception) {
            Logger.e(TAG, ex, true)
            ex.printStackTrace()
        }
    }
}
