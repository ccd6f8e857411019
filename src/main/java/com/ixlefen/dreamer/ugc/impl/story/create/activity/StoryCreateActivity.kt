/*
 * Lets the user write a new short story ("小剧场") for one character, keeping an unfinished draft per
 * character in UGCLocalConfig. onCreate reads the character id and visibility from the intent,
 * then readDraft refills the form. Leaving through finish saves the form with writeDraft. A
 * successful publish deletes the draft and clears shouldSaveDraft so the closing finish does not
 * save it again.
 */
package com.ixlefen.dreamer.ugc.impl.story.create.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.qq.reader.component.logger.Logger
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.baseutil.ext.isTextNotEmpty
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.baseutil.ext.toObject
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.ugc.impl.UGCLocalConfig
import com.ixlefen.dreamer.ugc.impl.story.CreateStoryDraft
import com.ixlefen.dreamer.ugc.impl.story.VisibleType

/**
 * description ：发布小剧场的页面
 */
class StoryCreateActivity : StoryPostBaseActivity() {

    /**
     * Cleared only by publishSuccess, so the finish that follows a publish does not save the draft
     * that was just removed.
     */
    private var shouldSaveDraft = true

    /**
     * Bundle.getInt gives 0 when the extra is missing, so this holds 0 whenever extras exist, even
     * if the launcher set no visibility.
     */
    private var characterVisibleType: Int? = 0

    /**
     * Drafts are keyed by characterId, so this must run after onCreate has read that id. If the
     * stored JSON does not parse to a CreateStoryDraft, nothing is restored.
     */
    private fun readDraft() {
        val draftJson = UGCLocalConfig.getDraft(characterId)
        Logger.i(TAG, "readDraft $draftJson", true)
        draftJson.toObject(CreateStoryDraft::class.java)?.let {
            binding.titleEt.setTextAndMoveCursorToEnd(it.title)
            binding.bodyEt.setTextAndMoveCursorToEnd(it.content)
            binding.hiddenSettingsEt.setTextAndMoveCursorToEnd(it.hideSettings)
            binding.prologueEt.setTextAndMoveCursorToEnd(it.prologue)
            // Any stored value other than PUBLIC's ordinal, including PRIVATE, leaves the switch
            // off.
            binding.visibleSwitch.isChecked = it.visibleType == VisibleType.PUBLIC.ordinal
        }
    }

    /**
     * Saves the form every time, even when every field is blank, and overwrites the previous draft
     * for this character.
     */
    private fun writeDraft() {
        val title = binding.titleEt.getTrimmedText()
        val content = binding.bodyEt.getTrimmedText()
        val hideSettings = binding.hiddenSettingsEt.getTrimmedText()
        val prologue = binding.prologueEt.getTrimmedText()
        val visibleState =
            if (binding.visibleSwitch.isChecked) VisibleType.PUBLIC else VisibleType.PRIVATE
        val draftJson = CreateStoryDraft(
            title,
            content,
            hideSettings,
            prologue,
            visibleState.ordinal,
        ).toJson()
        Logger.i(TAG, "writeDraft $draftJson", true)
        UGCLocalConfig.saveDraft(characterId, draftJson)
        // The toast appears only when the title or body has text, so filling only the hidden
        // settings or prologue saves a draft silently.
        if (binding.titleEt.isTextNotEmpty() || binding.bodyEt.isTextNotEmpty()) {
            ReaderToast.makeTextWithDuration(this, "已保存草稿，你可重新进入并编辑", Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Hooking finish, rather than a single close button, saves the draft on every path that ends
     * the page through finish.
     */
    override fun finish() {
        if (shouldSaveDraft) {
            writeDraft()
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getExtras()?.run {
            characterId = getString("extra_character_id")
            characterVisibleType = getInt("extra_character_visible_type")
        }
        // Runs before the private-character check so that check can override a switch state
        // restored from the draft.
        readDraft()
        // A private character's story cannot be public, so the switch is forced off and locked
        // whatever the draft said.
        if (characterVisibleType == VisibleType.PRIVATE.ordinal) {
            binding.visibleSwitch.isChecked = false
            binding.visibleSwitch.isEnabled = false
            binding.visibleDescTv.setText("已关闭，私密人物的小剧场仅自己可见")
        }
    }

    /**
     * Removing the draft and clearing the flag must both happen before finish below, or finish
     * would save the form again.
     */
    override fun publishSuccess() {
        UGCLocalConfig.removeDraft(characterId)
        shouldSaveDraft = false
        val intent = Intent()
        // Sends the callback method name it was started with back to the caller. When started by
        // launch, that name is absent and null goes back.
        intent.putExtra(
            "extra_js_callback_method",
            getIntent().getStringExtra("extra_js_callback_method")
        )
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun getPageTitle(): String {
        return "创建小剧场"
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    companion object {

        /**
         * Starts the page without asking for a result, so the result set in publishSuccess has no
         * receiver.
         */
        fun launch(
            activity: Context,
            characterId: String,
            characterVisibleType: Int,
        ) {
            val intent = Intent(activity, StoryCreateActivity::class.java)
            intent.putExtra("extra_character_id", characterId)
            intent.putExtra("extra_character_visible_type", characterVisibleType)
            activity.startActivity(intent)
        }

        /**
         * Used when the caller needs the OK result and the callback method name back after a
         * successful publish.
         */
        fun launchForResult(
            activity: Activity,
            requestCode: Int,
            callbackMethod: String?,
            characterId: String?,
            characterVisibleType: Int,
        ) {
            val intent = Intent(activity, StoryCreateActivity::class.java)
            intent.putExtra("extra_character_id", characterId)
            intent.putExtra("extra_js_callback_method", callbackMethod)
            intent.putExtra("extra_character_visible_type", characterVisibleType)
            activity.startActivityForResult(intent, requestCode)
        }

    }

}
