/*
 * Queues dialogs and dialog fragments for MainActivity and shows them one at a time, highest
 * priority first. addDialog and addDialogFragment append to the queue and re-sort it. Nothing
 * appears until startShow has run; after that, a new entry is shown at once if nothing is
 * currently showing. The dismiss callbacks clear the current entry and pop the next one, so
 * showing proceeds as a chain driven by dismissals.
 */
package com.ixlefen.dreamer.main

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.common.ui.main.DialogController

class DialogControllerDelegate(private val activity: MainActivity) : DialogController {

    open class Wrapper(val priority: Int)
    class DialogWrapper(val dialog: Dialog, priority: Int) : Wrapper(priority)
    class DialogFragmentWrapper(val dialogFragment: DialogFragment, val tag: String?, priority: Int) : Wrapper(priority)

    private val logTag = "DialogControllerDelegate"
    private val queue = mutableListOf<Wrapper>()
    /**
     * Non-null from the moment an entry is shown until its dismissal is reported. While it is set,
     * adds only queue and do not show.
     */
    private var currentWrapper: Wrapper? = null
    private var started = false //是否已到可以显示dialog/dialogFragment的时机

    private fun showNextWrapper() {
        if (queue.isEmpty()) {
            Logger.e(logTag, "[showWrapper] failed", true)
            return
        }
        // The head is always the highest priority, because every add re-sorts the queue before
        // anything is taken from it.
        val wrapper = queue.removeAt(0)
        Logger.i(logTag, "[showWrapper] dialogWrapper = $wrapper", true)
        if (wrapper is DialogWrapper) {
            wrapper.dialog.show()
        } else if (wrapper is DialogFragmentWrapper) {
            wrapper.dialogFragment.show(activity.supportFragmentManager, wrapper.tag)
        }
        currentWrapper = wrapper
    }

    fun addDialog(dialog: Dialog?, priority: Int) {
        dialog ?: return
        Logger.i(logTag, "[addDialog]  dialog $dialog", true)
        queue += DialogWrapper(dialog, priority)
        if (queue.size > 1) {//如果超过一个元素需要做优先级排序
            // sortByDescending is stable, so entries with equal priority keep their arrival order.
            // For example, priorities added as 1, 5, 3 show as 5, 3, 1.
            queue.sortByDescending { it.priority }
        }
        if (currentWrapper == null && started) {//有新的dialog需要显示，同时还没弹出过，那就可以把首个界面弹出了
            showNextWrapper()
        }
    }

    override fun addDialogFragment(fragment: DialogFragment?, tag: String?, priority: Int) {
        fragment ?: return
        Logger.i(logTag, "[addDialogFragment]  dialog $fragment", true)
        queue += DialogFragmentWrapper(fragment, tag, priority)
        if (queue.size > 1) {//如果超过一个元素需要做优先级排序
            queue.sortByDescending { it.priority }
        }
        if (currentWrapper == null && started) {//有新的dialog需要显示，同时还没弹出过，那就可以把首个界面弹出了
            showNextWrapper()
        }
    }

    fun startShow() {
        Logger.i(logTag, "[startShow] start show dialog", true)
        if (queue.size > 1) {//如果超过一个元素需要做优先级排序
            queue.sortByDescending { it.priority }
        }
        showNextWrapper()
        // Set after the first attempt to show. If the queue was empty at that point, the next
        // entry added is shown directly by addDialog or addDialogFragment.
        started = true
    }

    override fun dialogDismissed(dialog: Dialog?) {
        dialog ?: return
        Logger.i(logTag, "[dialogDismissed] dismiss dialog $dialog", true)
        currentWrapper = null
        showNextWrapper()
    }

    override fun dialogFragmentDismissed(fragment: DialogFragment?) {
        fragment ?: return
        Logger.i(logTag, "[dialogFragmentDismissed] dismiss dialog fragment $fragment", true)
        currentWrapper = null
        showNextWrapper()
    }
}
