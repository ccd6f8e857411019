/*
 * Carries the user's AI image settings as a Parcelable bean and turns them into an
 * ImageGenerateReq for generating the character image.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean

import android.os.Parcelable
import com.qq.reader.common.imagepicker.bean.ImageItem
import kotlinx.android.parcel.Parcelize

/**
 * AI图片选择类
 */
@Parcelize
data class ChooseAIImageBean(
    var imageDesc: String?, //图片描述
    var imageItem: ImageItem?, //角色图片
    var gender: Int,  //角色性别
    var limitChangePhotoNum: Int,  //限制换图次数
    var styleId: String?, //图片风格
    var changeX5: String?, //最新引用图片的URL
    var picSpec: Int = PicSpec.NONE.value, //图片质量
    var propId: String? = null, //画像道具id
) : Parcelable {
    /**
     * The changeX5 argument, which defaults to null, is passed on and the changeX5 field is not;
     * the last argument is true only when picSpec equals PicSpec.HD.value.
     */
    fun convertImageGenerateReq(changeX5: String? = null): ImageGenerateReq {
        return ImageGenerateReq(
            changeX5,
            imageDesc,
            gender,
            styleId,
            propId,
            picSpec == PicSpec.HD.value
        )
    }
}
