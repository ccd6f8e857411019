/*
 * Lets the user edit an existing short story. onCreate loads its details through the shared view
 * model while showing a loading view, then fills the form. Visibility stays locked while editing.
 * validateInput rejects submitting a form that still matches the loaded story. After a successful
 * save, the page posts the story id on LiveDataBus under STORY_EDIT_SUCCESS_EVENT and closes. No
 * local draft is kept.
 */
package com.ixlefen.dreamer.ugc.impl.story.create.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.qq.reader.component.logger.Logger
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.baseutil.ext.getTrimmedText
import com.ixlefen.baseutil.ext.setTextAndMoveCursorToEnd
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.ugc.impl.story.StoryDetailRes

/**
 * description ：编辑小剧场的页面
 */
class StoryEditActivity : StoryPostBaseActivity() {
    /**
     * Stays null until the detail request succeeds, so before then validateInput skips the
     * unchanged-content check.
     */
    private var storyDetail: StoryDetailRes? = null

    private fun hideLoading() {
        binding.loadingView.visibility = View.GONE
    }

    private fun showDetailLoading() {
        binding.loadingView.visibility = View.VISIBLE
    }

    /**
     * The base check always runs first, but if all five fields still equal the loaded story, this
     * returns false whatever the base returned. For example, if only the prologue was edited, the
     * base result decides.
     */
    override fun validateInput(showErrorToast: Boolean): Boolean {
        val superValidateInput = super.validateInput(showErrorToast)
        storyDetail?.let {
            if (it.title == binding.titleEt.getTrimmedText()
                && it.content == binding.bodyEt.getTrimmedText()
                && it.hideSettings == binding.hiddenSettingsEt.getTrimmedText()
                && it.prologue == binding.prologueEt.getTrimmedText()
                && it.isVisible() == binding.visibleSwitch.isChecked
            ) {
                showErrorToastIfNeeded(showErrorToast, "请在修改内容后提交")
                return false
            }
        }
        return superValidateInput
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing story id becomes an empty string in the request below.
        storyId = intent.getExtras()?.getString("extra_story_id")
        characterId = intent.getExtras()?.getString("extra_character_id")
        //显示loading
        showDetailLoading()
        // The observer is tied to this activity's lifecycle. Success needs code 0 and non-null
        // data, and anything else closes the page.
        viewModel.getDetail(storyId ?: "").observe(this) {
            if (it.code == 0 && it.data != null) {
                //隐藏loading
                hideLoading()
                it.data?.let { detail ->
                    storyDetail = detail
                    binding.titleEt.setTextAndMoveCursorToEnd(detail.title)
                    binding.bodyEt.setTextAndMoveCursorToEnd(detail.content)
                    binding.hiddenSettingsEt.setTextAndMoveCursorToEnd(detail.hideSettings)
                    binding.prologueEt.setTextAndMoveCursorToEnd(detail.prologue)
                    binding.visibleSwitch.isChecked = detail.isVisible()
                    // Visibility cannot be changed while editing, so the switch shows the stored
                    // state but stays locked.
                    binding.visibleSwitch.isEnabled = false
                    // The fields were filled in code, so the publish button state is refreshed
                    // from the loaded content.
                    updatePublishButton()
                }
            } else {
                //详情页为空，直接finish掉
                Logger.i(TAG, "get detail failed! ${it.code} ${it.msg}", true)
                // Shows the message returned with the failed response, and the loading view is
                // left visible until the page closes.
                ReaderToast.makeTextWithDuration(this, it.msg, Toast.LENGTH_LONG)
                    .show()
                finish()
            }
        }
    }

    override fun publishSuccess() {
        // Tells any subscriber which story changed. No activity result is set, so callers hear
        // only through this event.
        LiveDataBus.getInstance().with(STORY_EDIT_SUCCESS_EVENT, String::class.java).postValue(storyId)
        finish()
    }

    override fun getPageTitle(): String {
        return "编辑小剧场"
    }

    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    companion object {
        /**
         * The key that subscribers must use to receive edit-success story ids.
         */
        const val STORY_EDIT_SUCCESS_EVENT = "story_edit_success_event"

        fun launch(
            activity: Context,
            storyId: String,
            characterId: String?,
        ) {
            val intent = Intent(activity, StoryEditActivity::class.java)
            intent.putExtra("extra_character_id", characterId)
            intent.putExtra("extra_story_id", storyId)
            activity.startActivity(intent)
        }

    }

}
