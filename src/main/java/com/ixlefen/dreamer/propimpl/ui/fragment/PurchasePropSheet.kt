/*
 * Shows a bottom sheet for buying a prop: it loads the goods detail for one spu, lists one or
 * several goods with a quantity picker, and either buys the chosen goods or opens recharge when
 * the total exceeds the balance. newInstance puts the inputs in the arguments, createView and
 * initView read them and wire the quantity buttons, and onViewCreated starts onRefresh. onRefresh
 * passes a successful result to setPropInfo, which fills price, goodsId, totalPrice, balance and
 * canBuy and decides what the confirm button does. The quantity callbacks, item clicks and
 * doPurchase all read and change that shared state. goCharge raises isBackFromCharge so that
 * onResume retries the purchase once the user returns from recharge.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.utils.LottieUtil
import com.ixlefen.baseutil.YWNetUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.pay.activity.PayLevelActivity
import com.xx.reader.api.listener.IOnItemClickListener
import com.xx.reader.api.listener.OnPurchaseListener
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.adapter.PurchasePropAdapter
import com.ixlefen.dreamer.propimpl.databinding.VcDialogPuchasePropBinding
import com.ixlefen.dreamer.propimpl.model.GoodDetailModel
import com.ixlefen.dreamer.propimpl.model.GoodsModel
import com.ixlefen.dreamer.propimpl.ui.view.NumberPlusView
import com.ixlefen.dreamer.propimpl.viewmodel.DreamEnergyViewModel
import org.json.JSONException
import org.json.JSONObject

/**
 * 购买道具Dialog
 */
class PurchasePropSheet : AbstractBottomSheet() {

    /**
     * Read from the arguments in initView; when it is null, onViewCreated requests nothing.
     */
    private var spuId: String? = null
    /**
     * A value of 0 or less leaves the quantity limit to the server's restrictedNum in setPropInfo.
     */
    private var maxNum: Int = 0
    private var roomId: String? = null
    private var characterId: String? = null
    private var source: String? = null
    private var loadingView: LottieAnimationView? = null

