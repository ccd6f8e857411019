/*
 * Lets the user edit their nickname and submit it to the server, prefilled with the value passed
 * in the launching intent. onCreate loads and trims that value, binds the views, then wires input
 * filtering, a text watcher and click handlers. Each edit refreshes the count tip and the save
 * button's enabled state, and clears any server error. Saving, or confirming the dialog shown when
 * leaving with unsaved changes, runs modifyNickname. On success the activity finishes with
 * RESULT_OK.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.dreamer.common.listener.INoDoubleOnClickListener
import com.ixlefen.dreamer.common.net.NetReq
import com.ixlefen.dreamer.common.net.NetResponse
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ModifyDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLEncoder

class XXModifyNickNameActivity : ReaderBaseActivity() {
    /**
     * Set in onCreate before any view setup reads it; it is the baseline for detecting unsaved
     * changes and enabling save.
     */
    private lateinit var originNickname: String
    private var modifyDialog = ModifyDialog()
    /**
     * Becomes true only after the server reports success; finish reads it to decide the result
     * code.
     */
    private var nicknameModified = false
    val TAG = "XXModifyNickNameActivity"
    private var nicknameInput: EditText? = null
    private var errorTip: TextView? = null
    private var saveView: TextView? = null
    private var clearView: ImageView? = null
    private var numTip: TextView? = null
    private var backView: ImageView? = null

    companion object {
        const val MIN_NUM = 2 // 昵称最少可以输入2位
        const val MAX_NUM = 12 // 昵称最多可以输入12位
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        originNickname = intent.getStringExtra("originNickname") ?: ""
        // Truncated so the prefilled text fits the 12-character count, e.g. a 15-character name
        // keeps its first 12.
        if (originNickname.length > MAX_NUM) {
            originNickname = originNickname.substring(0, MAX_NUM)
        }
        // Must come before initView, because findViewById only finds views once the layout is
        // inflated.
        setContentView(R.layout.xx_layout_modify_nickname)

        initView()
        bindBackClick()
        setupInput()
        // Runs after setupInput so updateSaveState and the count tip see the prefilled text;
        // reportPageStats also needs the views initView bound.
        bindListeners()
        reportPageStats()
    }

    private fun initView() {
        nicknameInput = findViewById(R.id.etInputNickname)
        errorTip = findViewById(R.id.tvErrorTip)
        saveView = findViewById(R.id.tvSave)
        clearView = findViewById(R.id.ivClear)
        numTip = findViewById(R.id.tvNumTip)
        backView = findViewById(R.id.ivTitleBack)
    }

    private fun bindBackClick() {
        backView?.setOnClickListener(object : INoDoubleOnClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Any difference from the original, including clearing the field, asks for
                // confirmation through ModifyDialog instead of closing.
                if (!TextUtils.equals(originNickname, nicknameInput?.text)) {
                    try {
                        // The listener is reassigned on each click, so the dialog's confirm button
                        // always submits the current text.
                        modifyDialog.positiveBtnClickListener = View.OnClickListener {
                            modifyNickname()
                            EventTrackAgent.trackView(it)
                        }
                        modifyDialog.show(supportFragmentManager, "showXXModifyNickNameDialog")
                    } catch (e: Exception) {
                        Logger.e(TAG, "ivTitleBack click exception:$e")
                    }
                } else {
                    finish()
                }
            }
        })
    }

    private fun setupInput() {
        nicknameInput?.setText(originNickname)
        nicknameInput?.setSelection(originNickname.length)

        // 去掉输入中的换行符
        val ignoreZero = InputFilter { source, start, end, dest: Spanned?, dstart, dend ->
            (source.toString()).replace("\n", "")
        }

        // Keeps the field's first existing filter and adds the newline stripper after it, so
        // pasted or typed line breaks never reach the text.
        nicknameInput?.filters = arrayOf(nicknameInput?.filters?.get(0), ignoreZero)
        nicknameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                val length = editable?.length ?: 0
                updateCountTip(length)
                // At 12 characters, whether reached by typing or by the prefill, a limit toast is
                // shown on every change.
                if (length >= MAX_NUM) {
                    ReaderToast.makeTextWithDuration(this@XXModifyNickNameActivity, "已超出最大字数限制", Toast.LENGTH_SHORT).show()
                }
                updateSaveState()
                // Clears the server's last error message as soon as the user edits again.
                errorTip?.text = ""
            }
        })
    }

    private fun bindListeners() {
        saveView?.setOnClickListener {
            modifyNickname()
            EventTrackAgent.trackView(it)
        }

        clearView?.setOnClickListener {
            // Setting empty text triggers the watcher, which disables save and resets the count to
            // 0/12.
            nicknameInput?.setText("")
            EventTrackAgent.trackView(it)
        }

        showKeyBoard()
        updateSaveState()
        updateCountTip(originNickname.length)
    }

    private fun reportPageStats() {
        StatisticsBinder.bindPage(this, AppStaticPageStat("nickname_edit_page"))
        StatisticsBinder.bind(saveView, AppStaticButtonStat("save"))
        StatisticsBinder.bind(clearView, AppStaticButtonStat("clean_up"))
    }

    private fun updateCountTip(length: Int) {
        // Shows e.g. "5/12" in gray; at 12 the text turns red.
        numTip?.text = "$length/$MAX_NUM"
        numTip?.setTextColor(
            if (length >= MAX_NUM) resources.getColor(R.color.common_color_red500) else resources.getColor(R.color.common_color_gray300)
        )
    }

    private fun updateSaveState() {
        val canSave = nicknameInput?.run {
            // Save is enabled only for 2 to 12 characters that differ from the original: with
            // original "abc", "ab" enables it, while "a" or "abc" does not.
            length() in MIN_NUM..MAX_NUM && !TextUtils.equals(originNickname, text)
        } ?: false
        saveView?.isEnabled = canSave
    }

    private fun showKeyBoard() {
        // The flow emits once after 200 ms and then shows the keyboard. Because it runs in
        // lifecycleScope, it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            flow<Int> {
                delay(200)
                emit(0)
            }.collect {
                YWCommonUtil.showSoftInput(nicknameInput, this@XXModifyNickNameActivity)
            }
        }
    }

    override fun finish() {
        if (nicknameModified) {
            setResult(RESULT_OK)
        }
        super.finish()
    }

    fun modifyNickname() {
        // Rejects whitespace-only input locally. Text that passes is sent untrimmed.
        if (nicknameInput?.text?.trim()?.isEmpty() == true) {
            ReaderToast.makeTextWithDuration(this, "不符合规范，请重新输入", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            // The nickname is URL-encoded as UTF-8 into the nickname query parameter of the modify
            // URL.
            val url = ServerUrl.UserAuth.modifyNicknameUrl + "?nickname=" + URLEncoder.encode(nicknameInput?.getText().toString(), "UTF-8")
            val netReq: NetReq<JSONObject> = NetReq<JSONObject>(JSONObject::class.java).setUrl(url)
            val netResponse: NetResponse<JSONObject> = netReq.loadWithCoroutine()
            val data = netResponse.data
            if (data != null) {
                // A code of 0 means success; any other code shows the server's msg in the error
                // tip and keeps the page open.
                if (data.optInt("code") == 0) {
                    ReaderToast.makeTextWithDuration(this@XXModifyNickNameActivity, "修改成功", Toast.LENGTH_SHORT).show()
                    nicknameModified = true
                    finish()
                } else {
                    errorTip?.setText(data.optString("msg") ?: "")
                }
            } else {
                // A null body is treated as a network failure and shown as a toast.
                ReaderToast.makeText(this@XXModifyNickNameActivity, R.string.net_error_toast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        // Mirrors the title back button so the system back key also confirms unsaved changes.
        if (!TextUtils.equals(originNickname, nicknameInput?.text)) {
            modifyDialog.positiveBtnClickListener = View.OnClickListener {
                modifyNickname()
                EventTrackAgent.trackView(it)
            }
            modifyDialog.show(supportFragmentManager, "showXXModifyNickNameDialog")
        } else {
            super.onBackPressed()
        }
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
