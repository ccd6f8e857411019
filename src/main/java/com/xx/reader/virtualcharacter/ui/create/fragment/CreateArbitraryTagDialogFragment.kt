/*
 * Presents a dialog anchored to the bottom of the screen, where the user types one custom tag and
 * submits it to the server for audit. The input is checked against a character set and a length
 * limit while typing. onCreateView inflates the layout, then onViewCreated calls initView, which
 * reads the limit from the arguments, looks up the views and installs the input filter. The filter
 * reads count and the submit button, so it is installed only after both are set. Submitting posts
 * the text as JSON. A response with code 0 hands a TagInfo to the DataPassListener given to
 * newInstance and closes the dialog; other outcomes show a toast.
 */
package com.xx.reader.virtualcharacter.ui.create.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.tencent.imsdk.base.ThreadUtils
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.bean.TagInfo
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderNetTask
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.BaseUbtDialogFragment
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * 创建任意标签Dialog
 */
class CreateArbitraryTagDialogFragment : BaseUbtDialogFragment() {

    companion object {

        private const val TAG = "CreateArbitraryTagDialog"
        val BUNDLE_KEY_ARBITRARY_COUNT = "BUNDLE_KEY_ARBITRARY_COUNT" //自定义标签字数上限

        fun newInstance(
            arbitraryLabelInputCountLimit: Int?,
            listener: DataPassListener?
        ): CreateArbitraryTagDialogFragment {
            // The limit is written only when it is non-null, so a null argument leaves the key
            // absent and initView falls back to its default.
            val args = Bundle().apply {
                arbitraryLabelInputCountLimit?.let {
                    putInt(BUNDLE_KEY_ARBITRARY_COUNT, it)
                }
            }
            val dialog = CreateArbitraryTagDialogFragment()
            // The listener is kept only as an instance field, not in the arguments bundle where
            // the limit is stored.
            dialog.dataPassListener = listener //设置监听器
            dialog.arguments = args
            return dialog
        }

    }

    /**
     * Gravity and the window animation are set in the constructor, so they are in place before the
     * dialog is first shown.
     */
    init {
        setGravity(Gravity.BOTTOM)
        setWindowAnimStyleRes(R.style.Animation_menuAnim)
    }

    /**
     * 视图类
     */
    private var dialogView: View? = null

    /**
     * 主要是从另一个Fragment传递过来的，然后更新数据
     */
    private var dataPassListener: DataPassListener? = null

    /**
     * 加载动画
     */
    private var loadingForTextView: LoadingForTextView? = null

    /**
     * 取消
     */
    private var cancel: ImageView? = null

    /**
     * Set in initView before the input filter is installed. The filter unwraps it with !!, which
     * relies on that order.
     */
    private var count: Int? = null //可输入的最大字数

    /**
     * 标签输入框
     */
    private var editText: EditText? = null

    private var textCount: TextView? = null //输入字数统计

    /**
     * 提交
     */
    private var submit: TextView? = null

    /**
     * Adds a fixed page id to every statistics data set collected for this dialog.
     */
    override fun collect(dataSet: DataSet?) {
        dataSet?.put2("pdid", "ai_character_create_page")
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The 5 is used when arguments is null or when arguments exist but lack the key.
        count = arguments?.getInt(BUNDLE_KEY_ARBITRARY_COUNT, 5) ?: 5 //默认输入5个字
        cancel = dialogView?.findViewById(R.id.vc_dialog_character_tag_arbitrary_close)
        cancel?.setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }
        loadingForTextView =
            dialogView?.findViewById<View>(R.id.vc_dialog_character_tag_loading) as LoadingForTextView
        loadingForTextView?.setProgressBarTintColor(
            YWResUtil.getColor(
                context,
                R.color.vc_create_primary
            )
        )
        textCount =
            dialogView?.findViewById(R.id.vc_dialog_character_tag_arbitrary_tag_edit_count)
        editText =
            dialogView?.findViewById<View>(R.id.vc_dialog_character_tag_arbitrary_tag_edit) as EditText
        // Focus and the soft keyboard are requested 200 ms later through the view's message queue,
        // not immediately while initView runs.
        editText?.postDelayed(
            {
                showSoftInput(editText)
            }, 200L
        )
        submit = dialogView?.findViewById(R.id.vc_dialog_character_tag_arbitrary_submit)
        // Binds the submit button to the add_new_tag button statistic.
        StatisticsBinder.bind(submit, AppStaticButtonStat("add_new_tag"))
        setEditTextFilter(editText)

        // Empty text only shows a toast and sends no request. The view event is tracked on every
        // click either way.
        submit?.setOnClickListener {
            //先去校验标签
            if (TextUtils.isEmpty(editText?.text.toString())) {
                ReaderToast.makeTextWithDuration(
                    context,
                    "请输入标签",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                setData()//提交标签审核,显示loading
            }
            EventTrackAgent.trackView(it)
        }
    }

    /**
     * 传递数据到另一个Fragment中
     */
    private fun passDataToOtherFragment(data: TagInfo) {
        // Does nothing if no listener was passed to newInstance.
        dataPassListener?.onDataPass(data)
    }

