/*
 * Keeps the virtual character module's local state in one SharedPreferences file named by
 * preferenceName, using the getEditor and getPreferences calls inherited from KVStorage. Each
 * setter writes one key and ends in doApply. Each getter reads the same key with a fixed default,
 * so an unwritten key reads as empty, zero or the default flag.
 */
package com.xx.reader.virtualcharacter

import android.content.SharedPreferences
import com.ixlefen.component.kvstorage.KVStorage

object VCLocalConfig : KVStorage() {

    private val preferenceName = "virtual_character_config"

    /**
     * Passes the edited chain to KVStorage's applyEditor, so every write ends in one short call.
     */
    private fun SharedPreferences.Editor.doApply() = applyEditor(this)

    /**设置广场tab排序方式*/
    fun setSquareSortType(sortType: String) {
        getEditor(preferenceName).putString("key_square_sort_type", sortType).doApply()
    }

    /**设置角色卡草稿*/
    fun setCharacterDraft(json: String) {
        getEditor(preferenceName).putString("key_create_character_draft", json).doApply()
    }

    fun clearCharacterDraft() {
        // Unlike the other clear methods, this one stores an empty string instead of removing the
        // key. getCharacterDraft returns "" either way, because its default is also "".
        getEditor(preferenceName).putString("key_create_character_draft", "").doApply()
    }

    fun getCharacterDraft(): String {
        // getString's result is treated as nullable, so the elvis makes sure callers always get a
        // non-null string.
        return getPreferences(preferenceName).getString("key_create_character_draft", "") ?: ""
    }

    /**设置形象描写草稿*/
    fun setImageDescDraft(imageDesc: String) {
        getEditor(preferenceName).putString("key_create_image_desc_draft", imageDesc).doApply()
    }

    fun clearImageDescDraft() {
        getEditor(preferenceName).remove("key_create_image_desc_draft").doApply()
    }

    fun getImageDescDraft(): String {
        return getPreferences(preferenceName).getString("key_create_image_desc_draft", "") ?: ""
    }

    /**设置开场白草稿*/
    fun setPrologueDraft(prologue: String) {
        getEditor(preferenceName).putString("key_create_prologue_draft", prologue).doApply()
    }

    fun clearPrologueDraft() {
        getEditor(preferenceName).remove("key_create_prologue_draft").doApply()
    }

    fun getPrologueDraft(): String {
        return getPreferences(preferenceName).getString("key_create_prologue_draft", "") ?: ""
    }

    /**记录图鉴按钮被点击过*/
    fun markHandbookClicked() {
        getEditor(preferenceName).putBoolean("key_is_clicked_handbook", true).doApply()
    }

    /**
     * Falls back to the built-in default URL until setCharacterUrl stores another value.
     */
    fun getCharacterUrl(): String {
        return getPreferences(preferenceName).getString("key_character_url",
            "https://h5.vc-app.example/h5/digitalperson?id=8486849860"
        )
            ?: "https://h5.vc-app.example/h5/digitalperson?id=8486849860"
    }

    fun setCharacterUrl(url: String) {
        getEditor(preferenceName).putString("key_character_url", url).doApply()
    }

    fun setLastVisitVcSquare(timestamp: Long) {
        getEditor(preferenceName).putLong("key_last_visit_vc_square", timestamp).doApply()
    }

    fun getLastVisitVcSquare(): Long {
        // Returns 0 when no visit time has ever been recorded.
        return getPreferences(preferenceName).getLong("key_last_visit_vc_square", 0L)
    }

    /**是否点击过图鉴按钮*/
    fun isHandbookClicked(): Boolean {
        return getPreferences(preferenceName).getBoolean("key_is_clicked_handbook", false)
    }

    /**是否需要显示首次编辑审核提示*/
    fun isFirstEditAuditPrompt(): Boolean {
        // Defaults to true, so the prompt keeps showing until dismissFirstEditAuditPrompt stores
        // false.
        return getPreferences(preferenceName).getBoolean("key_is_first_edit_audit_prompt", true)
    }

    fun dismissFirstEditAuditPrompt() {
        getEditor(preferenceName).putBoolean("key_is_first_edit_audit_prompt", false).doApply()
    }
}
