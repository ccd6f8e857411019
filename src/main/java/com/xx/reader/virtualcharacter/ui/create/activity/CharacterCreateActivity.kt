/*
 * Runs a form that builds a new character from a nickname, gender, identity, other settings, a
 * reference field, tags, a visibility choice and an AI image, and shows a progress percentage
 * until every item is filled. On start it restores a JSON draft from VCLocalConfig, and onStop
 * writes the form back as a draft until creation finishes. The image comes back from
 * SetCharacterImageActivity under request code 10001 and sets aiPicUrl, imageStyle,
 * referenceCelebrity and otherSetting, which later requests read. The "next" button checks
 * required fields and then either pre-creates directly or first goes through the HD image prop
 * query, consume sheet or purchase. A confirm dialog follows, then a prologue dialog whose
 * callback ends the activity.
 */
package com.xx.reader.virtualcharacter.ui.create.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.api.bean.PurchaseGoodResult
import com.xx.reader.api.listener.OnPurchaseListener
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.ui.create.VCCreateManager
import com.xx.reader.virtualcharacter.ui.create.fragment.CreateConfirmDialogFragment
import com.xx.reader.virtualcharacter.ui.create.fragment.ImagePropConsumeSheet
import com.xx.reader.virtualcharacter.ui.create.fragment.PrologueDialogFragment
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterCreate
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterDraft
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterPreCreate
import com.xx.reader.virtualcharacter.ui.create.model.bean.Gender
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImageProp
import com.xx.reader.virtualcharacter.ui.create.model.bean.PicSpec
import com.xx.reader.virtualcharacter.ui.create.model.bean.SetImageBean
import com.xx.reader.virtualcharacter.ui.create.model.bean.TextType
import com.xx.reader.virtualcharacter.ui.create.model.bean.VisibleType
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.baseutil.getDrawableCompat
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.baseutil.ext.toObject
import com.ixlefen.baseutil.ext.getCheckedTagValue
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.baseutil.ext.hasCheckedRadio
import com.ixlefen.baseutil.ext.isTextEmpty
import com.ixlefen.baseutil.ext.isTextNotEmpty
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.prop.api.IPropApi

/**
 * 创建梦中人
 */
class CharacterCreateActivity : BaseCharacterCreateActivity() {
    /**
     * Holds the intent key for the entry source and the launch helper; the same key is read again
     * in showPrologueDialog.
     */
    companion object {
        const val BUNDLE_KEY_OPEN_FROM = "bundle_key_open_from"

        /**
         * Each of the six required items (five form fields plus the AI image) adds this much to
         * the percentage, so a complete form reaches 6 × 16 = 96, which is the value
         * updateNextStepButton treats as done.
         */
        const val EACH_REQUIRED_PROGRESS = 16

        @JvmStatic
        fun start(activity: Activity?, openFrom: String?) {
            val intent = Intent(activity, CharacterCreateActivity::class.java)
            intent.putExtra(BUNDLE_KEY_OPEN_FROM, openFrom)
            activity?.startActivity(intent)
        }
    }
    /**
     * Non-null once an image URL has been applied; it counts as the sixth required item, decides
     * the picture spec passed to the image screen, and is saved in the draft as the avatar.
     */
    private var aiPicUrl: String? = null
    /**
     * Style string stored alongside aiPicUrl and passed on as avatarStyle at creation time.
     */
    private var imageStyle: String? = null
    private var draftJson: String? = null

    private var isEditingStatus = false
    private var imageDescEdit = false
    /**
     * Last other-setting text that was generated or restored from the draft; the random button
     * compares the field with it to decide whether to warn before overwriting.
     */
    private var defaultOtherSetting : String?= null // 其他设定随机文案
    /**
     * Cleared only in the creation result callback, so the finishing onStop does not write the
     * form back as a draft.
     */
    private var shouldSaveDraft = true