    /**
     * 以提交的方式去做审核
     */
    private fun setData() {
        //显示loading对话框
        loadingForTextView?.show()
        // The text is captured once here. The request body and the TagInfo handed on both use the
        // text as it was at submit time, even if the field changes while the request is in flight.
        val auditText = editText?.text.toString()
        val listener = object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                // The loading view and the toast are updated inside runOnUiThread, while the error
                // is logged directly in the callback.
                ThreadUtils.runOnUiThread {
                    loadingForTextView?.hide() //隐藏对话框
                    ReaderToast.makeTextWithDuration(
                        context,
                        "网络异常，请稍后重试",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Logger.e(
                    TAG, "onConnectionError " + e?.message,
                    true
                )
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                content: String?,
                status: Long
            ) {
                ThreadUtils.runOnUiThread {
                    loadingForTextView?.hide()  //隐藏对话框
                    // With no body, the loading view is hidden and nothing else happens: no toast
                    // is shown and the dialog stays open.
                    if (null == content) {
                        return@runOnUiThread
                    }
                    // The response is parsed as a NetResult with an unspecified payload type,
                    // because only code and msg are read.
                    val type: Type = object : TypeToken<NetResult<*>>() {}.type
                    try {
                        val netResult: NetResult<*> =
                            Gson().fromJson(content, type)
                        // Code 0 means the audit passed. The tag is handed on with "0" as its
                        // second TagInfo value and then the dialog closes. Any other code shows
                        // the server's msg and keeps the dialog open.
                        if (netResult.code == 0) {
                            //走这里，说明审核通过了已经
                            passDataToOtherFragment(
                                TagInfo(
                                    auditText,
                                    "0"
                                )
                            )
                            dismiss()
                        } else {
                            ReaderToast.makeTextWithDuration(
                                context,
                                netResult.msg,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        // A parse failure shows a generic toast and logs the message. The dialog
                        // stays open so the user can submit again.
                        ReaderToast.makeTextWithDuration(
                            context,
                            "出现异常，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                        Logger.e(
                            TAG,
                            "NetResult<ChatListResponse> from json failed. " + e.message,
                            true
                        )
                    }
                }
            }
        }
        val task: ReaderNetTask =
            object : ReaderProtocolJSONTask(listener) {
                // The body is a JSON object with contentType 0, subType 1 and the captured text as
                // content. It is sent as a POST with an application/json content type.
                override fun getRequestContent(): String {
                    val jsonObject = JSONObject()
                    jsonObject.put("contentType", 0)
                    jsonObject.put("subType", 1)
                    jsonObject.put("content", auditText)
                    return jsonObject.toString()
                }

                override fun getContentType(): String {
                    return "application/json"
                }

                override fun getRequestMethod(): String {
                    return "POST"
                }

            }
        // The URL is set on the task before the task is handed to the ReaderTaskHandler singleton.
        task.url = VCServerUrl.CharacterHome.autoAuditUrl
        ReaderTaskHandler.getInstance().addTask(task)
    }

    /**
     * 设置字数输入截取，防止输入超过限定字数
     */
    private fun setEditTextFilter(editText: EditText?) {
        // The filter rebuilds the text as it would look after the edit: the part of destination
        // before the replaced range, the new characters, and the part of destination after that
        // range. For example, with destination "abc" and "XY" replacing range 1 to 2, the result
        // is "aXYc", with length 4.
        val filter =
            InputFilter { sequence, start, end, destination, destinationStart, destinationEnd ->
                val input = "[a-zA-Z\u4E00-\u9FA5]+"
                val leftStr = destination.subSequence(0, destinationStart) //起点到start
                val rightStr =
                    destination.subSequence(destinationEnd, destination.length) //end到终点
                val centerStr = sequence.subSequence(start, end) //start到end
                val resultStr = "$leftStr$centerStr$rightStr"
                val len = resultStr.length
                //输入空的话，就变成灰色，否则变成白色
                if (resultStr.isEmpty()) {
                    submit?.setTextColor(
                        YWResUtil.getColor(
                            context,
                            R.color.disabled_content
                        )
                    )
                    submit?.setBackgroundResource(R.drawable.shape_round_solid_r8_disabled_surface)
                } else {
                    //检验输入内容是否包含非中文和非英文的字符
                    if (!resultStr.matches(input.toRegex())) {
                        ReaderToast.makeTextWithDuration(
                            context,
                            "只能输入中文或英文",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Returning an empty string drops the new characters and keeps the
                        // previous text. The button style and the counter are not updated on this
                        // path.
                        return@InputFilter ""
                    }
                    //输入不为空，将提交按钮改为启用样式
                    submit?.setTextColor(
                        YWResUtil.getColor(
                            context,
                            R.color.primary_content_on_emphasis
                        )
                    )
                    submit?.setBackgroundResource(R.drawable.shape_round_solid_r8_primary_surface_emphasis)
                }
                // Length is checked after the button is styled. With count 5, typing a sixth
                // character gives length 6, so the edit is dropped and the counter keeps its old
                // value.
                if (len > count!!) {
                    ReaderToast.makeTextWithDuration(
                        context,
                        "只能输入${count}个字符",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return@InputFilter ""
                }
                // Only accepted edits update the counter, for example "4/5" for the "aXYc" case
                // above with the default limit.
                textCount?.setText(resultStr.length.toString() + "/" + count)
                // Returning the original sequence accepts the input exactly as typed.
                sequence
            }
        // Assigning a new array replaces any filters already set on the field.
        editText?.filters = arrayOf(filter)
    }

    /**
     * 拉起软键盘
     */
    private fun showSoftInput(editText: EditText?) {
        editText?.requestFocus()
        YWCommonUtil.showSoftInput(editText, context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)//软键盘弹出时不调整布局
        dialogView =
            inflater.inflate(R.layout.vc_dialog_create_arrbitrary_tag, container, false)
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView looks up views through dialogView, which onCreateView has just assigned.
        initView()
    }

    /**
     * 数据传递结构
     */
    interface DataPassListener {
        /**
         * 将新的标签数据传递给Fragment
         */
        fun onDataPass(data: TagInfo)
    }
}
