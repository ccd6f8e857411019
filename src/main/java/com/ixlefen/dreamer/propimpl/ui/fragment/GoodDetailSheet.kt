/*
 * Shows the details of one prop in a bottom sheet and lets the user use or claim it. newInstance
 * packs the prop and tracking identifiers into the arguments, and onViewCreated unpacks them into
 * fields. onViewCreated then binds the views and calls setupView, which fills the labels, chooses
 * the button text and binds the button click statistic. A tap on the button runs useGood. useGood
 * either handles the prop locally or sends a request through doUseGood, then shows a success
 * dialog or a toast and closes the sheet. collect reports the sheet's exposure with the same
 * identifiers.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.reader.api.bean.PropModel
import com.xx.reader.api.bean.UseGoodResult
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.dialog.LoadingDialog
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.propimpl.R
import org.json.JSONObject
import java.lang.reflect.Type

class GoodDetailSheet : AbstractBottomSheet() {

    /**
     * Lazy, so requireActivity is only called when useGood first shows the dialog, after its
     * context check has passed.
     */
    private val loadingDialog by lazy {
        LoadingDialog(requireActivity())
    }

    private var timeLimitTitleView: TextView? = null
    private var timeLimitDes1View: TextView? = null
    private var timeLimitDes2View: TextView? = null
    private var timePeriod: TextView? = null
    private var detailDescView: TextView? = null
    private var gainDescLabelView: View? = null
    private var gainDescView: TextView? = null
    private var goodImageView: ImageView? = null
    private var goodStateView: TextView? = null
    private var useButton: TextView? = null
    private var emptyView: CommonEmptyView? = null
    private var animationView: LottieAnimationView? = null
    private var groupView: ViewGroup? = null

    /**
     * These four fields stay null until onViewCreated reads them from the arguments.
     */
    private var goodModel: PropModel? = null
    private var source: String? = null
    private var roomId: String? = null
    private var characterId :String? = null

    /**
     * Called with the server result after a successful use, or with null for an image-type prop
     * that has no qurl.
     */
    var successCallback: ((data: UseGoodResult?) -> Unit)? = null

    companion object {
        val TAG = "GoodDetailSheet"

        fun getTag() = TAG
        private const val BUNDLE_SOURCE = "bundle_source"
        private const val BUNDLE_ROOM_ID = "bundle_room_id"
        private const val BUNDLE_CHARACTER_ID = "bundle_character_id"
        const val BUNDLE_KEY_OF_GOOD_MODEL = "bundle_key_of_good_model"

        /**
         * roomId and characterId may be null; the statistics code later replaces a null with an
         * empty string.
         */
        fun newInstance(
            goodModel: PropModel,
            source: String,
            roomId: String? = null,
            characterId: String? = null
        ): GoodDetailSheet {
            val sheet = GoodDetailSheet()
            val args = Bundle()
            args.putSerializable(BUNDLE_KEY_OF_GOOD_MODEL, goodModel)
            args.putString(BUNDLE_SOURCE, source)
            args.putString(BUNDLE_ROOM_ID, roomId)
            args.putString(BUNDLE_CHARACTER_ID,characterId)
            sheet.arguments = args
            return sheet
        }
    }

    /**
     * Returns the LiveData at once and fills it later from the task callback. postValue hands the
     * result to the main thread, where useGood's observer runs. An empty response or a null parse
     * result is reported as networkError, so the observer always gets a value.
     */
    private fun doUseGood(): LiveData<NetResult<UseGoodResult>> {
        val data = MutableLiveData<NetResult<UseGoodResult>>()

        val taskListener = object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                data.postValue(NetResult.networkError())
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                reponseString: String?,
                reponseID: Long
            ) {

                if (TextUtils.isEmpty(reponseString)) {
                    data.postValue(NetResult.networkError())
                    return
                }
                // The TypeToken keeps the generic argument, so Gson builds a UseGoodResult inside
                // NetResult instead of a plain map.
                val type: Type = object :
                    TypeToken<NetResult<UseGoodResult>>() {}.type
                var net: NetResult<UseGoodResult>? = null
                net = Gson().fromJson(reponseString, type)

                if (net != null) {
                    data.postValue(net)
                } else {
                    data.postValue(NetResult.networkError())
                }
            }
        }
        val task = ReaderProtocolJSONTask(taskListener)
        // A free package is claimed through freeGet with type=1; any other prop is used by its
        // propId.
        if (goodModel?.isFreePackage == true) {
            task.url = ServerUrl.serverUrl + "im/business/goods/freeGet?type=1" //免费领取
        } else {
            task.url = ServerUrl.serverUrl + "im/business/goods/use?propId=" + goodModel?.propId  //使用商品
        }
        // Queues the task; the listener above fires later on completion or error.
        ReaderTaskHandler.getInstance().addTask(task)
        return data
    }

    /**
     * A null model shows the empty view and leaves every detail view untouched.
     */
    private fun setupView(model: PropModel?) {

        if (model == null) {
            showEmptyView()
            return
        }

        showContent()

        headTitle?.text = model.title //头部标题
        detailDescView?.text = model.desc //详细描述

        //有效时间
        if (TextUtils.isEmpty(model.getPeriodOfTime())) {
            timeLimitDes1View?.visibility = View.GONE
        } else {
            timeLimitDes1View?.visibility = View.VISIBLE  //限时标记
            // Uses the negative_content color when periodTag is set, and the neutral color
            // otherwise.
            val color = if (model.periodTag) {
                YWResUtil.getColor(context, R.color.negative_content)
            } else {
                YWResUtil.getColor(context, R.color.neutral_content_medium_p48)
            }
            // Without an effectiveDesc the whole period text is tinted. With one, a label is
            // prefixed and only the period part is tinted.
            if (TextUtils.isEmpty(model.effectiveDesc)) {
                timeLimitDes1View?.text = model.getPeriodOfTime()
                timeLimitDes1View?.setTextColor(color)
            } else {
                var strBuilder =
                    SpannableStringBuilder("使用有效期：" + model.getPeriodOfTime())
                // 6 is the length of the label "使用有效期：", so the span covers only the period. For a
                // period "3天" the text has 8 characters and the span is 6..8. Changing the label
                // means changing this offset.
                strBuilder.setSpan(
                    ForegroundColorSpan(color), 6,
                    strBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                timeLimitDes1View?.text = strBuilder
            }
        }

        //使用的时间段
        if (TextUtils.isEmpty(model.getPeriodOfUse())) {
            timeLimitDes2View?.visibility = View.GONE
        } else {
            timeLimitDes2View?.visibility = View.VISIBLE  //限时使用标记
            timeLimitDes2View?.text = model.getPeriodOfUse()
        }

        // 生效时长
        if (TextUtils.isEmpty(model?.effectiveDesc)) {
            timePeriod?.visibility = View.GONE
        } else {
            timePeriod?.visibility = View.VISIBLE
            val strBuilder =
                SpannableStringBuilder("生效时长：" + model?.effectiveDesc)
            val color = YWResUtil.getColor(context, R.color.neutral_content_medium_p48)
            // 5 is the length of "生效时长：". For effectiveDesc "7天" the text has 7 characters and the
            // span is 5..7.
            strBuilder.setSpan(
                ForegroundColorSpan(color), 5,
                strBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            timePeriod?.text = strBuilder
        }


        //无有效时间，隐藏
        if (model.isNoLimitDate) {
            timeLimitTitleView?.visibility = View.GONE
        } else {
            timeLimitTitleView?.visibility = View.VISIBLE
        }

        //获取方式
        if (TextUtils.isEmpty(model.acqMethod)) {
            gainDescLabelView?.visibility = View.GONE
        } else {
            gainDescLabelView?.visibility = View.VISIBLE
            gainDescView?.text = model.acqMethod
        }
        YWImageLoader.loadImage(goodImageView, model.largeLogo)

        // Assigned exactly once in each branch, as "know", "get" or "use", for the click
        // statistic. inUse wins over isFreePackage.
        val type :String
        //使用中
        if (model.inUse) {
            goodStateView?.text = "使用中"
            goodStateView?.visibility = View.VISIBLE
            useButton?.text = "我知道了"
            type = "know"
        } else {
            goodStateView?.visibility = View.GONE
            if (model.isFreePackage) {
                useButton?.text = "立即领用"
                type = "get"
            } else {
                useButton?.text = "立即使用"
                type = "use"
            }
        }

        // Null identifiers become empty strings, so these keys are always present in the payload.
        val json = JSONObject()
        json.put("type", type)
        json.put("spuid", model.propId)
        json.put("source", source ?: "")
        json.put("room_id", roomId ?: "")
        json.put("character_id", characterId ?: "")
        // Ties the property_use click statistic to the button with this payload; the click
        // listener also calls EventTrackAgent.trackView.
        StatisticsBinder.bind(
            useButton,
            AppStaticButtonStat("property_use", json.toString())
        )

    }

    // 显示内容视图
    private fun showContent() {
        // Each show method makes exactly one of the loading animation, the empty view and the
        // content group visible.
        animationView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        groupView?.visibility = View.VISIBLE
    }

    // 显示空视图
    private fun showEmptyView() {
        animationView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        groupView?.visibility = View.GONE
    }

    // 显示加载中视图
    private fun showLoading() {
        animationView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        groupView?.visibility = View.GONE

        LottieUtil.playLoadingAnimation(context, animationView)
        animationView?.playAnimation()
    }

    private fun useGood() {

        // A prop that is already in use, whose button reads "我知道了", ends here. The sheet just
        // closes and this is logged as a failure.
        if (context == null || goodModel == null || goodModel!!.inUse) {
            Logger.i(TAG, "[useGood] failed.", true)
            dismissAllowingStateLoss()
            return
        }

        // Props flagged isSetImage never reach the server. They open their qurl or report null to
        // the callback, then the sheet closes.
        if (goodModel!!.isSetImage == true) {
            if (!TextUtils.isEmpty(goodModel!!.qurl)) {
                URLCenter.excuteURL(requireActivity(), goodModel!!.qurl)
            } else {
                successCallback?.invoke(null)
            }
            dismissAllowingStateLoss()
            return
        }

        // Shown before the request; the observer dismisses it first, whatever the outcome.
        loadingDialog.show()

        val data = doUseGood()
        // Observing with viewLifecycleOwner drops the result if the sheet's view is destroyed
        // before it arrives.
        data.observe(viewLifecycleOwner) { it ->
            loadingDialog.dismiss()

            // The sheet stays open in this branch, because it returns before the dismiss call
            // below.
            if (it == null) {
                Logger.e(TAG, "[useGood] failed it == null.", true)
                return@observe
            }
            // On success a PropSuccessDialog shows the grant text and image with the purchase
            // option hidden, and then the callback gets the data.
            if (it.isSuccess()) { //成功
                Logger.i(TAG, "[useGood] success.", true)
                val dialog = PropSuccessDialog(requireActivity())
                dialog.setInfoText(it.data?.grantText)
                dialog.setImageUrl(it.data?.grantImg)
                dialog.setPurchaseVisible(false)
                dialog.show()
                successCallback?.invoke(it.data)
            } else {
                // Shows the server's message; a duration of 0 is passed.
                ReaderToast.makeTextWithDuration(context, it.msg, 0).show()
                Logger.e(TAG, "[useGood] failed.", true)
            }
            // Closes the sheet after both success and server failure.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Tags the exposure with pdid prop_page_layer_use and x2 "1". x5 carries the same identifiers
     * as the button statistic, minus the type.
     */
    override fun collect(set: DataSet?) {
        super.collect(set)
        val json = JSONObject()
        json.put("spuid", goodModel?.propId)
        json.put("source", source ?: "")
        json.put("room_id", roomId ?: "")
        json.put("character_id", characterId ?: "")
        set?.put2("pdid", "prop_page_layer_use")
        set?.put2("x2", "1")
        set?.put2("x5", json.toString())
    }

    /**
     * Inflated without a parent; parentView is not used here.
     */
    override fun createView(parentView: FrameLayout): View? {
        return View.inflate(context, R.layout.vc_dialog_good_detail, null)
    }

    /**
     * The order matters. The arguments and views must be ready before setupView, which reads
     * goodModel and writes through the view fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headIconVisible(true)
        headBodyVisible(false)
        headGravity(Gravity.CENTER)
        // A touch outside the sheet closes it, just like the close icon below.
        dialog?.setCanceledOnTouchOutside(true)

        headIcon?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }
        // A missing argument or one of another type leaves goodModel null, so setupView shows the
        // empty view.
        goodModel =
            (arguments?.getSerializable(BUNDLE_KEY_OF_GOOD_MODEL)) as? PropModel
        source = arguments?.getString(BUNDLE_SOURCE)
        roomId = arguments?.getString(BUNDLE_ROOM_ID)
        characterId = arguments?.getString(BUNDLE_CHARACTER_ID)

        useButton = view.findViewById<TextView>(R.id.vc_good_detail_use_now)
        detailDescView = view.findViewById<TextView>(R.id.vc_good_detail_desc)

        timeLimitTitleView = view.findViewById<TextView>(R.id.vc_good_detail_limit_label)
        timeLimitDes1View = view.findViewById<TextView>(R.id.vc_good_detail_time_limit_desc1)
        timeLimitDes2View = view.findViewById<TextView>(R.id.vc_good_detail_time_limit_desc2)
        timePeriod = view.findViewById(R.id.vc_good_detail_time_period)

        gainDescLabelView = view.findViewById<View>(R.id.vc_good_detail_gain_label)
        gainDescView = view.findViewById<TextView>(R.id.vc_good_detail_gain_desc)
        goodImageView = view.findViewById<ImageView>(R.id.vc_good_detail_image)
        goodStateView = view.findViewById<TextView>(R.id.vc_good_detail_state)

        emptyView = view.findViewById(R.id.vc_good_detail_empty_view)
        animationView = view.findViewById(R.id.vc_good_detail_loading)
        groupView = view.findViewById(R.id.vc_good_detail_group)

        setupView(goodModel)

        // The listener is attached after setupView, so it acts on the model that was just shown.
        useButton?.setOnClickListener {
            useGood()
            EventTrackAgent.trackView(it)
        }
    }
}
