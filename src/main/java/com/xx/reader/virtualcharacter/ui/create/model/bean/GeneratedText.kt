/*
 * Holds a set of default texts, numeric limits and an optional style list in one data class. Only
 * type is mutable, and only text and allStyleList are nullable, both defaulting to null.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import com.google.gson.annotations.SerializedName
import com.xx.reader.api.IgnoreProguard

import java.util.ArrayList

/**
 * Under Gson, the JSON key imageCutHeightlocation fills hdImageCutVerticalLocation, because the
 * SerializedName annotation overrides the property name.
 */
data class GeneratedText(
    var type: Int,
    val text: String? = null,
    val defaultNickNameText: String,
    val defaultIdentityText: String,
    val defaultOtherSettingText: String,
    val defaultReferCelebrityText: String,
    val defaultPrologueText: String,
    val defaultImageSettingText: String,
    val limitOtherSettingNum: Int,
    val limitIdentityNum: Int,
    val limitPrologueNum: Int,
    val tagMaxLimit: Int,
    val limitChangePhotoNum: Int,
    @SerializedName("imageCutHeightlocation")
    val hdImageCutVerticalLocation: Int,
    val allStyleList: ArrayList<ImageStyleWrap>? = null
) : IgnoreProguard()