    /**
     * The button is refreshed once on the bare form, then readDraftFromLocal fills fields and
     * refreshes it again. After that, identity suggestions are requested and arrive through
     * generationTextResult.
     */
    override fun initView() {
        super.initView()
        // 回流类型
        intent.getStringExtra(BUNDLE_KEY_OPEN_FROM)
        binding.ivTop.setImageResource(R.drawable.vc_create_top)
        binding.llCreateNicknameGender.visibility = View.VISIBLE
        binding.tvPublicDesc.visibility = View.GONE
        binding.rgVisible.visibility = View.VISIBLE
        binding.prologueEtContainer.visibility = View.GONE
        binding.tvPrologue.visibility = View.GONE
        binding.rlEditNicknameGender.visibility = View.GONE
        bindTextWatcher(binding.tvNickname, binding.etNickname, true)
        binding.tvTitle.text = "创建梦中人"
        binding.ivSetImageDesc.text = "点击设定形象"
        binding.ivSetImageDesc.setTextColor(getColorCompat(R.color.palette_neutral_5, this))
        binding.ivSetImageDesc.setCompoundDrawablesWithIntrinsicBounds(getDrawableCompat(R.drawable.vc_plus, this), null, null, null)
        // The random button stays dimmed until a gender is picked, when the gender listener raises
        // it to full opacity. The click handler still checks gender on its own.
        binding.tvRandomGeneration.alpha = 0.2f
        updateNextStepButton()
        // 检查本地草稿
        readDraftFromLocal()
        viewModel.generateText(TextType.IDENTITY)

        StatisticsBinder.bindPage(this, AppStaticPageStat("ai_character_create_page"))
        StatisticsBinder.bind(binding.tvCreateConfirm, AppStaticButtonStat("next_step"))
        StatisticsBinder.bind(binding.tvRandomGeneration, AppStaticButtonStat("character_random"))
        StatisticsBinder.bind(binding.ivRefreshReferenceOption, AppStaticButtonStat("identity_random"))
    }

    override fun bindListeners() {
        super.bindListeners()
        binding.ivSetImage.setOnClickListener(this)
        // Any gender change can alter the percentage, so the button text is recomputed here as
        // well as from the text watchers.
        binding.rgGender.setOnCheckedChangeListener { group, checkedId ->
            alphaAnimation(binding.tvGender, 0.7f)
            updateNextStepButton()
            binding.tvRandomGeneration.alpha = 1f
            EventTrackAgent.onRadioGroupCheckChanged(group, checkedId)
        }
    }

