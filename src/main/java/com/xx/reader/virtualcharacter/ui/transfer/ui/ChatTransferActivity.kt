/*
 * The activity serves as the state handler's callback. onCreate wires the buttons, registers
 * itself, sets TransferPrepare and runs it at once. Every later state change, progress update or
 * failure comes back through the three callbacks, and each posts its work to the UI thread. The
 * confirm button re-runs whichever state is current, so that state decides the next step.
 */
package com.xx.reader.virtualcharacter.ui.transfer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.xx.reader.virtualcharacter.databinding.VcActivityChatTransferBinding
import com.xx.reader.virtualcharacter.ui.transfer.TransferUtil
import com.xx.reader.virtualcharacter.ui.transfer.state.ITransferState
import com.xx.reader.virtualcharacter.ui.transfer.state.StateChangeCallback
import com.xx.reader.virtualcharacter.ui.transfer.state.TransferPrepare
import com.xx.reader.virtualcharacter.ui.transfer.state.TransferStateHandler

/**
 * The chat-record transfer page: shows the transfer's state (title, status, description, button, progress) and
 * runs the state's step when its button is tapped. It starts by preparing (fetching the download info).
 */
class ChatTransferActivity : ReaderBaseActivity(), StateChangeCallback {

    private lateinit var binding: VcActivityChatTransferBinding
    /**
     * Created lazily on its first use in onCreate, with this activity passed in.
     */
    private val handler by lazy { TransferStateHandler(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VcActivityChatTransferBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backIv.setOnClickListener { onBackPressed() }
        binding.confirmTv.setOnClickListener { handler.execute() }
        // The callback is registered before the first execute, so the prepare step's state changes
        // and failures reach this page.
        handler.setCallback(this)
        handler.setState(TransferPrepare(handler))
        handler.execute()
    }

    override fun onBackPressed() {
        // Back is blocked only when a state exists and its canGoBack returns false; with no state,
        // null != false holds and back works.
        if (handler.getState()?.canGoBack() != false) {
            super.onBackPressed()
        }
    }

    /**
     * runOnUiThread lets the handler call these three methods from any thread.
     */
    override fun onStateChanged(state: ITransferState) = runOnUiThread {
        binding.titleTv.text = state.getTitle()
        binding.contentTv.text = state.getStatusText()
        // A null icon resource becomes 0, which removes the left drawable.
        binding.contentTv.setCompoundDrawablesWithIntrinsicBounds(0, state.getIconRes() ?: 0, 0, 0)
        binding.descTv.text = state.getDescription()
        binding.confirmTv.text = state.getButtonText()
        // A state without button text hides the button, so it offers no step to tap.
        binding.confirmTv.visibility = if (state.getButtonText() == null) View.GONE else View.VISIBLE
        binding.transferProgress.visibility = if (state.isTransferring()) View.VISIBLE else View.GONE
    }

    override fun onProgress(downloadedSize: Long, totalSize: Long) = runOnUiThread {
        binding.transferProgress.max = 100
        // Percent is computed in Long before narrowing, e.g. 30 of 120 bytes gives 30*100/120 =
        // 25; a total of 0 or less shows 0 and avoids division by zero.
        binding.transferProgress.progress = if (totalSize > 0) (downloadedSize * 100 / totalSize).toInt() else 0
        binding.contentTv.text = TransferUtil.formatProgress(downloadedSize.toDouble(), totalSize.toDouble())
    }

    override fun onFailed(code: Int, message: String?) = runOnUiThread {
        // A failure only shows a short toast; the page keeps the current state.
        ReaderToast.makeTextWithDuration(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, ChatTransferActivity::class.java))
        }
    }
}
