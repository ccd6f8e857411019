/*
 * Lets the user describe a character image by gender, style, free text and an optional cropped
 * reference picture, then passes these to an AI image dialog and returns the resulting URLs to the
 * caller as an activity result. Style lists and random descriptions both arrive through the view
 * model's textResult LiveData, told apart by their type field. The chosen resolution lives in
 * picSpec, which also keys the reference images, so each resolution keeps its own picture.
 * Confirming goes straight to the dialog when setting the user's own image or for common creation;
 * otherwise it first queries prop info and may route through a prop detail or purchase sheet. In
 * create mode the description is saved as a draft on stop, and a back press returns a cancelled
 * result saying whether the text changed.
 */
package com.xx.reader.virtualcharacter.ui.create.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.qq.reader.common.config.CommonConstant
import com.qq.reader.common.imagepicker.ImagePicker
import com.qq.reader.common.imagepicker.bean.ImageItem
import com.qq.reader.common.permission.IDismissCallback
import com.qq.reader.common.permission.PermissionJumpCompat
import com.qq.reader.common.permission.PermissionUtil
import com.qq.reader.common.permission.PermissionUtils
import com.qq.reader.common.permission.ReqPermissionRecord
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.common.stat.spider.AppStaticUtils
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.api.bean.PurchaseGoodResult
import com.xx.reader.api.listener.OnPurchaseListener
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.databinding.VcActivitySetCharacterImageBinding
import com.xx.reader.virtualcharacter.ui.create.ImagePropHelper
import com.xx.reader.virtualcharacter.ui.create.VCCreateManager
import com.xx.reader.virtualcharacter.ui.create.adapter.ImageStyleAdapter
import com.xx.reader.virtualcharacter.ui.create.fragment.ChooseAIImageDialogFragment
import com.xx.reader.virtualcharacter.ui.create.model.bean.ChooseAIImageBean
import com.xx.reader.virtualcharacter.ui.create.model.bean.Gender
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageStyle
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageStyleWrap
import com.xx.reader.virtualcharacter.ui.create.model.bean.PicSpec
import com.xx.reader.virtualcharacter.ui.create.model.bean.SetImageBean
import com.xx.reader.virtualcharacter.ui.create.model.bean.TextType
import com.xx.reader.virtualcharacter.ui.create.viewmodel.SetCharacterImageViewModel
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.dp2px
import com.ixlefen.baseutil.ext.getCheckedTagValue
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.baseutil.ext.hasCheckedRadio
import com.ixlefen.baseutil.ext.isTextEmpty
import com.ixlefen.baseutil.ext.isTextNotEmpty
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import com.ixlefen.dreamer.common.ui.widget.CropImageView
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.prop.api.IPropApi
import com.ixlefen.dreamer.widget.recyclerview.LinearSpaceItemDeco

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