    override fun initObserver() {
        super.initObserver()
        // One observer serves both text types: every successful result refreshes hints, length
        // limits and the tag title, and only the type field decides whether the text feeds
        // identity options or the other-setting field.
        viewModel.generationTextResult.observe(this) {
            if (it.code == 0 && it.data != null) {
                val data = it.data
                data ?: return@observe
                binding.etNickname.hint = data.defaultNickNameText
                binding.etIdentity.hint = data.defaultIdentityText
                binding.etOtherSetting.hint = data.defaultOtherSettingText
                binding.etReferenceCelebrity.hint = data.defaultReferCelebrityText
                binding.etOtherSetting.maxLengthActual = data.limitOtherSettingNum
                binding.etIdentity.maxLengthActual = data.limitIdentityNum
                binding.tagContainer.setTagTitle(data.tagMaxLimit)
                if (data.type == TextType.IDENTITY.value) {
                    // The chosen option is written into etIdentity and kept in identity, which
                    // randomFillOtherSetting later sends with the request.
                    binding.llReferenceOptionContainer.setOptions(data.text, binding.etIdentity) { item ->
                        identity = item
                    }
                } else if (data.type == TextType.OTHER_SETTING.value) {
                    // Recording the generated text lets a later random click see the field as
                    // unchanged and regenerate without the overwrite dialog.
                    this.defaultOtherSetting = data.text
                    binding.etOtherSetting.setTextAndMoveCursorToEnd(data.text)
                }
            } else {
                // A failed or empty result only shows the server message, and the hints keep their
                // previous values.
                ReaderToast.makeTextWithDuration(this, it.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun onBackPressed() {
        // The exit prompt appears only while VCCreateManager has flags, which purchaseSuccess
        // adds. Otherwise back leaves at once, and onStop still saves the draft.
        if (VCCreateManager.instance.hasFlags()) {
            CommonDialog.Builder(this)
                .setTitle("退出创建？")
                .setMessage("退出后，自动保留编辑信息和形象，如有使用高清形象图，道具将退回暂不核销")
                .setPositiveButton("继续编辑", null)
                .setNegativeButton("直接退出") { view ->
                    super.onBackPressed()
                    EventTrackAgent.trackView(view)
                }
                .setGravity(Gravity.BOTTOM)
                .create()
                .show()
        } else {
            super.onBackPressed()
        }

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == binding.ivClose) {
            onBackPressed()
        } else if (v == binding.tvRandomGeneration) { // 随机生成
            if (!binding.rgGender.hasCheckedRadio()) {
                ReaderToast.makeTextWithDuration(this, "请先选择性别", Toast.LENGTH_SHORT).show()
                EventTrackAgent.trackView(v)
                return
            }
            // A null default counts as an empty string, so an untouched empty field regenerates
            // directly. For example, with no generation yet and an empty field it calls
            // randomFillOtherSetting, but typed text opens the overwrite dialog.
            var tempMOtherSetting = ""
            if (defaultOtherSetting != null) {
                tempMOtherSetting = defaultOtherSetting!!
            }
            if (tempMOtherSetting == binding.etOtherSetting.getTrimmedText()) {
                randomFillOtherSetting()
            } else {
                showRandomOverwriteDialog()
            }
        } else if (v == binding.ivSetImage) { // 设定形象
            // The spec is HD when referenceCelebrity holds a value, COMMON when only aiPicUrl
            // exists, and null when no image has been set yet.
            var specType: Int? = null
            if (referenceCelebrity != null) {
                specType = PicSpec.HD.value
            } else if (aiPicUrl != null) {
                specType = PicSpec.COMMON.value
            }
            // Request code 10001 must match the check in onActivityResult. The gender tag may be
            // null when no gender is checked.
            SetCharacterImageActivity.start(this, 10001, SetImageBean(binding.rgGender.getCheckedTagValue(), 0, assignPicSpec = specType, existImage = aiPicUrl != null))
        } else if (v == binding.tvCreateConfirm) { // 下一步
            checkRequiredFields()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with no data intent is ignored, so nothing changes on the form.
        if (requestCode == 10001 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                val aiPicUrl = data.getStringExtra("extra_ai_pic_url")
                // On success, referenceCelebrity and otherSetting take the returned extras
                // directly, so an absent extra resets them to null, which later routes
                // checkRequiredFields to plain pre-creation.
                this.referenceCelebrity = data.getStringExtra("extra_ai_hd_pic_url")
                val imageStyle = data.getStringExtra("extra_image_gender")
                this.imageDescEdit = data.getBooleanExtra("extra_edit_image_desc", false)
                this.otherSetting = data.getStringExtra("extra_prop_id")
                // The -1 default makes applyGenderCode a no-op when the image screen sends no
                // gender.
                val gender = data.getIntExtra("extra_gender", -1)
                applyGenderCode(gender)
                // An empty URL is ignored inside applyAiPicAndStyle, so an earlier image and style
                // survive a result without a picture.
                applyAiPicAndStyle(aiPicUrl, imageStyle)
                Logger.i(TAG, "onActivityResult gender: $gender aiPicUrl:$aiPicUrl aiHdPicUrl:$referenceCelebrity propId:$otherSetting mIsImageDescEdit: $imageDescEdit", true)
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result still syncs the description-edit flag and gender, but leaves
                // the image fields untouched.
                this.imageDescEdit = data.getBooleanExtra("extra_edit_image_desc", false)
                val gender = data.getIntExtra("extra_gender", -1)
                applyGenderCode(gender)
                Logger.i(TAG, "onActivityResult gender: $gender mIsImageDescEdit: $imageDescEdit", true)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * For example, nickname and gender filled gives 32 and the text "生成梦中人(32%)". All five fields
     * without an image gives 80 and the image reminder. All five plus the image gives 96 and a
     * selected "下一步".
     */
    override fun updateNextStepButton() {
        var requiredProgress = 0
        if (binding.etNickname.isTextNotEmpty()) {
            requiredProgress += EACH_REQUIRED_PROGRESS
        }
        if (binding.etIdentity.isTextNotEmpty()) {
            requiredProgress += EACH_REQUIRED_PROGRESS
        }
        if (binding.etOtherSetting.isTextNotEmpty()) {
            requiredProgress += EACH_REQUIRED_PROGRESS
        }
        if (binding.rgGender.hasCheckedRadio()) {
            requiredProgress += EACH_REQUIRED_PROGRESS
        }
        if (binding.rgVisible.hasCheckedRadio()) {
            requiredProgress += EACH_REQUIRED_PROGRESS
        }
        // The reminder replaces the percentage only when the five fields are complete and the
        // image is the one thing missing.
        if (requiredProgress == 5 * EACH_REQUIRED_PROGRESS && aiPicUrl == null) {
            binding.tvCreateConfirm.text = "记得右上角 AI 设定形象"
            binding.tvCreateConfirm.isSelected = false
            return
        }
        // The image counts only after the reminder check, so 4 fields plus an image shows 80%
        // rather than the reminder.
        if (aiPicUrl != null) {
            requiredProgress += EACH_REQUIRED_PROGRESS
        }
        if (requiredProgress < 6 * EACH_REQUIRED_PROGRESS) {
            binding.tvCreateConfirm.text = "生成梦中人(${requiredProgress}%)"
            binding.tvCreateConfirm.isSelected = false
        } else {
            binding.tvCreateConfirm.text = "下一步"
            binding.tvCreateConfirm.isSelected = true
        }
    }
    /**
     * Missing items are collected in a fixed order and joined with "、". For example, no image and
     * no nickname gives "请填写设定形象、昵称". The loading check then blocks a second request while one is
     * running.
     */
    private fun checkRequiredFields() {
        val missing = mutableListOf<String>()
        if (aiPicUrl == null) missing += "设定形象"
        if (binding.etNickname.isTextEmpty()) missing += "昵称"
        if (!binding.rgGender.hasCheckedRadio()) missing += "性别"
        if (binding.etIdentity.isTextEmpty()) missing += "身份"
        if (binding.etOtherSetting.isTextEmpty()) missing += "更多设定"
        if (!binding.rgVisible.hasCheckedRadio()) missing += "可见范围"

        val msg = missing.withIndex().fold(StringBuilder()) { sb, (i, s) ->
            if (i > 0) sb.append("、")
            sb.append(s)
        }.toString()
        if (msg.isNotEmpty()) {
            ReaderToast.makeTextWithDuration(this, "请填写$msg", Toast.LENGTH_SHORT).show()
            return
        }
        if (binding.flLoading.isVisible()) {
            Logger.w(TAG, "preCreate is loading", true)
            return
        }
        // A non-null referenceCelebrity means an HD image was chosen, so the prop checks run
        // before pre-creation.
        if (referenceCelebrity == null) {
            preCreateCharacterRequest()
        } else {
            hdImagePropInfoRequest()
        }
    }
    /**
     * Shows loading, sends the trimmed form with dark fixed at 1, and hides loading on the
     * response. A response with an item opens the confirm dialog, and confirming opens the
     * prologue dialog.
     */
    fun preCreateCharacterRequest() {
        Logger.i(TAG, "preCreateCharacterRequest start", true)
        binding.flLoading.show()
        val request = CharacterPreCreate()
        request.nickName = binding.etNickname.getTrimmedText()
        request.identity = binding.etIdentity.getTrimmedText()
        request.otherSetting = binding.etOtherSetting.getTrimmedText()
        request.referCelebrity = binding.etReferenceCelebrity.getTrimmedText()
        request.sex = binding.rgGender.getCheckedTagValue()
        request.dark = 1
        request.tagList = binding.tagContainer.tagList
        // Each call observes a new LiveData returned by preCreate, and the observer lives as long
        // as this activity.
        viewModel.preCreate(request).observe(this) {
            binding.flLoading.hide()
            // A zero code without an item is handled as an error too, and the toast shows whatever
            // msg came back.
            if (it.code != 0 || it.data?.item == null) {
                Logger.e(TAG, "preCreateCharacterRequest error = " + it.msg, true)
                ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
                return@observe
            }
            CreateConfirmDialogFragment.newInstance(it.data?.item!!, false).apply {
                mConfirmInvoke = { isConfirmed ->
                    if (isConfirmed) showPrologueDialog()
                }
            }.show(supportFragmentManager, "CreateConfirmDialogFragment")

        }
    }
    private fun hdImagePropInfoRequest() {
        Logger.i(TAG, "checkHdPicPropValidRequest start", true)
        binding.flLoading.show()
        // Only the first element of the returned list is used. A zero code with an empty list or a
        // null item takes the error branch.
        viewModel.queryHDImagePropInfo().observe(this) {
            binding.flLoading.hide()
            var item : ImageProp? = null
            if (it.code == 0) {
                item = it.data?.getOrNull(0)?.item
            }
            if (it.code == 0 && item != null) {
                checkHdPicPropValid(item)
            } else {
                Logger.e(TAG, "hdImagePropInfoRequest error =  " + it.msg, true)
                ReaderToast.makeTextWithDuration(context, it.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * There are three paths. An owned prop that is already flagged goes straight to pre-creation.
     * An owned prop that is not flagged goes through the consume sheet first. A missing prop goes
     * through the sheet and then the purchase sheet.
     */
    private fun checkHdPicPropValid(item: ImageProp) {
        if (item.haveProp()) {
            // The owned prop id is kept in otherSetting, which showPrologueDialog sends as propId.
            otherSetting = item.propId
            Logger.i(TAG, "existProp $otherSetting", true)
            if (VCCreateManager.instance.isFlagged(item.propId)) {
                preCreateCharacterRequest()
            } else {
                showPropConsumeDialog(item) {
                    preCreateCharacterRequest()
                }
            }
        } else {
            showPropConsumeDialog(item) {
                Logger.i(TAG, "purchaseProp " + item.spuId, true)
                val service = YWRouter.navigation(IPropApi::class.java)
                // Buys quantity 1 of the item's spu with the "setimg" source label. A null spuId
                // is passed on as null.
                service.showPurchasePropSheet(this, item.spuId?.toString(), 1, "setimg", null, null, object :
                    OnPurchaseListener {
                    override fun purchaseFailed(msg: String?) {
                        Logger.e(TAG, "purchaseFailed msg = $msg", true)
                        ReaderToast.makeTextWithDuration(context, msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun purchaseSuccess(purchaseGoodResult: PurchaseGoodResult?) {
                        // Takes the first purchased prop id, flags it so the back prompt and later
                        // checks see it, and then continues to pre-creation.
                        otherSetting = purchaseGoodResult?.propIdList?.getOrNull(0)
                        VCCreateManager.instance.addFlag(otherSetting)
                        preCreateCharacterRequest()
                    }
                })
            }
        }
    }

    /**
     * Does nothing but log when the item is null. Otherwise the callback runs only when the
     * sheet's confirm fires.
     */
    private fun showPropConsumeDialog(item: ImageProp?, function: (() -> Unit)?) {
        if (item == null) {
            Logger.e(TAG, "showPropConsumeDialog item is null", true)
            return
        }
        Logger.i(TAG, "showPropConsumeDialog", true)
        ImagePropConsumeSheet.newInstance(item).apply {
            confirmInvoke = {
                function?.invoke()
            }
        }.show(supportFragmentManager, "ImagePropConsumeSheet")
    }

    /**
     * 显示随机生成确认弹窗
     */
    private fun showRandomOverwriteDialog() {
        // Only the positive button regenerates. Cancel leaves the typed text as it is.
        CommonDialog.Builder(this).setPositiveButton("继续随机生成") { view ->
            this.randomFillOtherSetting()
            EventTrackAgent.trackView(view)
        }.setCancelButton("取消").setTitle("已有编辑文本，是否继续随机生成？")
            .setMessage("我们注意到你已在文本框内输入了一些内容，随机生成操作将会覆盖它们，是否继续？")
            .setGravity(Gravity.BOTTOM)
            .create()
            .show()
    }

    /**
     * The generated text comes back through the generationTextResult observer, which replaces the
     * field and updates defaultOtherSetting.
     */
    private fun randomFillOtherSetting() {
        viewModel.generateText(TextType.OTHER_SETTING, binding.rgGender.getCheckedTagValue(), identity)
    }


    /**
     * 读取本地草稿并回填到表单
     */
    private fun readDraftFromLocal() {
        // The raw JSON is kept in draftJson. When there is no draft or it fails to parse, the form
        // starts empty with default tags.
        this.draftJson = VCLocalConfig.getCharacterDraft()
        Logger.i(TAG, "readDraftFromLocal $draftJson", true)
        val characterDraft = draftJson.toObject(CharacterDraft::class.java)
        if (characterDraft != null) {
            // The image is applied first, so its updateNextStepButton call runs before the text
            // fields are filled. The explicit refresh at the end covers the rest.
            applyAiPicAndStyle(characterDraft.avatar, characterDraft.imageStyle)
            this.referenceCelebrity = characterDraft.hdPicUrl
            binding.etNickname.setText(characterDraft.nickName)
            // A sex or visible value below 0 means nothing was checked when the draft was saved,
            // and it is skipped here.
            if (characterDraft.sex >= 0) {
                applyGenderCode(characterDraft.sex)
            }
            binding.etIdentity.setText(characterDraft.identity)
            // Restored text becomes the default, so the random button does not warn about
            // overwriting text that came from the draft.
            this.defaultOtherSetting = characterDraft.otherSetting
            binding.etOtherSetting.setText(characterDraft.otherSetting)
            binding.etReferenceCelebrity.setText(characterDraft.referCelebrity)
            if (characterDraft.visible >= 0) {
                val visible = characterDraft.visible
                // Restoring depends on the radio tag values matching VisibleType ordinals, because
                // saveDraftToLocal stores the tag value while this branch compares it with
                // PUBLIC's ordinal.
                binding.rgVisible.check(
                    if (visible == VisibleType.PUBLIC.ordinal) R.id.rb_public else R.id.rb_private
                )
            }
            binding.tagContainer.setTags(characterDraft.tagList)
            updateNextStepButton()
        } else {
            binding.tagContainer.setTags()
        }
    }

    /**
     * 保存当前编辑内容到本地草稿
     */
    private fun saveDraftToLocal() {
        val nickName = binding.etNickname.getTrimmedText()
        // An unchecked gender or visibility radio is stored as -1, which readDraftFromLocal treats
        // as unset.
        val sex: Int = binding.rgGender.getCheckedTagValue() ?: -1
        val identity = binding.etIdentity.getTrimmedText()
        val otherSetting = binding.etOtherSetting.getTrimmedText()
        val referCelebrity = binding.etReferenceCelebrity.getTrimmedText()
        val visible: Int = binding.rgVisible.getCheckedTagValue() ?: -1
        val tagList = binding.tagContainer.tagList
        val characterDraft = CharacterDraft(
            nickName = nickName,
            sex = sex,
            identity = identity,
            otherSetting = otherSetting,
            referCelebrity = referCelebrity,
            visible = visible,
            tagList = tagList,
            avatar = aiPicUrl,
            hdPicUrl = referenceCelebrity,
            imageStyle = imageStyle
        )
        val json = characterDraft.toJson()
        Logger.i(TAG, "saveDraftToLocal $json")
        VCLocalConfig.setCharacterDraft(json)
    }

    /**
     * This runs on every stop, including when SetCharacterImageActivity covers this screen, so the
     * draft follows each step until creation ends.
     */
    override fun onStop() {
        super.onStop()
        if (shouldSaveDraft) {
            saveDraftToLocal()
        }
    }

    fun showPrologueDialog() {
        Logger.i(TAG, "showPrologueDialog", true)
        // The creation payload combines the image fields, otherSetting as propId, and the same
        // trimmed form values used for pre-creation.
        val createData = CharacterCreate(aiPicUrl, binding.rgVisible.getCheckedTagValue(), propId = otherSetting, hdAvatar = referenceCelebrity, avatarStyle = imageStyle)
        createData.nickName = binding.etNickname.getTrimmedText()
        createData.identity = binding.etIdentity.getTrimmedText()
        createData.otherSetting = binding.etOtherSetting.getTrimmedText()
        createData.referCelebrity = binding.etReferenceCelebrity.getTrimmedText()
        createData.sex = binding.rgGender.getCheckedTagValue()
        createData.tagList = binding.tagContainer.tagList
        PrologueDialogFragment.newInstance(createData).apply {
            // Whatever the result, draft saving is turned off before finish so the closing onStop
            // does not write the draft back, and the activity closes without an exit animation.
            mCreateResultCallback = { success ->
                Logger.i(this@CharacterCreateActivity.TAG, "character create result $success", true)
                if (!success) {
                    val liveData = LiveDataBus.getInstance().with("virtual_character:create_success", String::class.java)
                    liveData.postValue(this@CharacterCreateActivity.intent?.getStringExtra(BUNDLE_KEY_OPEN_FROM))
                }
                shouldSaveDraft = false
                this@CharacterCreateActivity.finish()
                this@CharacterCreateActivity.overridePendingTransition(0, 0)// 关闭时不使用退场动画
            }
            // The prologue dialog reports its editing state here, and it is kept in
            // isEditingStatus.
            mEditStatusCallback = { isEditing ->
                this@CharacterCreateActivity.isEditingStatus = isEditing
            }
        }.show(supportFragmentManager, "PrologueDialogFragment")
    }

    /**
     * 按性别值勾选对应的性别选项
     */
    private fun applyGenderCode(gender: Int) {
        // Negative codes are ignored. Any non-negative value other than the MALE and FEMALE
        // ordinals checks the genderless option, so 5 selects rb_genderless.
        if (gender < 0) return
        binding.rgGender.check(
            if (gender == Gender.MALE.ordinal) R.id.rb_male else
                if (gender == Gender.FEMALE.ordinal) R.id.rb_female else R.id.rb_genderless
        )
    }

    /**
     * 记录AI生图结果
     */
    private fun applyAiPicAndStyle(url: String?, style: String?) {
        // A null or empty URL changes nothing. A valid one sets both fields, refreshes the button,
        // relabels the entry and loads the picture.
        if (url.isNullOrEmpty()) return
        aiPicUrl = url
        imageStyle = style
        updateNextStepButton()
        binding.ivSetImageDesc.text = "重新设定形象"
        YWImageLoader.displayImageSized(binding.ivSetImage, url)
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
