/*
 * Shows a bottom sheet where the user picks an AI-generated character image. On view creation it
 * reads a ChooseAIImageBean from the arguments and gives the pager adapter a group of four
 * placeholders. It then starts generation: a local image is first uploaded to get an origin URL,
 * and the view model's imageResult replaces the placeholder group with real images. The change
 * button appends another placeholder group and generates again until the adapter's item count
 * equals limitChangePhotoNum; after that it only cycles the pager. Confirm sends HD picks to the
 * crop preview activity and other picks through loadImageAndUploadCos, whose result reaches
 * mCommonImageCallback.
 */
package com.xx.reader.virtualcharacter.ui.create.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookImageView
import com.xx.reader.api.listener.IOnItemClickListener
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcDialogChooseAiImageBinding
import com.xx.reader.virtualcharacter.ui.create.activity.VCImageCropPreviewActivity
import com.xx.reader.virtualcharacter.ui.create.adapter.ChooseAIImageAdapter
import com.xx.reader.virtualcharacter.ui.create.model.bean.AIImageItem
import com.xx.reader.virtualcharacter.ui.create.model.bean.ChooseAIImageBean
import com.xx.reader.virtualcharacter.ui.create.model.bean.PicSpec
import com.xx.reader.virtualcharacter.ui.create.viewmodel.SetCharacterImageViewModel
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.ext.isContextAlive
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.widget.span.CommonTagSpan
import org.json.JSONObject

class ChooseAIImageDialogFragment: AbstractBottomSheet(), View.OnClickListener {