    /**
     * Obtained from the activity's ViewModelProvider, so the instance is shared with anything else
     * in the same activity that asks for this type.
     */
    private val viewModel: DreamEnergyViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DreamEnergyViewModel::class.java)
    }
    private var onPurchaseListener: OnPurchaseListener? = null
    private var binding: VcDialogPuchasePropBinding? = null
    private var purchasePropAdapter: PurchasePropAdapter? = null
    /**
     * Unit price times the current quantity, recomputed on each selection and moved by one price
     * per quantity step.
     */
    private var totalPrice: Int = 0
    /**
     * Unit price of the selected goods: the discount price unless it is exactly 0, then the list
     * price (discount 80, price 100 gives 80; discount 0 gives 100).
     */
    private var price = 0
    private var goodsId: Long? = null
    /**
     * Set from model.balance in setPropInfo and compared with totalPrice to choose between buy and
     * recharge.
     */
    private var balance = 0
    /**
     * Raised by goCharge and cleared by the next onResume, so returning from recharge triggers
     * exactly one purchase attempt.
     */
    private var isBackFromCharge = false
    /**
     * Evaluated on first use, which happens after initView has read source; the "setimg" source
     * gets the buy-and-use wording.
     */
    private val purchaseConfirmText by lazy { if (source == "setimg") "购买并使用" else "确认购买" }
    private val chargePurchaseConfirmText by lazy { if (source == "setimg") "充值并购买使用" else "充值并购买" }
    /**
     * Mirrors model.canBuy so the quantity callbacks do not attach a buy or recharge action to a
     * disabled button, because setting a click listener makes a view clickable again.
     */
    private var canBuy: Boolean = true


    /**
     * Page exposure data for this sheet, with spu, source, room and character packed into the x5
     * JSON.
     */
    override fun collect(set: DataSet?) {
        super.collect(set)
        set?.put2("dt", "page")
        set?.put2("pdid", "prop_page_layer_buy")
        set?.put2("x2", "1")
        set?.put2("x5", buildX5Json(spuId ?: ""))
    }

    /**
     * Builds the JSON string for statistics. On a JSONException it only logs and returns whatever
     * keys were already added. A null source removes that key under org.json put semantics.
     */
    private fun buildX5Json(spu: String): String {
        val json = JSONObject()
        try {
            json.put("spuid", spu)
            json.put("source", source)
            json.put("room_id", roomId ?: "")
            json.put("character_id", characterId ?: "")
        } catch (e: JSONException) {
            Logger.w(TAG, "buildX5Json failed.")

        }
        return json.toString()
    }

    /**
     * Uses a fixed height of 364 while loading; onRefresh switches the root to WRAP_CONTENT once
     * data arrives.
     */
    override fun createView(parentView: FrameLayout): View? {
        binding = VcDialogPuchasePropBinding.inflate(LayoutInflater.from(context),null,false)
        binding?.root?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getDimen(364))
        initView()
        return binding?.root
    }

    /**
     * Copies the arguments into fields first, because buildX5Json, the lazy button texts and
     * onViewCreated depend on them.
     */
    private fun initView() {
        spuId = arguments?.getString(BUNDLE_KEY_OF_SPU_ID)
        arguments?.let { maxNum = it.getInt(BUNDLE_MAX_NUM) }
        source = arguments?.getString(BUNDLE_SOURCE)
        roomId = arguments?.getString(BUNDLE_ROOM_ID)
        characterId = arguments?.getString(BUNDLE_CHARACTER_ID)


        headIconVisible(true)
        headBodyVisible(false)
        headGravity(Gravity.CENTER)
        headDividerVisible(false)
        headTitle?.text = "购买道具"
        headIcon?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }

        enableDraggable(false)

        binding?.cancelText?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }

        binding?.loadingTextView?.setProgressBarTintColor(YWResUtil.getColor(context, R.color.vc_create_primary))

        // Each step changes totalPrice by one unit price. For example, with price 30 and quantity
        // going from 2 to 3, the total moves from 60 to 90. Crossing above the balance swaps the
        // button to recharge, and dropping back to the balance or below swaps it back to buy.
        binding?.numberPlusView?.setOnClickListener(object : NumberPlusView.OnClickListener {
            override fun onIncrease() {
                totalPrice += price
                binding?.totalPriceText?.text = totalPrice.toString()
                if (canBuy && totalPrice > balance) {
                    binding?.confirmButton?.text = chargePurchaseConfirmText
                    binding?.confirmButton?.setOnClickListener {
                        goCharge()
                        EventTrackAgent.trackView(it)
                    }
                }
            }

            override fun onDecrease() {
                totalPrice -= price
                binding?.totalPriceText?.text = totalPrice.toString()
                if (canBuy && totalPrice <= balance) {
                    binding?.confirmButton?.text = purchaseConfirmText
                    binding?.confirmButton?.setOnClickListener {
                        doPurchase()
                        EventTrackAgent.trackView(it)
                    }
                }
                // Rebinds the purchase-button exposure stat after every decrease.
                StatisticsBinder.bind(
                    binding?.confirmButton,
                    AppStaticButtonStat(
                        "prop_show_buy",
                        buildX5Json(spuId ?: "")
                    )
                )
            }
        })
    }

    /**
     * Loading starts only once a spu id exists, which also keeps the non-null assertion in
     * onRefresh from being reached without one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (spuId == null) {
            return
        }
        onRefresh()
    }

    /**
     * Hides the content and shows the loading animation, then waits for the goods detail. Code 0
     * resizes the root to wrap its content and fills the sheet. Any other code shows the empty
     * view, whose button calls onRefresh again.
     */
    fun onRefresh() {
        binding?.contentLayout?.visibility = View.GONE
        showLoading()

        viewModel.loadGoodsDetail(spuId!!).observe(viewLifecycleOwner) {
            when (it.code) {
                0 -> {
                    val layoutParams = binding?.root?.layoutParams
                    layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    binding?.root?.layoutParams = layoutParams

                    setPropInfo(it.data)
                }
                else -> {
                    binding?.loadingAnimView?.visibility = View.GONE
                    binding?.emptyView?.visibility = View.VISIBLE
                    binding?.emptyView?.setButton {
                        onRefresh()
                    }
                }
            }
        }
    }

    /**
     * 显示道具信息，并根据余额设置确认按钮
     */
    fun setPropInfo(model: GoodDetailModel?) {
        // A null model or goods list returns before the loading view is hidden, so the sheet stays
        // in its loading state.
        if (model == null) {
            return
        }
        if (model.goodsList == null) {
            return
        }
        binding?.contentLayout?.visibility = View.VISIBLE
        binding?.loadingAnimView?.visibility = View.GONE

        binding?.titleText?.text = model.title
        binding?.descText?.text = model.desc
        binding?.logoImage?.let {
            Glide.with(requireContext())
                .load(model.logo)
                .into(it)
        }
        binding?.validityText?.text = "有效期：" + model.validityPeriod

        // With exactly one goods, the single-goods row replaces the list and that goods becomes
        // the selection.
        if (model.goodsList?.size == 1) {
            binding?.singleGoodsDivider?.visibility = View.VISIBLE
            binding?.singleGoodsLayout?.visibility = View.VISIBLE
            binding?.goodsRecyclerView?.visibility = View.GONE

            //只有一个商品,直接购买
            val goods = model.goodsList!![0]
            goodsId = goods.goodsId
            if (goods.discountPrice == null || goods.discountPrice != 0) {
                binding?.originalPriceText?.text = "原价${goods.price}币"
                binding?.originalPriceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                binding?.priceText?.text = "${goods.discountPrice}"
                price = goods.discountPrice!!
            } else {
                binding?.priceText?.text = "${goods.price}"
                price = goods.price!!
            }

            // A missing quantity picker counts as 0, giving a total of 0.
            totalPrice = price * (binding?.numberPlusView?.currentNumber ?: 0)

            binding?.totalPriceText?.text = "$totalPrice"
        } else {
            binding?.singleGoodsDivider?.visibility = View.GONE
            binding?.singleGoodsLayout?.visibility = View.GONE
            binding?.goodsRecyclerView?.visibility = View.VISIBLE

            //显示数据，设置显示
            purchasePropAdapter = context?.let { PurchasePropAdapter(it) }
            binding?.goodsRecyclerView?.adapter = purchasePropAdapter
            // Selecting a row resets price, goodsId and totalPrice from that goods, picks the buy
            // or recharge action by balance, and redraws every row.
            purchasePropAdapter?.setItemClickListener(object : IOnItemClickListener<GoodsModel> {
                override fun onItemClick(model: GoodsModel?) {
                    if (model == null) {
                        return
                    }
                    price = if (model.discountPrice == null || model.discountPrice != 0) {
                        model.discountPrice!!
                    } else {
                        model.price!!
                    }
                    goodsId = model.goodsId
                    totalPrice = price * (binding?.numberPlusView?.currentNumber ?: 0)
                    binding?.totalPriceText?.text = "$totalPrice"

                    // Example: with a balance of 50, price 30 and quantity 2, the total is 60,
                    // which exceeds 50, so the button becomes recharge.
                    if (totalPrice > balance) {
                        binding?.confirmButton?.text = chargePurchaseConfirmText
                        binding?.confirmButton?.setOnClickListener {
                            goCharge()
                            EventTrackAgent.trackView(it)
                        }
                    } else {
                        binding?.confirmButton?.text = purchaseConfirmText
                        binding?.confirmButton?.setOnClickListener {
                            doPurchase()
                            EventTrackAgent.trackView(it)
                        }
                        StatisticsBinder.bind(
                            binding?.confirmButton,
                            AppStaticButtonStat(
                                "prop_show_buy",
                                buildX5Json(spuId ?: "")
                            )
                        )
                    }

                    purchasePropAdapter?.notifyDataSetChanged()
                }
            })
            binding?.goodsRecyclerView?.layoutManager = LinearLayoutManager(context)

            //查看有无推荐的，默认支持推荐的
            model.goodsList?.find { it.recMark == true }?.let {
                price = if (it.discountPrice == null || it.discountPrice != 0) {
                    it.discountPrice!!
                } else {
                    it.price!!
                }
                goodsId = it.goodsId
            }
            totalPrice = price * (binding?.numberPlusView?.currentNumber ?: 0)
            binding?.totalPriceText?.text = "$totalPrice"


            purchasePropAdapter?.setData(model.goodsList)
            // Runs after layout so the measured height is known, then caps the list at the screen
            // height minus the status bar minus getDimen(250). For example, with a screen of 2000,
            // a status bar of 80 and a dimension of 700, the cap is 1220.
            binding?.goodsListContainer?.post {
                val params = binding?.goodsListContainer?.layoutParams
                params?.height = minOf(binding?.goodsListContainer?.height ?: 0,
                    YWDeviceUtil.getScreenHeight() - YWDeviceUtil.getStatusBarHeight() - getDimen(250)
                )
                binding?.goodsListContainer?.layoutParams = params
            }
        }

        // When buying is allowed, a positive maxNum wins over a positive restrictedNum, and
        // otherwise the picker's max is left as it was. When buying is not allowed, the max is 1
        // for a restrictedNum of 0 and restrictedNum otherwise.
        if (model.canBuy == true){
            if (maxNum > 0) {
                binding?.numberPlusView?.max = maxNum
            } else {
                if (model.restrictedNum!! > 0) {
                    binding?.numberPlusView?.max = model.restrictedNum!!
                }
            }
        } else {
            if (model.restrictedNum == 0) {
                binding?.numberPlusView?.max = 1
            } else {
                binding?.numberPlusView?.max = model.restrictedNum!!
            }
        }

        binding?.restrictedDescText?.text = model.restrictedDescription
        binding?.balanceText?.text = "余额 ${model?.balance}贝壳"

        // Must be set before the balance check below; the quantity and item callbacks read it
        // afterwards.
        balance = model.balance!!

        // The disabled state shows the server's button text and turns off clicks, and canBuy then
        // stops the quantity callbacks from rebinding the button.
        if (model.canBuy == false) {
            canBuy = false
            binding?.confirmButton?.text = model?.buyButtonText
            binding?.confirmButton?.background = YWResUtil.getDrawable(context, R.drawable.bg_disable_surface_button_dp8)
            binding?.confirmButton?.isClickable = false
            binding?.confirmButton?.setTextColor(YWResUtil.getColor(context, R.color.disabled_content))
        } else {
            canBuy = true
            binding?.confirmButton?.background = YWResUtil.getDrawable(context, R.drawable.bg_primary_surface_emphasis_dp8)
            // Compares the balance against the total computed for the preselected goods and
            // current quantity.
            if (balance < totalPrice) {
                binding?.confirmButton?.text = chargePurchaseConfirmText
                binding?.confirmButton?.setOnClickListener {
                    goCharge()
                    EventTrackAgent.trackView(it)
                }
            } else {
                binding?.confirmButton?.text = purchaseConfirmText
                binding?.confirmButton?.setOnClickListener {
                    doPurchase()
                    EventTrackAgent.trackView(it)
                }
                StatisticsBinder.bind(
                    binding?.confirmButton,
                    AppStaticButtonStat(
                        "prop_show_buy",
                        buildX5Json(spuId ?: "")
                    )
                )
            }
            // Set explicitly because the disabled branch of an earlier refresh may have turned
            // clicks off.
            binding?.confirmButton?.isClickable = true
            binding?.confirmButton?.setTextColor(YWResUtil.getColor(context, R.color.content_on_emphasis))
        }
    }

    /**
     * Shows the loading container and starts its animation while the goods detail is requested.
     */
    private fun showLoading() {
        binding?.loadingAnimView?.visibility = View.VISIBLE
        LottieUtil.playLoadingAnimation(context, loadingView)
        binding?.loadingAnimView?.playAnimation()
    }

    /**
     * 购买道具--相关购买的逻辑
     */
    private fun doPurchase() {
        // A missing network shows a toast and sends nothing. A null goodsId also does nothing.
        if (!YWNetUtil.isNetworkAvailable(context)) {
            ReaderToast.makeTextWithDuration(context, "网络异常请重试", Toast.LENGTH_SHORT).show()
            return
        }

        goodsId?.let {
            // Sends the goods, current quantity and computed total. Success hands the result to
            // the listener and closes the sheet. Failure reloads the goods detail so price,
            // balance and limits refresh, shows the server message and reports the failure to the
            // listener.
            viewModel.purchaseProp(it, binding?.numberPlusView?.currentNumber ?: 0, totalPrice).observe(viewLifecycleOwner) {
                if (it.code == 0) {
                    onPurchaseListener?.purchaseSuccess(it.data)
                    dismissAllowingStateLoss()
                } else {
                    viewModel.loadGoodsDetail(spuId!!).observe(viewLifecycleOwner){
                        when (it.code) {
                            0 -> {
                                val layoutParams = binding?.root?.layoutParams
                                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                                binding?.root?.layoutParams = layoutParams

                                setPropInfo(it.data)
                            }
                            else -> {
                                binding?.loadingAnimView?.visibility = View.GONE
                                binding?.emptyView?.visibility = View.VISIBLE
                                binding?.emptyView?.setButton {
                                    onRefresh()
                                }
                            }
                        }
                    }
                    val msg = it.msg
                    ReaderToast.makeTextWithDuration(context, "$msg", Toast.LENGTH_SHORT).show()
                    onPurchaseListener?.purchaseFailed(it.msg)
                }
                // The progress indicator is shown right after the request starts and hidden when
                // its result arrives.
                binding?.loadingTextView?.hide()
            }
            binding?.loadingTextView?.show()
        }
    }

    /**
     * 跳转到充值
     */
    private fun goCharge() {
        // Checks the network before leaving, then raises isBackFromCharge ahead of opening the pay
        // screen so that onResume knows to retry.
        if (!YWNetUtil.isNetworkAvailable(context)) {
            ReaderToast.makeTextWithDuration(context, "网络异常请重试", Toast.LENGTH_SHORT).show()
            return
        }

        isBackFromCharge = true
        PayLevelActivity.start(activity, "cz003", true)
    }

    /**
     * Retries the purchase with the goodsId, quantity and total chosen before recharge; a failure
     * then reloads the detail through doPurchase.
     */
    override fun onResume() {
        super.onResume()
        if (isBackFromCharge) {
            isBackFromCharge = false
            doPurchase()
        }
    }

    companion object {
        private val TAG = "PurchasePropSheet"

        const val BUNDLE_KEY_OF_SPU_ID = "bundle_key_of_spu_id"

        private const val BUNDLE_MAX_NUM = "bundle_max_num"

        private const val BUNDLE_SOURCE = "bundle_source"

        private const val BUNDLE_ROOM_ID = "bundle_room_id"

        private const val BUNDLE_CHARACTER_ID = "bundle_character_id"

        /**
         * Values go into the arguments that initView reads, while the listener is set directly on
         * the new instance.
         */
        fun newInstance(
            spuId: String?,
            maxNum: Int = 0,
            source: String,
            roomId: String? = null,
            characterId: String? = null,
            onPurchaseListener: OnPurchaseListener
        ): PurchasePropSheet {
            val fragment = PurchasePropSheet()
            fragment.onPurchaseListener = onPurchaseListener
            val bundle = Bundle()
            bundle.putString(BUNDLE_KEY_OF_SPU_ID, spuId)
            bundle.putInt(BUNDLE_MAX_NUM, maxNum)
            bundle.putString(BUNDLE_SOURCE, source)
            bundle.putString(BUNDLE_ROOM_ID, roomId)
            bundle.putString(BUNDLE_CHARACTER_ID, characterId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Exposes the private TAG string to callers.
         */
        fun getTag(): String {
            return TAG
        }
    }
}
