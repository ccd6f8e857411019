/*
 * Keeps story-creation state in one KVStorage preference file: drafts per user and type, a story
 * example string, and a flag for whether the story prompt has been shown. Every write gets an
 * editor for the same file name and then passes it to applyEditor. Reads use getPreferences and
 * return an empty string or false when the key is missing.
 */
package com.ixlefen.dreamer.ugc.impl

import com.ixlefen.component.kvstorage.KVStorage
import com.ixlefen.dreamer.login.client.api.define.LoginManager

object UGCLocalConfig : KVStorage() {
    private const val USER_STORY_CONFIG = "vc_ugc_config"

    // 编辑草稿的存储键，按当前用户区分
    private fun getCreateStoryDraftKey(createStoryType: String?): String {
        // The current user is read at call time, so drafts saved under one login are not seen
        // after switching users. For example, user 42 with type "novel" gives
        // "key_create_story_draft_42_novel". A null type gives "key_create_story_draft_42_", so
        // null and "" share one draft.
        return "key_create_story_draft_" + LoginManager.getCurrentUser().getUserId() + "_" + (createStoryType
            ?: "")
    }

    //清除编辑草稿
    fun removeDraft(createStoryType: String?) {
        val editor = getEditor(USER_STORY_CONFIG)
        editor.remove(getCreateStoryDraftKey(createStoryType))
        applyEditor(editor)
    }
    //获取编辑草稿
    fun getDraft(createStoryType: String?): String {
        val apply = getPreferences(USER_STORY_CONFIG)
        return apply.getString(getCreateStoryDraftKey(createStoryType), "") ?: ""
    }

    //获取故事示例
    fun getStoryExample(): String {
        val apply = getPreferences(USER_STORY_CONFIG)
        return apply.getString("key_story_example_", "") ?: ""
    }

    //记录故事提示已展示
    fun markStoryPromptShown() {
        val editor = getEditor(USER_STORY_CONFIG)
        editor.putBoolean("key_is_show_story_prompt", true)
        applyEditor(editor)
    }

    //判断故事提示是否已展示过
    fun isStoryPromptShown() = getPreferences(USER_STORY_CONFIG).getBoolean("key_is_show_story_prompt", false)



    //保存编辑草稿
    fun saveDraft(createStoryType: String?, json: String) {
        val editor = getEditor(USER_STORY_CONFIG)
        editor.putString(getCreateStoryDraftKey(createStoryType), json)
        applyEditor(editor)
    }
    //保存故事示例
    fun saveStoryExample(json: String) {
        val editor = getEditor(USER_STORY_CONFIG)
        editor.putString("key_story_example_", json)
        applyEditor(editor)
    }
}