class SetCharacterImageActivity : ReaderBaseActivity(), View.OnClickListener,
    ImagePicker.OnSelectedReceiver {
    /**
     * Log tag used by every Logger call in this activity.
     */
    private val tag = SetCharacterImageActivity::class.java.simpleName

    private lateinit var binding: VcActivitySetCharacterImageBinding

    /**
     * Created on first access and scoped to this activity, so later calls return the same view
     * model and its textResult LiveData.
     */
    private val viewModel by lazy { ViewModelProvider(this)[SetCharacterImageViewModel::class.java] }

    /**
     * Arguments read from the "extra_bean" extra in initView; null when the caller passed none,
     * which isCreateMode treats as create mode.
     */
    private var setImageBean: SetImageBean? = null

    /**
     * Type of the most recent generateText request; on a failed response the observer reads it to
     * decide whether to close the screen.
     */
    private var textType: TextType? = null

    /**
     * Per-gender style groups from the IMAGE_STYLE response; null until that response arrives, and
     * updateImageStyleList yields an empty list while it is null.
     */
    private var imageStyleWraps: ArrayList<ImageStyleWrap>? = null

    /**
     * Description draft loaded in initView (create mode only); the result extras compare the
     * current text against it to report whether the description was edited.
     */
    private var savedImageDesc: String = ""

    private val permissionRecord = ReqPermissionRecord()

    /**
     * Starts empty; updateImageStyleList fills it once the style response arrives and whenever the
     * gender changes.
     */
    private val styleAdapter by lazy {
        ImageStyleAdapter(arrayListOf())
    }

    /**
     * Last text put into the description field by generation or draft restore; the random button
     * compares it with the field to see whether the user has typed over it.
     */
    private var lastGeneratedText: String? = null

    // 按清晰度（PicSpec 值）保存的参考图片
    private val selectedImages = HashMap<Int, ImageItem>()

    /**
     * Starts as NONE, so the first isCommonCreation check in initPicSpecViews treats create mode
     * as common; setPicSpec then only ever stores COMMON or HD.
     */
    private var picSpec = PicSpec.NONE.value

    /**
     * Passed to the AI image dialog; keeps this default until an IMAGE_STYLE response overwrites
     * it with limitChangePhotoNum.
     */
    private var changePhotoLimit = 5

    /**
     * Holds the prop wrappers from queryImagePropInfo; showPropDialog and the tip view in
     * refreshUi read whatever was last stored.
     */
    private val propHelper by lazy {
        ImagePropHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VcActivitySetCharacterImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The observer is registered before initView sends the first generateText request.
        observeGeneratedText()
        initListeners()
        initView()

        // Runs after initView, so setImageBean is already read and its fromType goes into the page
        // stat.
        StatisticsBinder.bindPage(
            this,
            AppStaticPageStat("ai_character_image_creat_page",
                AppStaticUtils.buildX5Json(
                    "from_type",
                    setImageBean?.fromType?.toString()
                )
            )
        )
        StatisticsBinder.bind(binding.tvRandomGeneration, AppStaticButtonStat("description_random"))
        // Collects the x5 payload at click time, so it reflects the gender, style, text and
        // picture chosen at that moment.
        StatisticsBinder.bind(binding.tvConfirm, object : AppStaticButtonStat("generate") {
            override fun collect(dataSet: DataSet?) {
                super.collect(dataSet)
                dataSet?.put2("x5", buildStatParams())
            }
        })
    }

    override fun onUserInteraction() {
        // Reports each user touch to the call monitor before the normal handling.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    private fun initListeners() {
        binding.ivClose.setOnClickListener(this)
        binding.tvRandomGeneration.setOnClickListener(this)
        binding.ivReferenceImage.setOnClickListener(this)
        binding.ivDeleteReferenceImage.setOnClickListener(this)
        binding.tvConfirm.setOnClickListener(this)
        // A gender change rebuilds the style list for that gender (which resets the selection to
        // the first style) and rechecks the confirm button.
        binding.rgGender.setOnCheckedChangeListener { group, checkId ->
            updateGenerateButton()
            updateImageStyleList()
            EventTrackAgent.onRadioGroupCheckChanged(group, checkId)
        }
        styleAdapter.setOnItemClickListener(object : ImageStyleAdapter.OnItemClickListener<ImageStyle> {
            override fun onItemClick(item: ImageStyle?, selectedIndex: Int) {
                // Style choice is blocked until a gender is picked, because the list shown without
                // a gender is only a preview of the male styles.
                if (!binding.rgGender.hasCheckedRadio()) {
                    showToast("请先选择性别")
                    return
                }
                styleAdapter.setSelectedIndex(selectedIndex)
                updateGenerateButton()
            }
        })
        binding.etImageDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Re-evaluates the confirm button on every edit, since an empty description is only
            // allowed when a reference picture exists.
            override fun afterTextChanged(s: Editable?) {
                updateGenerateButton()
            }
        })
    }

    private fun initView() {
        val bean = intent.extras?.getParcelable<SetImageBean>("extra_bean")
        // A null gender counts as 0 and passes the check, then falls to the else branch and checks
        // the genderless button; a negative gender leaves every radio unchecked.
        if (bean != null && (bean.gender ?: 0) >= 0) {
            binding.rgGender.check(
                when (bean.gender) {
                    Gender.MALE.ordinal -> R.id.rb_male
                    Gender.FEMALE.ordinal -> R.id.rb_female
                    else -> R.id.rb_genderless
                }
            )
        }
        // Must be stored before updateImagePreview and initPicSpecViews, which read it through
        // isCreateMode, isCommonCreation and refreshUi.
        this.setImageBean = bean
        updateImagePreview()
        initPicSpecViews()

        binding.imageStyleRv.run {
            layoutManager =
                LinearLayoutManager(this@SetCharacterImageActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                LinearSpaceItemDeco(
                    0,
                    dp2px(8),
                    dp2px(16),
                    0
                )
            )
            adapter = styleAdapter
        }
        // Only new characters restore the description draft that onStop saved; edit and
        // set-my-image screens start from an empty field.
        if (isCreateMode()) {
            savedImageDesc = VCLocalConfig.getImageDescDraft()
            if (savedImageDesc.isNotEmpty()) {
                // Counting the restored draft as generated text lets the random button overwrite
                // it without asking for confirmation.
                lastGeneratedText = savedImageDesc
                binding.etImageDesc.setTextAndMoveCursorToEnd(savedImageDesc)
            }
        }
        // Records the request type before sending it, so a failure of this first style load makes
        // the observer close the screen.
        textType = TextType.IMAGE_STYLE
        viewModel.generateText(TextType.IMAGE_STYLE)
        // The content stays hidden behind the loading animation until the first textResult
        // arrives, whatever its outcome.
        showLoading()

        if (setImageBean?.isSetMyImage != true) {
            // Prop info is fetched up front for every flow except setting the user's own image, so
            // the resolution and tip can follow what the props allow.
            viewModel.queryImagePropInfo(
                setImageBean?.characterId?.toString(),
                0
            ).observe(this) {
                if (it.code == 0 && it.data != null) {
                    propHelper.setWrappers(it.data)
                    // The elvis applies to the whole if-expression: an assigned spec is used when
                    // isAssignPicSpec is set, otherwise propHelper's choice, and COMMON when
                    // either gives null.
                    setPicSpec(
                        if (setImageBean?.isAssignPicSpec == true) {
                            setImageBean?.assignPicSpec
                        } else {
                            propHelper.resolvePicSpec()
                        } ?: PicSpec.COMMON.value
                    )
                }
            }
        }
    }

    private fun initPicSpecViews() {
        val bean = setImageBean
        // Setting the user's own image hides the resolution choice, and picSpec stays NONE.
        if (bean != null && bean.isSetMyImage) {
            binding.llPicSpec.visibility = View.GONE
        } else {
            binding.llPicSpec.visibility = View.VISIBLE
            // In create mode picSpec is still NONE here, so isCommonCreation is true and COMMON is
            // chosen; in edit mode the assigned spec is used, or COMMON when it is null.
            setPicSpec(
                if (isCommonCreation()) {
                    PicSpec.COMMON.value
                } else {
                    setImageBean?.assignPicSpec
                } ?: PicSpec.COMMON.value
            )
            binding.llCommonPic.setOnClickListener { v ->
                if (v.isSelected) {
                    EventTrackAgent.trackView(v)
                    return@setOnClickListener
                }
                setPicSpec(PicSpec.COMMON.value)
                EventTrackAgent.trackView(v)
            }
            binding.llHdPic.setOnClickListener { v ->
                if (v.isSelected) {
                    EventTrackAgent.trackView(v)
                    return@setOnClickListener
                }
                setPicSpec(PicSpec.HD.value)
                EventTrackAgent.trackView(v)
            }
        }
    }

    private fun observeGeneratedText() {
        viewModel.textResult.observe(this) {
            hideLoading()
            if (it.code == 0 && it.data != null) {
                // Both generation types share this observer; the type field in the response
                // decides whether it carries a random description or the style lists.
                val data = it.data!!
                if (data.type == TextType.IMAGE_DESC.value) {
                    lastGeneratedText = data.text
                    binding.etImageDesc.setTextAndMoveCursorToEnd(data.text)
                } else if (data.type == TextType.IMAGE_STYLE.value) {
                    binding.etImageDesc.hint = data.defaultImageSettingText
                    // Besides the styles, this response supplies the placeholder hint, the photo
                    // change limit passed to the dialog, and the max count set on VCCreateManager.
                    changePhotoLimit = data.limitChangePhotoNum
                    imageStyleWraps = data.allStyleList
                    VCCreateManager.instance.setMaxCount(data.hdImageCutVerticalLocation)
                    // The screen cannot work without styles, so an empty list closes it and shows
                    // a toast.
                    if (data.allStyleList.isNullOrEmpty()) {
                        finish()
                        ReaderToast.makeTextWithDuration(
                            context,
                            "加载异常，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        updateImageStyleList()
                    }
                }
            } else {
                ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
                // Only a failed style load closes the screen; a failed random description just
                // shows the message and leaves the current text in place.
                if (textType != null && textType!!.value == TextType.IMAGE_STYLE.value) {
                    finish()
                }
            }
        }
    }

    /**
     * Builds the x5 JSON for the generate stat and the dialog bean: gender falls back to -1 when
     * none is checked, prompt and picture are 1 or 0 flags, and size is "1" only for HD.
     */
    private fun buildStatParams(): String {
        val style = styleAdapter.getSelectedStyle()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("from_type", setImageBean?.fromType)
            jsonObject.put("style_id", style?.styleId)
            jsonObject.put("style_name", style?.styleName)
            jsonObject.put("gender", binding.rgGender.getCheckedTagValue() ?: -1)
            jsonObject.put("prompt", if (binding.etImageDesc.isTextNotEmpty()) 1 else 0)
            jsonObject.put("picture", if (selectedImages[picSpec] == null) 0 else 1)
            jsonObject.put("size", if (picSpec == PicSpec.HD.value) "1" else "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * True for new characters on any resolution other than HD; edit and set-my-image flows always
     * return false.
     */
    private fun isCommonCreation(): Boolean { // 是普通创建
        return isCreateMode() && picSpec != PicSpec.HD.value
    }

    private fun isCreateMode(): Boolean {
        // A null bean counts as create mode, because both comparisons with true then fail.
        return setImageBean?.isSetMyImage != true && setImageBean?.isEditCharacter != true
    }

    private fun openImagePicker() {
        ImagePicker.getInstance()
            .setContext(this)
            .setMultiMode(false)
            .setSelectLimit(1)
            .setShowCamera(false)
            .setCrop(true)
            .setStyle(CropImageView.Style.RECTANGLE)
            .setSaveRectangle(true)
            .setShowOriginal(false)
            .apply {
                if (picSpec == PicSpec.HD.value) {
                    setFocusWidth(YWDeviceUtil.getScreenWidth())
                    // The focus box keeps the same ratio as the 640 by 853 output; for example a
                    // 1080-pixel-wide screen gives a 1080 by 1440 crop frame.
                    setFocusHeight((YWDeviceUtil.getScreenWidth() * 1.3333334f).toInt())
                    setOutputWidth(640)
                    setOutputHeight(853)
                } else {
                    // Common resolution uses a square crop frame and a 480 by 480 output.
                    setFocusWidth(CommonConstant.displayWidth)
                    setFocusHeight(CommonConstant.displayWidth)
                    setOutputWidth(480)
                    setOutputHeight(480)
                }
            }.startPick(this, ArrayList())
    }

    override fun onSelected(selectedItems: ArrayList<ImageItem>?, itemPosition: Int) {
        // Only the first picked image is kept, stored under the current picSpec so that switching
        // resolution keeps each side's picture apart; an empty or null list changes nothing.
        selectedItems?.getOrNull(0)?.let {
            selectedImages[picSpec] = it
            // Sets the compression target for the new image to match the current resolution before
            // the preview and button are refreshed.
            updateSelectedImageTargetSize()
            updateGenerateButton()
            updateImagePreview()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.ivClose -> onBackPressed()
            binding.tvRandomGeneration -> {
                // A field that still matches the last generated text (or is empty when nothing was
                // generated) is overwritten without asking; for example, after generating "a" and
                // editing it to "ab", the confirm dialog is shown first.
                if ((lastGeneratedText ?: "") == binding.etImageDesc.getTrimmedText()) {
                    requestGeneratedDesc()
                } else {
                    showRandomConfirmDialog()
                }
            }
            // Opens the picker directly when storage access is granted, otherwise goes through the
            // permission dialog.
            binding.ivReferenceImage -> requestAlbumPermission(true)
            binding.ivDeleteReferenceImage -> clearSelectedImage()
            binding.tvConfirm -> {
                // Shows a toast naming the first missing input and blocks generation.
                if (!checkInputValid(true)) {
                    EventTrackAgent.trackView(v)
                    return
                }
                when {
                    setImageBean?.isSetMyImage == true -> {
                        Logger.i(tag, "set my image, showChooseAIImageDialog")
                        showChooseAIImageDialog(null)
                    }

                    isCommonCreation() -> { // 是普通创建，展示形象生成弹窗
                        Logger.i(tag, "create common character showChooseAIImageDialog", true)
                        showChooseAIImageDialog(null)
                    }

                    else -> { // 高清图
                        Logger.i(tag, "PicSpec.HD checkPropInfo", true)
                        checkPropInfo()
                    }
                }
            }
        }
        // Every click is tracked, including the close and picker clicks handled above.
        EventTrackAgent.trackView(v)
    }

    /**
     * Fetches prop info again on each confirm before choosing a dialog, with the overlay shown for
     * the duration of the request.
     */
    private fun checkPropInfo() {
        binding.flLoading.show()
        viewModel.queryImagePropInfo(
            setImageBean?.characterId?.toString(),
            0
        ).observe(this) { res ->
            binding.flLoading.hide()
            // A failed query shows the server message and stops the HD flow, with no dialog
            // opened.
            if (res.code == 0 && res.data != null) {
                propHelper.setWrappers(res.data)
                showPropDialog()
            } else {
                Logger.e(tag, "queryImagePropInfo error = ${res.msg}", true)
                ReaderToast.makeTextWithDuration(
                    context,
                    res.msg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun showPropDialog() {
        if (!propHelper.hasWrappers()) {
            Logger.w(tag, "showPropDialog existData is false")
            return
        }
        // Uses the wrapper for the current resolution; without one, nothing happens.
        val wrapper = propHelper.getWrapper(picSpec) ?: return
        // A privilege needs no prop, so generation opens with a null prop id.
        if (wrapper.existPrivilege()) {
            Logger.i(tag, "existPrivilege", true)
            showChooseAIImageDialog(null)
        } else {
            val suit = wrapper.item
            if (suit?.haveProp() == true) {
                Logger.i(tag, "existProp ${suit.propId}", true)
                // A prop already flagged in VCCreateManager opens generation directly; otherwise
                // its detail sheet is shown once and its confirm callback flags it before opening
                // generation.
                if (VCCreateManager.instance.isFlagged(suit.propId)) {
                    showChooseAIImageDialog(suit.propId)
                } else {
                    val propType = if (picSpec == PicSpec.HD.value) { 2 } else { 3 }
                    Logger.i(tag, "show GoodDetailSheet", true)
                    val model = suit.convertPropModel(propType)
                    YWRouter.getService(IPropApi::class.java).showGoodDetailSheet(
                        this,
                        model,
                        "setimg",
                        null,
                        null
                    ) {
                        VCCreateManager.instance.addFlag(model.propId)
                        showChooseAIImageDialog(model.propId)
                    }
                }
            } else {
                // Without an owned prop, a purchase sheet is shown; only a successful purchase
                // opens generation.
                Logger.i(tag, "purchaseProp ${suit?.spuId}", true)
                YWRouter.getService(IPropApi::class.java)
                    .showPurchasePropSheet(
                        this,
                        suit?.spuId?.toString(),
                        1,
                        "setimg",
                        null,
                        null,
                        object : OnPurchaseListener {
                            override fun purchaseFailed(msg: String?) {
                                ReaderToast.makeTextWithDuration(context, msg, Toast.LENGTH_SHORT)
                                    .show()
                            }

                            override fun purchaseSuccess(result: PurchaseGoodResult?) {
                                // The first prop id of the purchase is flagged and passed on; when
                                // the result has no ids, null is used.
                                val firstPropId = result?.propIdList?.getOrNull(0)
                                VCCreateManager.instance.addFlag(firstPropId)
                                showChooseAIImageDialog(firstPropId)
                            }
                        })
            }
        }
    }

    private fun showChooseAIImageDialog(propId: String?) {
        // Snapshots the current inputs: trimmed text, the reference image for the current
        // resolution, gender or -1, the photo limit, the style id, stat params, resolution and
        // prop id.
        val chooseAIImageBean = ChooseAIImageBean(
            binding.etImageDesc.getTrimmedText(),
            selectedImages[picSpec],
            binding.rgGender.getCheckedTagValue() ?: -1,
            changePhotoLimit,
            styleAdapter.getSelectedStyle()?.styleId,
            buildStatParams(),
            picSpec,
            propId
        )
        val fragment = ChooseAIImageDialogFragment.newInstance(chooseAIImageBean)
        // The dialog's common image callback finishes this screen with only the normal URL; the HD
        // URL reaches the caller only through onActivityResult.
        fragment.mCommonImageCallback = { imageUrl ->
            finishWithResult(imageUrl, null, propId)
        }
        fragment.show(supportFragmentManager, "ChooseAIImageDialogFragment")
    }

    /**
     * Builds the RESULT_OK intent and closes the screen; the set-my-image flow passes back the
     * caller's JS callback name, while the other flows report whether the description differs from
     * the draft loaded at start.
     */
    private fun finishWithResult(imageUrl: String?, hdImageUrl: String?, propId: String?) {
        val intent = Intent()
        intent.putExtra(EXTRA_AI_HD_PIC_URL, hdImageUrl)
        intent.putExtra(EXTRA_PROP_ID, propId)
        intent.putExtra(EXTRA_AI_PIC_URL, imageUrl)
        intent.putExtra(EXTRA_GENDER, binding.rgGender.getCheckedTagValue())
        intent.putExtra(EXTRA_IMAGE_STYLE, styleAdapter.getSelectedStyle()?.styleName)
        if (setImageBean?.isSetMyImage == true) {
            intent.putExtra("extra_js_callback_method", setImageBean?.jsCallbackMethod)
        } else {
            val format = savedImageDesc != binding.etImageDesc.getTrimmedText()
            intent.putExtra(EXTRA_EDIT_IMAGE_DESC, format)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // In create mode even a cancel carries the edited-description flag and gender, so the
        // caller can keep them; the other flows just close.
        if (isCreateMode()) {
            val intent = Intent()
            val format = savedImageDesc != binding.etImageDesc.getTrimmedText()
            intent.putExtra(EXTRA_EDIT_IMAGE_DESC, format)
            intent.putExtra(EXTRA_GENDER, binding.rgGender.getCheckedTagValue())
            setResult(Activity.RESULT_CANCELED, intent)
        }
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Saves the trimmed description whenever the screen stops in create mode, which initView
        // restores on the next create.
        if (isCreateMode()) {
            VCLocalConfig.setImageDescDraft(binding.etImageDesc.getTrimmedText())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards a successful result for REQUEST_CODE_AI_CROP_PREVIEW, including its HD URL and
        // prop id, as this screen's own result.
        if (requestCode == REQUEST_CODE_AI_CROP_PREVIEW && resultCode == RESULT_OK && data != null) {
            val imageUrl = data.getStringExtra(EXTRA_AI_PIC_URL)
            val hdImageUrl = data.getStringExtra(EXTRA_AI_HD_PIC_URL)
            val propId = data.getStringExtra(EXTRA_PROP_ID)
            Logger.i(
                tag,
                "onActivityResult: imageUrl = $imageUrl, hdImageUrl = $hdImageUrl , propId = $propId"
            )
            finishWithResult(imageUrl, hdImageUrl, propId)
        }
    }

    private fun updateGenerateButton() {
        // The selected state only marks the button as ready; a click still runs checkInputValid
        // with toasts on.
        binding.tvConfirm.isSelected = checkInputValid(false)
    }

    /**
     * Checks in order gender, style, then text or picture, and stops at the first failure, so a
     * toast names only one missing input.
     */
    private fun checkInputValid(showToast: Boolean): Boolean {
        if (!binding.rgGender.hasCheckedRadio()) {
            showToast("请先选择性别", showToast)
            return false
        }
        if (styleAdapter.getSelectedStyle() == null) {
            showToast("请先选择生成风格", showToast)
            return false
        }
        // The reference picture only counts for the current resolution; an image picked under the
        // other resolution does not satisfy this check.
        if (binding.etImageDesc.isTextEmpty() && selectedImages[picSpec] == null) {
            showToast("请填写形象描述或上传参考图片", showToast)
            return false
        }
        return true
    }

    private fun showToast(message: String, show: Boolean = true) {
        if (!show) {
            return
        }
        ReaderToast.makeTextWithDuration(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun updateImageStyleList() {
        // Without a checked gender the male styles are shown with no selection (-1); with a gender
        // its own list is shown and the first style is selected.
        val selectedGender = binding.rgGender.getCheckedTagValue() ?: -1
        val styleGender = if (selectedGender >= 0) selectedGender else Gender.MALE.ordinal
        val selectedStylePosition = if (selectedGender >= 0) 0 else -1
        Logger.i(
            tag,
            "updateImageStyleList selectedGender=$selectedGender, styleGender=$styleGender, selectedStylePosition=$selectedStylePosition",
            true
        )
        // Uses the first wrap whose genderType matches; a missing match or a null list gives an
        // empty style list.
        val imageStyle: List<ImageStyle> = imageStyleWraps?.let {
            it.filter { it.genderType == styleGender }.getOrNull(0)?.styleDetailList ?: emptyList()
        } ?: emptyList()
        styleAdapter.updateStyles(
            imageList = imageStyle,
            selectedIndex = selectedStylePosition,
            genderType = styleGender,
            fromType = setImageBean?.fromType ?: 0
        )
        updateGenerateButton()
    }

    /**
     * Only the write permission is checked, but both storage permissions are requested when it is
     * missing; returns true only when the picker was opened at once.
     */
    private fun requestAlbumPermission(openPicker: Boolean): Boolean {
        val permission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val requestPermissionList = arrayListOf<String>()
        if (PackageManager.PERMISSION_GRANTED != permission) {
            requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        val isRequestPermission = requestPermissionList.size > 0
        if (isRequestPermission) {
            // Marks the request time so permissionRecord can judge repeat denials in
            // onRequestPermissionsResult.
            permissionRecord.recordRequestTime()
            PermissionUtils.showPermissionDialog(this, "COMMENT", object : IDismissCallback {
                // The system request is sent only after the custom explanation dialog is
                // dismissed, with the request code that onRequestPermissionsResult checks for.
                override fun afterDismissCustomDialog() {
                    ActivityCompat.requestPermissions(
                        this@SetCharacterImageActivity,
                        requestPermissionList.toTypedArray(),
                        112
                    )
                }
            }, openPicker)
        } else {
            openImagePicker()
        }
        return !isRequestPermission
    }

    private fun showRandomConfirmDialog() {
        CommonDialog.Builder(this)
            .setPositiveButton("继续随机生成") { v ->
                requestGeneratedDesc()
                EventTrackAgent.trackView(v)
            }
            .setNegativeButton("取消")
            .setTitle("已有编辑文本，是否继续随机生成？")
            .setMessage("我们注意到你已在文本框内输入了一些内容，随机生成操作将会覆盖它们，是否继续？")
            .setGravity(Gravity.BOTTOM)
            .create()
            .show()
    }

    private fun requestGeneratedDesc() {
        // Set before the request so that a failed description request does not close the screen.
        textType = TextType.IMAGE_DESC
        // 参考图生图：描述随机不带入参考图
        // 文生图: 描述随机就按照当前的类型和风格来
        viewModel.generateText(
            TextType.IMAGE_DESC,
            binding.rgGender.getCheckedTagValue(),
            styleAdapter.getSelectedStyle()?.styleId
        )
    }

    private fun updateImagePreview() {
        // Shows the image for the current resolution, or the upload placeholder with the delete
        // and re-upload buttons hidden when there is none.
        val data = selectedImages[picSpec]
        if (data != null) {
            YWImageLoader.displayImageSized(binding.ivReferenceImage, data.path)
            binding.ivDeleteReferenceImage.visibility = View.VISIBLE
            binding.ivReuploadImage.visibility = View.VISIBLE
        } else {
            binding.ivReferenceImage.setImageResource(R.drawable.vc_upload_image_bg)
            binding.ivDeleteReferenceImage.visibility = View.GONE
            binding.ivReuploadImage.visibility = View.GONE
        }
    }

    private fun clearSelectedImage() {
        // Only the current resolution's image is removed; the image for the other resolution
        // stays.
        if (selectedImages.containsKey(picSpec)) {
            selectedImages.remove(picSpec)
        }
        updateGenerateButton()
        updateImagePreview()
    }

    private fun setPicSpec(picSpecValue: Int) {
        // Any value other than HD, including NONE or an unknown number, becomes COMMON.
        if (picSpecValue == PicSpec.HD.value) {
            binding.llCommonPic.isSelected = false
            binding.llHdPic.isSelected = true
            picSpec = PicSpec.HD.value
        } else {
            binding.llCommonPic.isSelected = true
            binding.llHdPic.isSelected = false
            picSpec = PicSpec.COMMON.value
        }
        // Every resolution switch refreshes the label, image size, button state, preview and prop
        // tip together.
        refreshUi()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUi() {
        // When the bean says an image already exists, the button label gets a prefix.
        val prefix = if (setImageBean?.existImage == true) "重新" else ""
        // True for common creation and for setting the user's own image; false for HD creation and
        // for editing, which selects the tip that updateTipView shows.
        val isCommonCreation = if (!isCommonCreation()) setImageBean?.isSetMyImage == true else true
        if (picSpec == PicSpec.HD.value) {
            binding.tvConfirm.text = "${prefix}生成高清形象"
        } else {
            binding.tvConfirm.text = "${prefix}生成形象"
        }
        updateSelectedImageTargetSize()
        updateGenerateButton()
        updateImagePreview()
        propHelper.updateTipView(binding.tvPropHint, picSpec, isCommonCreation)
    }

    private fun updateSelectedImageTargetSize() {
        // Has no effect when no image exists for the current resolution; otherwise the compression
        // size matches the picker output for that resolution.
        val selectedImage = selectedImages[picSpec]
        selectedImage?.let {
            Logger.i(tag, "updateSelectedImageTargetSize: picSpec $picSpec")
            if (picSpec == PicSpec.HD.value) {
                it.zipTargetWidth = 640
                it.zipTargetHeight = 853
            } else {
                it.zipTargetWidth = 480
                it.zipTargetHeight = 480
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores results for any request code other than the one used by requestAlbumPermission.
        if (requestCode != 112) {
            return
        }
        permissionRecord.updateDenyState()
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
            // Only the first entry is checked; requestAlbumPermission puts the write permission
            // first in its list.
            if (permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            } else {
                // After repeated denials the screen jumps away and closes instead of asking again.
                if (permissionRecord.isRepeatDenied()) {
                    PermissionJumpCompat(this).jumpAndFinish()
                    return
                }
                PermissionUtil.showPermissionExplainDialog(arrayOf(getString(R.string.album_permission)), this) {
                    onPermissionRequestClick()
                }
            }
        }
    }

    private fun onPermissionRequestClick() {
        // Asks again when permissionRecord still allows a request, otherwise jumps away and closes
        // the screen.
        if (permissionRecord.shouldRequestPermission()) {
            requestAlbumPermission(false)
        } else {
            PermissionJumpCompat(this).jumpAndFinish()
        }
    }

    private fun showLoading() {
        // The main content is hidden while the animation plays; hideLoading reverses both views on
        // every text result.
        binding.rlRootView.visibility = View.GONE
        binding.lottieLoadingView.visibility = View.VISIBLE
        LottieUtil.playLoadingAnimation(context, binding.lottieLoadingView)
    }

    private fun hideLoading() {
        binding.rlRootView.visibility = View.VISIBLE
        binding.lottieLoadingView.visibility = View.GONE
    }

    companion object {
        const val EXTRA_AI_PIC_URL = "extra_ai_pic_url"
        const val EXTRA_AI_HD_PIC_URL = "extra_ai_hd_pic_url"
        const val EXTRA_PROP_ID = "extra_prop_id"
        /**
         * The key holding the selected style name in finishWithResult.
         */
        const val EXTRA_IMAGE_STYLE = "extra_image_gender"
        const val EXTRA_GENDER = "extra_gender"
        const val EXTRA_EDIT_IMAGE_DESC = "extra_edit_image_desc"

        const val REQUEST_CODE_AI_CROP_PREVIEW = 17

        @JvmStatic
        fun start(activity: Activity, requestCode: Int, setImageBean: SetImageBean?) {
            Logger.i(SetCharacterImageActivity::class.java.simpleName, "start bean = $setImageBean", true)
            val intent = Intent(activity, SetCharacterImageActivity::class.java)
            intent.putExtra("extra_bean", setImageBean)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