    companion object {
        private const val BUNDLE_BEAN = "bundle_bean"
        private const val TAG = "ChooseAIImageDialogFragment"

        /**
         * The bean travels as a parcelable argument that initView reads back. A fragment built
         * with the bare constructor therefore has a null bean, so picSpec, the change limit and
         * the generate requests are all null.
         */
        fun newInstance(bean: ChooseAIImageBean): ChooseAIImageDialogFragment {
            val fragment = ChooseAIImageDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_BEAN, bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mChooseAIImageBean: ChooseAIImageBean? = null
    /**
     * Scoped to this fragment, so imageResult and uploadResult are observed only for the dialog's
     * lifetime.
     */
    private val mViewModel: SetCharacterImageViewModel by lazy {
        ViewModelProvider(this)[SetCharacterImageViewModel::class.java]
    }
    private var chooseAIImageAdapter: ChooseAIImageAdapter? = null

    private var binding: VcDialogChooseAiImageBinding? = null
    /**
     * Stays true until the first generation result or upload failure arrives. A failure while it
     * is still true closes the dialog, because no images exist to choose from.
     */
    private var firstImageGenerateFailed = true;

    /**
     * Starts true because initView launches generation at once. changeRequestPrepare refuses new
     * requests while it is set, and the observers or the upload-failure path clear it.
     */
    private var mIsGenerateImaging = true
    /**
     * URL returned by uploading the user's image. Once set, every later generation reuses it
     * instead of uploading again.
     */
    private var mOriginImageUrl: String? = null

    /**
     * Receives the uploaded URL for non-HD picks. If it is unset when the upload succeeds, the URL
     * is dropped but the dialog still dismisses.
     */
    var mCommonImageCallback: ((String) -> Unit)? = null

    override fun createView(parentView: FrameLayout): View {
        val viewBinding = VcDialogChooseAiImageBinding.inflate(LayoutInflater.from(parentView.context))
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headBodyVisible(false)
        headDividerVisible(false)
        enableDraggable(false)
        headIconClickDismiss()
        headGravity(Gravity.CENTER)
        // Observers are registered before initView starts the first generation, so the first
        // result is not missed.
        initObserver()
        initView()

        // This runs after initView, which is where mChooseAIImageBean is loaded, so the HD check
        // sees the real picSpec.
        val headTitle = headTitle
        headTitle?.let {
            if (mChooseAIImageBean?.picSpec == PicSpec.HD.value) {
                it.text = hdTitleSpannableString(view.context)
            } else {
                it.text = "选择形象"
            }
        }

        // The x5 payload is built when the stat is collected. It copies changeX5 and adds
        // picture_link from whatever origin URL has been uploaded by then.
        StatisticsBinder.bind(binding?.confirmTv, object : AppStaticButtonStat("save") {
            override fun collect(set: DataSet?) {
                super.collect(set)

                set?.let {
                    val x5Json = JSONObject(mChooseAIImageBean?.changeX5)
                    x5Json.put("picture_link", mOriginImageUrl)
                    it.put2("x5", x5Json.toString())
                }
            }
        })
        StatisticsBinder.bind(binding?.changeTv, AppStaticButtonStat("change", mChooseAIImageBean?.changeX5))
    }

    /**
     * Page-level statistics attached to this dialog.
     */
    override fun collect(set: DataSet?) {
        set?.put2("pdid", "ai_character_image_creat_page")
        set?.put2("x2", "0")
    }

    override fun onClick(v: View?) {
        when(v) {
            binding?.changeTv ->  {
                changeClick();
            }

            binding?.confirmTv -> {
                // Null means no item has been tapped since the last change reset the selection.
                val imageUrl = chooseAIImageAdapter?.getSelectedUrl()
                if (imageUrl == null) {
                    ReaderToast.makeTextWithDuration(context, "请选择形象", Toast.LENGTH_SHORT).show()
                } else {
                    if (mChooseAIImageBean?.picSpec == PicSpec.HD.value) {
                        Logger.i(TAG, "PicSpec.HD VCImageCropPreviewActivity", true)
                        // HD picks hand the URL and propId to the crop preview activity; the
                        // dialog stays open.
                        VCImageCropPreviewActivity.start(activity, 17, imageUrl, mChooseAIImageBean?.propId)

                    } else {
                        Logger.i(TAG, "PicSpec.COMMON loadImageAndUploadCos", true)
                        // The loading view stays up until the uploadResult observer hides it,
                        // whether the upload succeeds or fails.
                        binding?.loadingView?.show()
                        mViewModel.loadImageAndUploadCos(requireContext(), imageUrl)
                    }
                }
            }

            else -> {}
        }

        // Tracks every click routed here, including views that fall into the empty branch.
        EventTrackAgent.trackView(v)
    }

    private fun changeClick() {
        Logger.i(TAG, "changeClick", true)
        var imageItem: ImageItem? = null
        // 已达更换上限时，只在已生成的图片间循环切换
        if (chooseAIImageAdapter?.getItemCount() == mChooseAIImageBean?.limitChangePhotoNum) {
            if (binding?.imagePager?.currentItem == mChooseAIImageBean?.limitChangePhotoNum?.minus(1)) {
                binding?.imagePager?.setCurrentItem(0, false)
            } else {
                binding?.imagePager?.setCurrentItem(this.binding?.imagePager?.currentItem?.plus(1) ?: 0, false)
            }
        } else {
            // Null means a generation is already running, so the click is ignored.
            if (changeRequestPrepare() == null) {
                return
            }
            // Runs after the placeholder page has been appended, so the new page gets its own dot
            // and is shown selected.
            updateIndicator()
            // Passed for the upload case only; uploadImageAndGenerateImage prefers mOriginImageUrl
            // once an earlier upload has set it.
            imageItem = mChooseAIImageBean?.imageItem
            uploadImageAndGenerateImage(imageItem)
        }
    }

    /**
     * 生图和上传之前的准备，正在生图时返回null
     */
    private fun changeRequestPrepare(): Boolean? {
        if (mIsGenerateImaging) {
            Logger.w(TAG, "正在生成图片，不可点击")
            return null
        }

        // 更换照片之后，重置已选照片和底部按钮
        binding?.confirmTv?.let {
            it.isSelected = false
            it.setTextColor(YWResUtil.getColor(context, R.color.disabled_content))
            it.setBackground(YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_disabled_surface))
        }

        // 占位，以便生成占位view
        val list = kotlin.collections.listOf(null, null, null, null)
        binding?.changeTv?.let {
            it.setBackground(YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_disabled_surface))
            it.setTextColor(YWResUtil.getColor(context, R.color.disabled_content))
            it.isClickable = false
        }

        // Appended as a placeholder group (true). The success observer later removes this last
        // group and appends the real list in its place.
        chooseAIImageAdapter?.appendGroup(list, true)
        return true
    }

