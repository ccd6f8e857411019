/*
 * Shows a bottom-anchored, full-width confirmation dialog with save and cancel buttons, and the
 * caller sets positiveBtnClickListener before they are tapped.
 */
package com.ixlefen.dreamer.mineimpl.mine

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookDialogFragment
import com.ixlefen.dreamer.mineimpl.R

class ModifyDialog: HookDialogFragment() {
    private var cancel: TextView?=null
    private var save: TextView?=null

    var negativeBtnClickListener: View.OnClickListener? = null
    var positiveBtnClickListener: View.OnClickListener? = null

    private fun initView() {
        // The !! throws if the inflated layout lacks either id; initView runs from onViewCreated,
        // after the dialog content exists.
        cancel=dialog?.findViewById<TextView>(R.id.cancel_save_modify_name)!!
        save = dialog?.findViewById(R.id.save_modify_name)!!
        // Cancel finishes the hosting activity rather than only dismissing the dialog.
        cancel?.setOnClickListener { v ->
            activity?.finish()
            EventTrackAgent.trackView(v)
        }

        // Save runs the caller's listener first, then dismisses.
        save?.setOnClickListener { v->
            positiveBtnClickListener?.onClick(v)
            dismiss()
            EventTrackAgent.trackView(v)
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =super.onCreateDialog(savedInstanceState)
        setupDialogStyle(dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stretches the window to full width, and its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        return inflater.inflate(R.layout.xx_layout_modify_nickname_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Called from onCreateDialog so that the no-title feature is requested before any content is
     * set, as Android requires. The transparent background and zero decor padding let the layout
     * reach the screen edges, anchored at the bottom with the menu animation.
     */
    fun setupDialogStyle(dialog: Dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.windowAnimations = R.style.Animation_menuAnim
        dialog.window?.attributes = lp
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
    }
}
