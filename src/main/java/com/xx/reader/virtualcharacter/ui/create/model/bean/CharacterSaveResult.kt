/*
 * Holds what comes back after a character is saved: its key, id, description and preview item, all
 * nullable.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.xx.reader.api.IgnoreProguard

data class CharacterSaveResult(
    val key: String? = null, //角色KEY
    val value: String? = null, //角色ID
    val desc: String? = null, //角色描述
    val item: PreviewInfo? = null
) : IgnoreProguard()
