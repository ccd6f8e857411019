/*
 * Shows a bottom sheet for buying one decoration item, identified by the spu id passed in its
 * arguments. newInstance stores the arguments and a purchase listener. createView inflates the
 * layout and initView reads the arguments. onViewCreated calls onRefresh, which observes the goods
 * detail from the activity-scoped view model; on success, setDecorateInfo fills the texts, chooses
 * the buy or recharge action, and has initAdapter build the preview pages and dot indicator.
 * doPurchase reports the result to the listener, and a trip to the recharge screen sets
 * isBackFromCharge so that onResume retries the purchase.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.utils.LottieUtil
import com.ixlefen.baseutil.YWNetUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookImageView
import com.xx.pay.activity.PayLevelActivity
import com.xx.reader.api.listener.OnPurchaseListener
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.propimpl.R
import com.ixlefen.dreamer.propimpl.adapter.PurchaseBgAdapter
import com.ixlefen.dreamer.propimpl.databinding.VcDialogPuchaseDecorateBinding
import com.ixlefen.dreamer.propimpl.model.ConfirmDialog
import com.ixlefen.dreamer.propimpl.model.GoodDetailModel
import com.ixlefen.dreamer.propimpl.viewmodel.DreamEnergyViewModel
import org.json.JSONException
import org.json.JSONObject

class PurchaseDecorateSheet : AbstractBottomSheet() {
    private var characterId: String? = null
    private var roomId: String? = null
    /**
     * Balance and price both come from the last successful load; the price is taken from the first
     * goods entry, and comparing the two chooses between buying directly and recharging first.
     */
    private var balance = 0
    private var price = 0
    /**
     * The view model is scoped to the host activity, so other fragments of that activity share it;
     * lazy creation defers requireActivity until first use, after the sheet is attached.
     */
    private val viewModel: DreamEnergyViewModel by lazy {
        val activity = requireActivity()
        ViewModelProvider(activity
        ).get(DreamEnergyViewModel::class.java)
    }
    private var spuId: String? = null
    private var source: String? = null
    /**
     * Stays null until a load succeeds; while it is null, doPurchase does nothing after its
     * network check.
     */
    private var goodsId: Long? = null
    private var purchaseBgAdapter: PurchaseBgAdapter? = null
    /**
     * Set just before the recharge screen opens, and read and cleared in onResume, so returning
     * from recharge triggers one purchase attempt.
     */
    private var isBackFromCharge: Boolean = false
    /**
     * Held in a field rather than in the arguments bundle, so only newInstance sets it.
     */
    private var onPurchaseListener: OnPurchaseListener? = null
    private var canBuy = true
    private var binding: VcDialogPuchaseDecorateBinding? = null

    /**
     * Each call observes a new LiveData tied to viewLifecycleOwner; spuId must be non-null here,
     * which onViewCreated checks before the first call.
     */
    fun onRefresh() {
        showLoading()
        val data = viewModel.loadGoodsDetail(spuId!!)
        data.observe(viewLifecycleOwner) {
            when(it.code) {
                // createView gives the root a fixed height; on success it switches to wrap content
                // so the sheet fits the loaded content.
                0 -> {
// 重置布局高度为包裹内容高度
                    val set = this.binding?.root?.layoutParams
                    set?.let {
                        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    set?.let {
                        it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    this.binding?.root?.layoutParams = set
                    setDecorateInfo(it.data)
                }
                else -> {
                    // On any non-zero code, the loading view gives way to the empty view, whose
                    // button hides the content and loads again.
                    binding?.vcPurchaseDecorateLoading?.visibility = View.GONE
                    binding?.vcPurchaseDecorateEmptyView?.visibility = View.VISIBLE
                    binding?.vcPurchaseDecorateEmptyView
                            ?.setButton {
                                binding?.clContent?.visibility = View.GONE
                                onRefresh()
                            }
                }
            }
        }
    }

    /**
     * Returns early on a null or empty goods list and leaves the loading view showing. Only the
     * first goods entry is used, and balance and price must be non-null because of the forced
     * unwraps. Example: balance 50 and price 80 give the recharge-then-buy button; balance 80 and
     * price 80 give the direct purchase button, because the comparison is strict.
     */
    private fun setDecorateInfo(goodDetailModel: GoodDetailModel?) {
        if (goodDetailModel?.goodsList == null || goodDetailModel.goodsList.isNullOrEmpty()) return
        this.goodsId = goodDetailModel.goodsList!![0].goodsId
        binding?.clContent?.visibility = View.VISIBLE
        binding?.decorateVp?.offscreenPageLimit = 1
        purchaseBgAdapter = PurchaseBgAdapter(this.requireActivity())
        initAdapter(goodDetailModel)
        binding?.vcPurchaseDecorateLoading?.visibility = View.GONE
        binding?.decorateName?.text = goodDetailModel.title
        binding?.decorateDesc?.text = goodDetailModel.desc
        binding?.decoratePeriod?.text = ("有效期：" + goodDetailModel.validityPeriod)
        binding?.decorateBalance?.text = ("余额 " + goodDetailModel.balance + "贝壳")
        balance = goodDetailModel.balance!!
        price = goodDetailModel.goodsList!![0].price!!
        val totalPrice = price
        binding?.decorateTotalPrice?.text = ("" + totalPrice)
        // Only an explicit false disables the button; a null canBuy takes the purchasable branch.
        if (goodDetailModel.canBuy == false) {
            canBuy = false
            binding?.decorateRight?.text = goodDetailModel.buyButtonText
            binding?.decorateRight?.background = YWResUtil.getDrawable(context,
                    R.drawable.bg_disable_surface_button_dp8)
            binding?.decorateRight?.isClickable = false
            binding?.decorateRight?.setTextColor(YWResUtil
                    .getColor(context, R.color.disabled_content))
        } else {
            canBuy = true
            binding?.decorateRight?.background = YWResUtil
                    .getDrawable(context, R.drawable.bg_primary_surface_emphasis_dp8)
            // Each branch passes the detail's confirmDialog, so when the server supplies one, the
            // click shows it first instead of acting at once.
            if (balance < price) {
                binding?.decorateRight?.text = "充值并购买"
                binding?.decorateRight?.setOnClickListener {
                    goCharge(goodDetailModel.confirmDialog)
                    EventTrackAgent.onViewClicked(it)
                }
            } else {
                binding?.decorateRight?.text = "确认购买"
                binding?.decorateRight?.setOnClickListener {
                    doPurchase(goodDetailModel.confirmDialog)
                    EventTrackAgent.onViewClicked(it)
                }
                // The button statistics are bound only in the direct-purchase branch and use the
                // same x5 JSON as the page statistics.
                StatisticsBinder.bind(binding?.decorateRight, AppStaticButtonStat(
                        "prop_show_buy", buildX5Json( spuId ?: "", source ?: "",
                        characterId ?: "", roomId ?: "")))
            }
            binding?.decorateRight?.isClickable = true
            binding?.decorateRight?.setTextColor(YWResUtil
                    .getColor(context, R.color.content_on_emphasis))
        }
    }

    /**
     * With no dialog, this checks the network, sets the return flag, and opens the recharge
     * screen. With a dialog, it shows the dialog with goldCoinAffirm false, whose confirm button
     * calls back here without a dialog.
     */
    private fun goCharge(confirmDialog: ConfirmDialog? = null) {
        if (confirmDialog == null) {
            if (!YWNetUtil.isNetworkAvailable(context)) {
                ReaderToast.makeTextWithDuration(context, "网络异常请重试", Toast.LENGTH_SHORT).show()
                return
            }
            // Must be set before the recharge screen starts, so that onResume after returning
            // finds it set.
            isBackFromCharge = true
            PayLevelActivity.start(activity, "cz003", true)
        } else {
            showConfirmDialog(confirmDialog, false)
        }
    }

    /**
     * Buys quantity 1 at the loaded price. Code 0 notifies success and closes the sheet; any other
     * code passes the message to the listener and reloads the details so balance and button state
     * reflect the server. The spinner is hidden in the observer once a result arrives.
     */
    private fun doPurchase(confirmDialog: ConfirmDialog? = null) {
        if (confirmDialog == null) {
            if (!YWNetUtil.isNetworkAvailable(context)) {
                ReaderToast.makeTextWithDuration(context, "网络异常请重试", Toast.LENGTH_SHORT).show()
                return
            }
            goodsId?.let { id ->
                val data = viewModel.purchaseProp(id, 1, price)
                data.observe(
                        viewLifecycleOwner
                ) { purchaseResult ->
                    if (purchaseResult.code == 0) {
                        onPurchaseListener?.purchaseSuccess(purchaseResult.data)
                        dismissAllowingStateLoss()
                    } else {
                        onPurchaseListener?.purchaseFailed(purchaseResult.msg)
                        onRefresh()
                    }
                    binding?.rightLoading?.hide()
                }
                binding?.rightLoading?.show()
            }
        } else {
            showConfirmDialog(confirmDialog, true)
        }
    }

    /**
     * Builds up to two preview pages: a day page, plus a dark page when darkUrl is non-empty,
     * marked 0 and 1 in the seventh argument. goodsType 7 passes the background dayUrl as the
     * fourth argument. goodsType 8 passes the bubble URL as the first argument, and other types
     * pass it as the second, both with the bubble text colors. A null bubble preview or a null
     * type gives no pages.
     */
    private fun initAdapter(goodDetailModel: GoodDetailModel) {
        val fragments = mutableListOf<PurchaseBgFragment>()
        if (goodDetailModel.goodsType != null && goodDetailModel.goodsType == 7) {
            // 背景更换
            val background = goodDetailModel.background
            background?.preview?.let { preview ->
                fragments.add(
                        PurchaseBgFragment.newInstance(null, null,
                                goodDetailModel.goodsType!!, preview.dayUrl, goodDetailModel.userAvatar,
                                goodDetailModel.characterAvatar, 0, null, null))

                if (!TextUtils.isEmpty(background.preview?.darkUrl)) {
                    fragments.add(
                            PurchaseBgFragment.newInstance(null, null,
                                    goodDetailModel.goodsType!!, background.preview?.darkUrl, goodDetailModel.userAvatar,
                                    goodDetailModel.characterAvatar, 1, null, null))
                }
            }
        } else if (goodDetailModel.bubble?.preview == null || goodDetailModel.goodsType == null) {
            // do nothing
        } else if (null != goodDetailModel.goodsType && goodDetailModel.goodsType == 8) {
            val bubble = goodDetailModel.bubble

            bubble?.preview?.let {
                fragments.add(PurchaseBgFragment.newInstance(it.dayUrl, null,
                        goodDetailModel.goodsType!!, null, goodDetailModel.userAvatar,
                        goodDetailModel.characterAvatar, 0, bubble.preview?.dayTextColor, bubble.preview?.darkTextColor))
                if (!TextUtils.isEmpty(bubble.preview?.darkUrl)) {
                    fragments.add(PurchaseBgFragment.newInstance(bubble.preview?.darkUrl, null,
                            goodDetailModel.goodsType!!, null, goodDetailModel.userAvatar,
                            goodDetailModel.characterAvatar, 1, bubble.preview?.dayTextColor, bubble.preview?.darkTextColor))
                }
            }

        } else {
            goodDetailModel.bubble?.preview?.let { bubble ->
                fragments.add(PurchaseBgFragment.newInstance(null, bubble.dayUrl,
                        goodDetailModel.goodsType!!, null, goodDetailModel.userAvatar,
                        goodDetailModel.characterAvatar, 0, goodDetailModel.bubble?.preview?.dayTextColor,
                        goodDetailModel.bubble?.preview?.darkTextColor))
                if (!TextUtils.isEmpty(goodDetailModel.bubble?.preview?.darkUrl)) {
                    fragments.add(PurchaseBgFragment.newInstance(null, goodDetailModel.bubble!!.preview!!.darkUrl,
                            goodDetailModel.goodsType!!, null, goodDetailModel.userAvatar,
                            goodDetailModel.characterAvatar, 1, goodDetailModel.bubble?.preview?.dayTextColor,
                            goodDetailModel.bubble?.preview?.darkTextColor))
                }
            }
        }

        // The pages are set on the adapter before it is attached, so the pager sees the full list
        // at once.
        purchaseBgAdapter?.setData(fragments)
        binding?.decorateVp?.adapter = purchaseBgAdapter
        binding?.decorateVp?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val itemCount: Int = purchaseBgAdapter!!.itemCount
                // With one page or none, updateIndicator hides the dot row and adds no dots, so
                // there is nothing to repaint.
                if (itemCount <= 1) return
                for (i in 0 until itemCount) {
                    // Relies on updateIndicator having added one ImageView per page, in page
                    // order, to the dot row.
                    val imageView: ImageView = binding?.llIndicator?.getChildAt(i) as ImageView
                    if (i == position) {
                        imageView.setBackgroundResource(R.drawable.vc_purchase_selected_indicator)
                    } else {
                        imageView.setBackgroundResource(R.drawable.vc_purchase_unselected_indicator)
                    }
                }
            }
        })

        updateIndicator()
    }

    /**
     * Reads the four arguments into fields; createView calls this, so spuId is ready before
     * onViewCreated checks it.
     */
    private fun initView() {
        spuId = arguments?.getString(BUNDLE_KEY_OF_SPU_ID)
        source = arguments?.getString(BUNDLE_KEY_OF_SOURCE)
        characterId = arguments?.getString(BUNDLE_KEY_OF_CHARACTER_ID)
        roomId = arguments?.getString(BUNDLE_KEY_OF_ROOM_ID)
        headIconVisible(true)
        headBodyVisible(false)
        headDividerVisible(false)
        headGravity(Gravity.CENTER)
        headTitle?.text = "购买装扮"
        // The header icon and the left button both close the sheet with state loss allowed.
        headIcon?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.onViewClicked(it)
        }
        enableDraggable(false)
        binding?.decorateLeft?.setOnClickListener {
            dismissAllowingStateLoss()
            EventTrackAgent.onViewClicked(it)
        }
        binding?.rightLoading?.setProgressBarTintColor(YWResUtil
                .getColor(context, R.color.vc_create_primary))
    }

    /**
     * goldCoinAffirm picks the action on confirm: true purchases, false recharges. Both are called
     * with no dialog, so confirming never reopens this dialog.
     */
    private fun showConfirmDialog(confirmDialog: ConfirmDialog, goldCoinAffirm: Boolean) {
        val dialog = CommonDialog.Builder(requireContext())
        dialog.setTitle(confirmDialog.title).setMessage(confirmDialog.text).setGravity(Gravity.BOTTOM)
                .setPositiveButton("确认购买") {
                    if (goldCoinAffirm) {
                        doPurchase()
                    } else {
                        goCharge()
                    }
                    EventTrackAgent.onViewClicked(it)
                }
                .setNegativeButton("取消")
        dialog.build().show()
    }

    /**
     * Makes the loading view visible, then loads and starts the shared loading animation.
     */
    private fun showLoading() {
        binding?.vcPurchaseDecorateLoading?.visibility = View.VISIBLE
        LottieUtil.playLoadingAnimation(context,
                binding?.vcPurchaseDecorateLoading)
        binding?.vcPurchaseDecorateLoading?.playAnimation()
    }

    /**
     * Rebuilds the dots from the adapter's count. Example: two pages give two dots, with the first
     * one spaced by the common_dp_4 margin and the last one without it. A count of 1 or 0 hides
     * the row. The pager is then moved to page 0 without animation.
     */
    private fun updateIndicator() {
        val itemCount: Int = purchaseBgAdapter!!.itemCount
        if (itemCount > 1) {
            binding?.llIndicator?.visibility = View.VISIBLE
            binding?.llIndicator?.removeAllViews()
            val pointSize = resources.getDimensionPixelSize(R.dimen.common_dp_4)
            for (i in 0 until itemCount) {
                val pointImage: ImageView = HookImageView(context)
                val pointParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                if (i < itemCount - 1) {
                    pointParams.rightMargin = pointSize
                }
                pointImage.layoutParams = pointParams
                if (i == itemCount - 1) {
                    pointImage.setBackgroundResource(R.drawable.vc_purchase_selected_indicator)
                } else {
                    pointImage.setBackgroundResource(R.drawable.vc_purchase_unselected_indicator)
                }
                binding?.llIndicator?.addView(pointImage)
            }
            binding?.decorateVp?.setCurrentItem(0, false)
        } else {
            binding?.llIndicator?.visibility = View.GONE
        }
    }

    /**
     * Adds page-level statistics fields; x5 is built from the same arguments as the button
     * statistics, with null values turned into empty strings.
     */
    override fun collect(dataSet: DataSet?) {
        super.collect(dataSet)
        dataSet?.put2("dt", "page")
        dataSet?.put2("pdid", "prop_page_makeup_buyer")
        dataSet?.put2("x2", "3")
        dataSet?.put2("x5", buildX5Json(spuId ?: "", source ?: "",
                characterId ?: "", roomId ?: ""))
    }

    /**
     * Callers replace nulls with empty strings before calling. On a JSONException, this logs a
     * warning and returns whatever keys were added before the failure.
     */
    private fun buildX5Json(spuId: String, source: String, characterId: String, roomId: String) : String{
        val json = JSONObject()
        try {
            json.put("spuid", spuId)
            json.put("source", source)
            json.put("character_id", characterId)
            json.put("room_id", roomId)
        } catch (e: JSONException) {
            Logger.w(TAG, "buildX5Json failed.")
        }
        return json.toString()
    }


    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and initView, which reads them
         * back.
         */
        const val BUNDLE_KEY_OF_SPU_ID = "bundle_key_of_spu_id"
        const val BUNDLE_KEY_OF_SOURCE = "bundle_key_of_source"
        const val BUNDLE_KEY_OF_CHARACTER_ID = "bundle_key_of_character_id"
        const val BUNDLE_KEY_OF_ROOM_ID = "bundle_key_of_room_id"
        val TAG = "PurchaseDecorateSheet"

        fun getTag() = TAG

        /**
         * Nullable ids are stored as given; a null spuId makes onViewCreated skip loading.
         */
        fun newInstance(spuId: String?, source: String?, characterId: String?, roomId: String?, onPurchaseListener: OnPurchaseListener): PurchaseDecorateSheet {
            return PurchaseDecorateSheet().apply {
                this.onPurchaseListener = onPurchaseListener
                val bundle = Bundle()
                bundle.putString(BUNDLE_KEY_OF_SPU_ID, spuId)
                bundle.putString(BUNDLE_KEY_OF_SOURCE, source)
                bundle.putString(BUNDLE_KEY_OF_CHARACTER_ID, characterId)
                bundle.putString(BUNDLE_KEY_OF_ROOM_ID, roomId)
                arguments = bundle
            }
        }
    }

    /**
     * The root starts at a fixed height until a successful load in onRefresh resets it to wrap
     * content. initView must run after inflation so its click listeners attach to real views.
     */
    override fun createView(parentView: FrameLayout): View? {
        binding = VcDialogPuchaseDecorateBinding.inflate(LayoutInflater.from(context),
                null, false)
        binding?.root?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                364.getDimen()
        )
        initView()
        return binding?.root
    }


    /**
     * The flag is cleared before purchasing so that later resumes do not repeat the purchase;
     * doPurchase is called without a dialog and uses the goodsId from the earlier load.
     */
    override fun onResume() {
        super.onResume()
        if (isBackFromCharge) {
            isBackFromCharge = false
            doPurchase()
        }
    }

    /**
     * Without a spu id nothing is requested; otherwise the content stays hidden until
     * setDecorateInfo shows it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (spuId == null) return
        binding?.clContent?.visibility = View.GONE
        onRefresh()
    }
}