    private fun hdTitleSpannableString(context: Context) : SpannableStringBuilder {
        // Characters 5 to 7 are the two-character tag after the space. CommonTagSpan draws them on
        // a background with its own size and colour.
        val builder = SpannableStringBuilder("选择形象 高清")
        builder.setSpan(
            CommonTagSpan(
                YWResUtil.getDrawable(context, R.drawable.vc_hd_text_bg),
                YWResUtil.getDimension(context, R.dimen.common_dp_10).toInt(),
                YWResUtil.getColor(context, R.color.secondary_content_on_emphasis)
            ),
            5,
            7,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return builder
    }

    private fun initObserver() {
        mViewModel.imageResult.observe(this) { result ->
            Logger.i(TAG, "imageGenerateLiveData changed $result", true)
            // Cleared on both success and failure, so the change button can issue the next
            // request.
            mIsGenerateImaging = false
            if (result.code == 0 && result.data?.imageList != null) {
                // Drops the trailing placeholder group before adding the real images, which keeps
                // the page count unchanged.
                chooseAIImageAdapter?.removeLastGroup()
                chooseAIImageAdapter?.appendGroup(result.data?.imageList, false)
                binding?.changeTv?.let {
                    it.setBackground(YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_primary_surface))
                    it.setTextColor(YWResUtil.getColor(context, R.color.primary_content))
                    it.isClickable = true
                }

                firstImageGenerateFailed = false;
            } else {
                // On failure, a null group is appended and the placeholder group is not removed
                // first.
                chooseAIImageAdapter?.appendGroup(null, false)
                binding?.changeTv?.let {
                    it.setBackground(YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_primary_surface))
                    it.setTextColor(YWResUtil.getColor(context, R.color.primary_content))
                    it.isClickable = true
                }
                ReaderToast.makeTextWithDuration(context, result.msg, Toast.LENGTH_SHORT).show()
                // Only a failure of the very first generation closes the dialog; later failures
                // just show the toast.
                if (firstImageGenerateFailed) {
                    dismiss()
                }
                firstImageGenerateFailed = false;
            }
        }

