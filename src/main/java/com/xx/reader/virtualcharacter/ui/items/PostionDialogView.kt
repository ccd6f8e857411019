/*
 * A dialog fragment that shows a vertical list of clickable text rows, placed so its top edge sits
 * at a given y and its right edge at a given x. Callers register each row with addChildView before
 * the dialog is shown. Labels and click lambdas live in companion-object collections, so they are
 * shared across instances until onDismiss clears them. onCreateDialog reads the anchor point from
 * the arguments and positions the window. onCreateView then turns every registered label into a
 * text row.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookDialogFragment
import com.qq.reader.statistics.hook.view.HookTextView
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.YWCommonUtil

class PostionDialogView : HookDialogFragment() {
    var xPosition: Int = 0
    var yPosition: Int = 0

    companion object {

        private const val TAG = "PostionDialogView"

        private val X_POSITION = "X_POSITION"
        private val Y_POSITION = "Y_POSITION"

        /**
         * Rows appear in this insertion order, and each label is also the key into
         * childClickListeners.
         */
        private var textList = mutableListOf<String>()
        private val childClickListeners = mutableMapOf<String, (() -> Unit)>()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        setupDialogStyle(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sizes the window to its content so the anchoring math works on the real row width.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialogView =
            inflater.inflate(R.layout.xx_layout_position_dialog_view, container, false)
        dialogView?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        var linearLayout =
            dialogView.findViewById<LinearLayout>(R.id.xx_layout_position_dialog_linear_layout)
        textList.forEach {
            // A repeated label produces one row per occurrence, and all of those rows use the last
            // lambda registered for that label.
            val subView = childClickListeners[it]?.let { listener -> addSubView(it, onClick = listener) }
            linearLayout.addView(subView)
        }
        return dialogView
    }

    @SuppressLint("ResourceAsColor")
    private fun addSubView(text: String, onClick: () -> Unit): View {
        val subTextView = HookTextView(context)
        subTextView.text = text
        context?.resources?.let {
            subTextView.setTextColor(it.getColor(R.color.neutral_content))
        }
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // Uses 12dp horizontal and 8dp vertical padding.
        subTextView.setPadding(YWCommonUtil.dp2px(12f), YWCommonUtil.dp2px(8f), YWCommonUtil.dp2px(12f), YWCommonUtil.dp2px(8f))
        // The lineHeight setter only exists from API 28, so older devices keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            subTextView.lineHeight = YWCommonUtil.dp2px(20f)
        }
        subTextView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Runs the caller's action first, then reports the click to tracking.
        subTextView.setOnClickListener {
            onClick()
            EventTrackAgent.trackView(it)
        }
        return subTextView
    }

    /**
     * Must be called before the dialog view is created, because onCreateView only reads the lists
     * once.
     */
    fun addChildView(text: String, onClick: () -> Unit) {
        textList.add(text)
        childClickListeners[text] = onClick
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Empties the shared lists so the next dialog does not inherit this one's rows.
        textList.removeAll(textList)
        childClickListeners.clear()
    }

    fun setupDialogStyle(dialog: Dialog) {
        // 获取xPosition和yPosition参数值
        xPosition = arguments?.get(X_POSITION) as Int
        yPosition = arguments?.get(Y_POSITION) as Int

        // 设置Dialog样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 设置对话框的位置
        val params = dialog.window?.attributes
        params?.windowAnimations = R.style.Animation_menuAnim
        params?.gravity = Gravity.TOP or Gravity.LEFT
        // Before layout the decor width is 0, so the first x equals xPosition. The layout listener
        // below then corrects it.
        val width = dialog.window?.decorView?.width?:0
        // 设置x坐标，表示对话框左上角的水平坐标
        params?.x = xPosition - width

        // 设置y坐标，表示对话框左上角的垂直坐标
        params?.y = yPosition
        dialog.window?.attributes = params
        // Re-aligns the right edge once the decor view has been laid out and has a width.
        dialog.window?.decorView?.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val attrs = dialog.window?.attributes
            // Example: xPosition 900 and a laid-out width of 300 give x = 600, so the right edge
            // lands at 900. The inequality check keeps later layout passes that match from
            // resetting the window attributes again.
            if (attrs != null && attrs.x != xPosition - v.width) {
                attrs.x = xPosition - v.width
                dialog.window?.attributes = attrs
            }
        }
        // A transparent window background and zero decor padding leave only the inflated layout
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.decorView?.setPadding(0,0,0,0)
    }
}
