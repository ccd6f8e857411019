/*
 * Edits an existing virtual character. It reads the character id and picture spec from the
 * launching intent, asks the view model for the character's detail, and fills the form it inherits
 * from BaseCharacterCreateActivity once that detail arrives. Saving takes two steps:
 * validateAndSave copies the form into characterInfo and calls preEdit, and the preEdit result may
 * need a confirmation dialog before submitCharacter calls editCharacter. The edit result closes
 * the screen, sometimes after an audit prompt. A newly picked image comes back through
 * onActivityResult under request code 10001 and replaces the avatar.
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
import com.qq.reader.statistics.data.DataSet
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.ui.create.VCCreateManager
import com.xx.reader.virtualcharacter.ui.create.fragment.AuditPromptDialogFragment
import com.xx.reader.virtualcharacter.ui.create.fragment.CreateConfirmDialogFragment
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterInfo
import com.xx.reader.virtualcharacter.ui.create.model.bean.Gender
import com.xx.reader.virtualcharacter.ui.create.model.bean.SetImageBean
import com.xx.reader.virtualcharacter.ui.create.model.bean.TextType
import com.xx.reader.virtualcharacter.ui.create.model.bean.VisibleType
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.baseutil.getDrawableCompat
import com.ixlefen.baseutil.ext.getCheckedTagValue
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.baseutil.ext.isTextEmpty
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.dialog.BaseDialogFragment
import com.ixlefen.dreamer.common.ui.dialog.CommonDialog
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import org.json.JSONObject

/**
 * Reuses the creation layout, hiding the nickname and gender inputs and showing the prologue and
 * visibility sections instead.
 */
class CharacterEditActivity : BaseCharacterCreateActivity() {

    /**
     * Read from the intent in initView and used both to fetch the detail and as the statistics
     * extra.
     */
    private var characterId: String? = null
    /**
     * Passed to the image picker as assignPicSpec; it is 0 when the launcher sent no extra.
     */
    private var picSpec: Int = 0
    /**
     * Stays null until detailResult succeeds, and validateAndSave and submitCharacter return early
     * while it is null. Saving changes this object in place rather than copying it.
     */
    private var characterInfo: CharacterInfo? = null
    /**
     * Holds the last generated other-setting text, so a regenerate request can tell whether the
     * user has typed over it since.
     */
    private var defaultOtherSetting: String? = null
    /**
     * Holds the avatar as loaded, so the save statistic can report whether the image was changed.
     */
    private var originalAvatar: String? = null

    override fun initView() {
        super.initView()
        // The extras are read before bindStatistics, so characterId is already set when it goes
        // into the page extras.
        characterId = intent.getStringExtra(EXTRA_CHARACTER_ID)
        picSpec = intent.getIntExtra(EXTRA_PIC_SPEC, 0)
        binding.ivTop.setImageResource(R.drawable.vc_edit_top)
        binding.llCreateNicknameGender.visibility = View.GONE
        binding.prologueEtContainer.visibility = View.VISIBLE
        binding.tvPrologue.visibility = View.VISIBLE
        binding.flVisible.visibility = View.VISIBLE
        binding.tvTitle.text = "编辑梦中人"
        binding.tvCreateConfirm.text = "保存编辑"
        // Starts selected because the loaded form is expected to be filled; onInputChanged updates
        // it after that.
        binding.tvCreateConfirm.isSelected = true
        bindTextWatcher(binding.tvPrologue, binding.etPrologue, true)
        bindStatistics()
        // The loading state stays until the detailResult observer calls showContent, or finishes
        // the screen on failure.
        viewModel.getDetail(characterId)
        showLoading()
    }