        mViewModel.uploadResult.observe(this) {
            Logger.i(TAG, "aiImageUploadLiveData $it", true)
            binding?.loadingView?.hide()

            // A null URL means the upload failed. The dialog stays open so the user can confirm
            // again.
            if (it != null) {
                mCommonImageCallback?.invoke(it)
                dismiss()
            } else {
                ReaderToast.makeTextWithDuration(
                    context,
                    getString(R.string.net_error_toast),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun initView() {
        // The bean is read here rather than in onCreate, so everything that depends on it must run
        // after initView.
        mChooseAIImageBean = arguments?.getParcelable<ChooseAIImageBean>(BUNDLE_BEAN)

        binding?.changeTv?.setOnClickListener(this)
        binding?.confirmTv?.setOnClickListener(this)

        chooseAIImageAdapter = ChooseAIImageAdapter(mChooseAIImageBean?.picSpec)
        // Any tap enables the confirm button's style. The chosen URL itself is read from the
        // adapter only when confirm is clicked.
        chooseAIImageAdapter?.itemClickListener = (object : IOnItemClickListener<AIImageItem> {
            override fun onItemClick(data: AIImageItem?) {
                binding?.confirmTv?.let {
                    it.isSelected = true
                    it.setTextColor(YWResUtil.getColor(context, R.color.primary_content_on_emphasis))
                    it.setBackground(YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_primary_surface_emphasis))
                }
            }
        })
        chooseAIImageAdapter?.attachViewPager(binding?.imagePager)
        // The change button starts disabled and is re-enabled only when the first generation
        // finishes or its upload fails.
        binding?.imagePager?.adapter = chooseAIImageAdapter
        binding?.changeTv?.let {
            it?.setBackground(YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_disabled_surface))
            it?.setTextColor(YWResUtil.getColor(context, R.color.neutral_content_medium_p48))
            it?.isClickable = false
        }
        // 初始化占位，以便生成占位item
        chooseAIImageAdapter?.appendGroup(kotlin.collections.listOf(null, null, null, null), true)

        // Recolours the dots only when there is more than one page, which is when updateIndicator
        // has built one dot per page. Each child of indicatorLayout is cast to ImageView.
        binding?.imagePager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val itemCount = chooseAIImageAdapter!!.itemCount
                if (itemCount > 1) {
                    for (i in 0 until itemCount) {
                        val indicator = binding?.indicatorLayout?.getChildAt(i) as ImageView
                        if (i == position) {
                            indicator.setBackgroundResource(R.drawable.vc_selected_indicator)
                        } else {
                            indicator.setBackgroundResource(R.drawable.vc_unselected_indicator)
                        }
                    }

                }
            }
        })

        // mIsGenerateImaging is already true from its initializer, so change clicks are blocked
        // until this first request resolves.
        uploadImageAndGenerateImage(mChooseAIImageBean?.imageItem)
    }

    private fun updateIndicator() {
        // Rebuilds every dot from scratch, marks the last one selected and jumps to the newest
        // page. For example, with 3 pages, dots 0 and 1 are unselected, dot 2 is selected and the
        // pager moves to page 2. A single page leaves the indicator and the pager untouched.
        val itemCount: Int = chooseAIImageAdapter!!.itemCount
        if (itemCount > 1) {
            binding?.indicatorLayout?.removeAllViews()

            val space = resources.getDimensionPixelSize(R.dimen.common_dp_8)
            for (i in 0 until itemCount) {
                val view: ImageView = HookImageView(getContext())
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = space
                view.layoutParams = layoutParams
                if (i == itemCount - 1) {
                    view.setBackgroundResource(R.drawable.vc_selected_indicator)
                } else {
                    view.setBackgroundResource(R.drawable.vc_unselected_indicator)
                }
                binding?.indicatorLayout?.addView(view)
            }

            binding?.imagePager?.setCurrentItem(itemCount - 1, false)
        }
    }

    private fun uploadImageAndGenerateImage(item: ImageItem?) {
        Logger.i(TAG, "uploadImageAndGenerateImage $item", true)
        // Set before any request path. It is cleared by the imageResult observer or by the
        // upload-failure branch.
        mIsGenerateImaging = true
        // 有原图走生图
        if (mOriginImageUrl != null) {
            mViewModel.generateImage(mChooseAIImageBean?.convertImageGenerateReq(mOriginImageUrl!!))
            return
        }

        // With no local image path, the request is built from the bean alone.
        if (item == null || item.path.isNullOrEmpty()) {
            mViewModel.generateImage(mChooseAIImageBean?.convertImageGenerateReq())
        } else {
            mViewModel.uploadImage(requireContext(), item) { s: String? ->
                if (s != null) {
                    // Cached so that later change clicks skip the upload and go straight to
                    // generation.
                    mOriginImageUrl = s
                    mViewModel.generateImage(mChooseAIImageBean?.convertImageGenerateReq(s))
                } else {
                    // The failure branch switches to the UI thread and checks that the context is
                    // still alive before touching any views.
                    activity?.runOnUiThread {
                        if (context?.isContextAlive() != true) {
                            return@runOnUiThread
                        }
                        mIsGenerateImaging = false
                        binding?.changeTv?.let {
                            it.setBackground(YWResUtil.getDrawable(context, R.drawable.shape_round_solid_r8_primary_surface))
                            it.setTextColor(YWResUtil.getColor(context, R.color.primary_content))
                            it.isClickable = true
                        }
                        // Mirrors the imageResult failure path: the button is re-enabled, a null
                        // group is appended, and the dialog closes only if this was the first
                        // attempt.
                        chooseAIImageAdapter?.appendGroup(null, false)
                        ReaderToast.makeTextWithDuration(
                            context,
                            context?.getString(R.string.net_error_toast),
                            Toast.LENGTH_SHORT
                        ).show()
                        if (firstImageGenerateFailed) {
                            dismiss()
                        }
                        firstImageGenerateFailed = false
                    }
                }
            }
        }
    }
}