    override fun bindListeners() {
        super.bindListeners()
        binding.ivSetImage.setOnClickListener(this)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Every successful result reapplies the hints and length limits. Only the type decides
        // what happens to the returned text.
        viewModel.generationTextResult.observe(this) { result ->
            if (result.code == 0 && result.data != null) {
                result.data?.run {
                    binding.etIdentity.setHint(defaultIdentityText)
                    binding.etOtherSetting.setHint(defaultOtherSettingText)
                    binding.etReferenceCelebrity.setHint(defaultReferCelebrityText)
                    binding.etPrologue.setHint(defaultPrologueText)
                    binding.etOtherSetting.maxLengthActual = limitOtherSettingNum
                    binding.etIdentity.maxLengthActual = limitIdentityNum
                    binding.tagContainer.setTagTitle(tagMaxLimit)
                    binding.etPrologue.maxLengthActual = limitPrologueNum
                    if (type == TextType.IDENTITY.value) {
                         // Choosing an option stores it in the inherited identity, which
                         // generateOtherSettingText later sends to generateText.
                         binding.llReferenceOptionContainer.setOptions(text, binding.etIdentity, buttonClickInvoke = {
                                 identity = it
                        })
                    } else if(type == TextType.OTHER_SETTING.value) {
                        // Recorded before filling the field, so an unchanged field lets the next
                        // regenerate skip the overwrite dialog.
                        defaultOtherSetting = text
                        binding.etOtherSetting.setTextAndMoveCursorToEnd(text)
                    }
                }
            } else {
                ReaderToast.makeTextWithDuration(this, result.msg, Toast.LENGTH_SHORT).show()
            }
        }
        // Without a detail there is nothing to edit, so a failure closes the screen. On success,
        // identity suggestions are requested only after the form is filled.
        viewModel.detailResult.observe(this) { result ->
            if (result.code == 0 && result.data != null) {
                bindCharacterInfo(result.data!!)
                showContent()
                viewModel.generateText(TextType.IDENTITY)
            } else {
                ReaderToast.makeTextWithDuration(this, result.msg, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        // The overlay shown by validateAndSave is hidden first. If the item reports an identity or
        // other-setting edit, the user must confirm, and declining leaves the character unsaved.
        // On failure nothing is submitted and the screen stays open.
        viewModel.preEditResult.observe(this) { result ->
            binding.flLoading.hide()
            if (result.code == 0 && result.data?.item != null) {
                val item = result.data?.item
                if (item!= null && item.isEditIdentityOrOtherSetting()) {
                    CreateConfirmDialogFragment.newInstance(item, true).apply {
                        mConfirmInvoke = { isConfirm ->
                            if (isConfirm) {
                                submitCharacter()
                            }
                        }
                    }.show(supportFragmentManager, "CreateConfirmDialogFragment")
                } else {
                    submitCharacter()
                }
            } else {
                Logger.e(TAG, "preEditLiveData error = ${result.msg}", true)
                ReaderToast.makeTextWithDuration(this, result.msg, Toast.LENGTH_SHORT).show()
            }
        }
        // An empty desc means the save finished with nothing to report. A non-empty desc shows the
        // audit dialog once: the flag is cleared before the dialog is shown, so later saves only
        // show a toast. In every success branch the screen ends up closed.
        viewModel.editCharacterResult.observe(this) { result ->
            binding.flLoading.hide()
            if (result.code == 0) {
                val resultDesc = result.data?.desc
                if (resultDesc.isNullOrEmpty()) {
                    ReaderToast.makeTextWithDuration(this, "保存成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    if (VCLocalConfig.isFirstEditAuditPrompt()) {
                        VCLocalConfig.dismissFirstEditAuditPrompt()
                        AuditPromptDialogFragment.newInstance(resultDesc).apply {
                            setOnDialogDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onDismiss() {
                                    finish()
                                }
                            })
                        }.show(supportFragmentManager, "AuditPromptDialogFragment")
                    } else {
                        ReaderToast.makeTextWithDuration(this, resultDesc, Toast.LENGTH_SHORT).show()
                        finish()
                    }


                }
            } else {
                Logger.e(TAG, "editLiveData error = ${result.msg}", true)
                ReaderToast.makeTextWithDuration(this, result.msg, Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10001 matches the request code used when onClick opens SetCharacterImageActivity.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null) {
            val aiPicUrl = data.getStringExtra("extra_ai_pic_url")
            // The inherited referenceCelebrity and otherSetting fields carry the HD picture url
            // and prop id, and submitCharacter copies them into hdAvatar and propId.
            referenceCelebrity = data.getStringExtra("extra_ai_hd_pic_url")
            otherSetting = data.getStringExtra("extra_prop_id")
            val imageGender = data.getStringExtra("extra_image_gender")
            Logger.i(
                TAG,
                "onActivityResult aiPicUrl:$aiPicUrl aiHdPicUrl:$referenceCelebrity propId:$otherSetting",
                true
            )
            applyPickedAvatar(aiPicUrl, imageGender)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Shown only when the other-setting field differs from the last generated text; the positive
     * button goes on to regenerate.
     */
    private fun showOverwriteDialog() {
        CommonDialog.Builder(this@CharacterEditActivity)
            .setPositiveButton("继续随机生成", this::onOverwriteConfirm)
            .setCancelButton("取消")
            .setTitle("已有编辑文本，是否继续随机生成？")
            .setMessage("我们注意到你已在文本框内输入了一些内容，随机生成操作将会覆盖它们，是否继续？")
            .setGravity(Gravity.BOTTOM)
            .create().show()
    }

    private fun onOverwriteConfirm(view: View) {
        generateOtherSettingText()
        EventTrackAgent.trackView(view)
    }

    private fun generateOtherSettingText() {
        // Sends the character's sex and whatever identity option was last chosen, which may be
        // null.
        viewModel.generateText(TextType.OTHER_SETTING, characterInfo?.sex, identity)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            binding.ivClose -> onBackPressed()
            binding.tvRandomGeneration -> {
                // Example: when nothing has been generated yet (null becomes "") and the field is
                // empty, the two match and text is generated at once; any typed text brings up the
                // dialog instead.
                val originOtherSetting = defaultOtherSetting?:""
                if (originOtherSetting == binding.etOtherSetting.getTrimmedText()) {
                    generateOtherSettingText()
                } else {
                    showOverwriteDialog()
                }
            }
            binding.ivSetImage -> {
                SetCharacterImageActivity.start(
                    this, 10001, SetImageBean(
                        characterInfo?.sex,
                        0,
                        characterId = characterInfo?.characterId,
                        assignPicSpec = picSpec,
                        existImage = true
                    )
                )
            }
            binding.tvCreateConfirm ->
                validateAndSave()
        }
        // Runs for every click, including views not handled above.
        EventTrackAgent.onViewClicked(v)
    }

    /**
     * Checks the three required fields, then guards against a request already in flight, then
     * writes the form into characterInfo and starts preEdit.
     */
    private fun validateAndSave() {
        if (characterInfo == null) {
            Logger.w(TAG, "mCharacterInfo is null")
            return
        }
        val emptyFields = mutableListOf<String>()
        if (binding.etIdentity.isTextEmpty()) {
            emptyFields += "身份"
        }
        if (binding.etOtherSetting.isTextEmpty()) {
            emptyFields += "更多设定"
        }
        if (binding.etPrologue.isTextEmpty()) {
            emptyFields += "开场白"
        }
        // Example: if identity and prologue are empty, the toast names both, joined by the 、
        // separator.
        val emptyText = buildString {
            emptyFields.forEachIndexed { index, field ->
                if (index > 0) append("、")
                append(field)
            }
        }
        if (emptyText.isNotEmpty()) {
            ReaderToast.makeTextWithDuration(this, "请填写$emptyText", Toast.LENGTH_SHORT).show()
            return
        }
        // The loading overlay doubles as the in-flight flag: a second tap during preEdit or edit
        // is ignored.
        if (binding.flLoading.isVisible()) {
            Logger.w(TAG, "request is loading")
            return
        }
        binding.flLoading.show()
        characterInfo?.run {
            identity = binding.etIdentity.getTrimmedText()
            otherSetting = binding.etOtherSetting.getTrimmedText()
            referCelebrity = binding.etReferenceCelebrity.getTrimmedText()
            prologue = binding.etPrologue.getTrimmedText()
            // Visibility can only change away from private. A public character keeps its value,
            // and bindCharacterInfo hides the radio group for it.
            if (visible == VisibleType.PRIVATE.ordinal) {
                visible = binding.rgVisible.getCheckedTagValue()
            }
            dark = 1
            tagList = binding.tagContainer.tagList
        }
        // The preEditResult observer decides whether submitCharacter runs.
        viewModel.preEdit(characterInfo!!)
    }

    /**
     * Reached from the preEditResult observer, either directly or from the confirm dialog
     * callback.
     */
    internal fun submitCharacter() {
        if (characterInfo == null) {
            Logger.w(TAG, "mCharacterInfo is null")
            return
        }
        binding.flLoading.show()
        characterInfo?.run {
            // Takes the values onActivityResult stored from the image picker.
            propId = this@CharacterEditActivity.otherSetting
            hdAvatar = this@CharacterEditActivity.referenceCelebrity
        }
        viewModel.editCharacter(characterInfo!!)
    }

    private fun onExitDialogConfirm(view: View) {
        // Calls super directly so the unsaved-content check in this class's onBackPressed is
        // skipped.
        super.onBackPressed()
        EventTrackAgent.trackView(view)
    }

    override fun onBackPressed() {
        // When the manager reports flags, leaving needs confirmation: the positive button only
        // closes the dialog, and the negative one exits.
        if (VCCreateManager.instance.hasFlags()) {
            CommonDialog.Builder(this)
                .setTitle("退出后将无法保存当前内容，是否退出？")
                .setMessage("未使用的道具下次可再次使用")
                .setPositiveButton("继续编辑", null)
                .setNegativeButton("直接退出", this::onExitDialogConfirm)
                .setGravity(Gravity.BOTTOM)
                .create().show()
            return
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The page and the image button share the same extras. The save button builds its extras at
     * collect time, so edit_image reflects the avatar at that moment.
     */
    private fun bindStatistics() {
        val pageExtrasJsonObject = JSONObject()
        pageExtrasJsonObject.put("character_id", characterId)
        StatisticsBinder.bindPage(this, AppStaticPageStat("ai_character_edit_page", pageExtrasJsonObject.toString()))
        StatisticsBinder.bind(binding.ivSetImage, AppStaticButtonStat("edit_image", pageExtrasJsonObject.toString()))
        StatisticsBinder.bind(binding.tvCreateConfirm, object : AppStaticButtonStat("save") {
            override fun collect(dataSet: DataSet?) {
                super.collect(dataSet)
                val jsonObject = JSONObject()
                jsonObject.put("character_id", characterId)
                // Reports 1 once a picked image has replaced the originally loaded avatar, and 0
                // otherwise.
                jsonObject.put("edit_image", if (originalAvatar != characterInfo?.avatar) 1 else 0)
                dataSet?.put2("x5", jsonObject.toString())
            }
        })
    }

    /**
     * A null or empty url is ignored. If characterInfo is still null, only the image view is
     * updated.
     */
    private fun applyPickedAvatar(aiPicUrl: String?, imageGender: String?) {
        if (aiPicUrl.isNullOrEmpty()) {
            return
        }
        characterInfo?.avatar = aiPicUrl
        characterInfo?.avatarStyle = imageGender
        YWImageLoader.loadImage(binding.ivSetImage, aiPicUrl)
    }

    /**
     * Fills the form from the fetched character and stores it as the object that later saves will
     * change.
     */
    private fun bindCharacterInfo(character: CharacterInfo) {
        characterInfo = character
        originalAvatar = character.avatar
        YWImageLoader.loadImage(binding.ivSetImage, character.avatar)
        binding.ivSetImageDesc.text = "点击编辑形象"
        binding.ivSetImageDesc.setTextColor(getColorCompat(R.color.palette_neutral_5, this))
        binding.ivSetImageDesc.setCompoundDrawablesWithIntrinsicBounds(getDrawableCompat(R.drawable.vc_icon_image_edit, this), null, null, null)
        binding.tvNicknameContent.text = character.nickName
        // Only the male and female ordinals map to their own labels; any other sex value is shown
        // as genderless.
        binding.tvGenderContent.text = when (character.sex) {
            Gender.MALE.ordinal -> Gender.MALE.value
            Gender.FEMALE.ordinal -> Gender.FEMALE.value
            else -> Gender.GENDERLESS.value
        }
        binding.etIdentity.setText(character.identity)
        binding.etOtherSetting.setText(character.otherSetting)
        binding.etReferenceCelebrity.setText(character.referCelebrity)
        binding.etPrologue.setText(character.prologue)
        binding.rlEditNicknameGender.setAlpha(0.7f)
        // A non-public character shows the radio group preset to private. A public one shows only
        // the description, so it cannot be made private again here.
        if (character.visible != VisibleType.PUBLIC.ordinal) {
            binding.rgVisible.visibility = View.VISIBLE
            binding.rgVisible.check(R.id.rb_private)
            binding.tvPublicDesc.visibility = View.GONE
        } else {
            binding.rgVisible.visibility = View.GONE
            binding.tvPublicDesc.visibility = View.VISIBLE
        }
        binding.tagContainer.setTags(character.tagList)
        binding.tagContainer.setCharacterId(character.characterId)
    }

    override fun onUserInteraction() {
        // The monitor is notified before the default handling runs.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    /**
     * Selects the confirm button only when all three required fields are non-empty. This matches
     * the checks in validateAndSave, which runs its checks again anyway.
     */
    override fun onInputChanged() {
        super.onInputChanged()
        var updateSubmit = true
        if (binding.etIdentity.isTextEmpty()) {
            updateSubmit = false
        }
        if (binding.etOtherSetting.isTextEmpty()) {
            updateSubmit = false
        }
        if (binding.etPrologue.isTextEmpty()) {
            updateSubmit = false
        }
        binding.tvCreateConfirm.isSelected = updateSubmit
    }
    companion object {
        const val EXTRA_CHARACTER_ID = "extra_character_id"
        const val EXTRA_PIC_SPEC = "extra_pic_spec"

        /**
         * If activity is null, the intent is built and logged but nothing is started.
         */
        @JvmStatic
        fun launch(activity: Activity?, characterId: String, picSpec: Int) {
            Logger.i(
                "CharacterEditActivity", "startActivity characterId = " +
                        "$characterId picSpec = $picSpec", true
            )
            val intent = Intent(activity, CharacterEditActivity::class.java)
            intent.putExtra(EXTRA_CHARACTER_ID, characterId)
            intent.putExtra(EXTRA_PIC_SPEC, picSpec)
            activity?.startActivity(intent)
        }
    }

}
