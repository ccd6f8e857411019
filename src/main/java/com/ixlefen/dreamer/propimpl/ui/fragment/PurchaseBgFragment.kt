/*
 * Builds a purchase preview that mocks a short chat between a character and the user, styled for
 * the item on sale. newInstance packs avatars, image URLs, goods type, a day/night flag and bubble
 * text colors into the arguments bundle. onCreateView copies them into fields before calling
 * initView, which reads only those fields, so that order must hold. initView picks one of three
 * layouts from goodsType (background, character bubble, or otherwise a user bubble preview), then
 * paints bubbles and backdrop for dark or day mode. getParseColor turns the caller's color strings
 * into color ints, with a fallback that depends on the mode.
 */
package com.ixlefen.dreamer.propimpl.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qq.reader.common.imageloader.YWImageOptionUtil
import com.qq.reader.common.utils.ColorDrawableUtils
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.common.ui.base.ReaderBaseFragment
import com.ixlefen.dreamer.common.ui.widget.QRImageView
import com.ixlefen.dreamer.propimpl.R

class PurchaseBgFragment : ReaderBaseFragment() {
    /**
     * View references stay null until initView looks them up, so every use goes through a safe
     * call.
     */
    private var llCharacter1: LinearLayout? = null
    private var ivCharacter1Icon: ImageView? = null
    private var ivCharacter1Bubble: ImageView? = null
    private var tvCharacter1Bubble: TextView? = null
    private var llUser1: LinearLayout? = null
    private var ivUser1Icon: ImageView? = null
    private var ivUser1Bubble: ImageView? = null
    private var tvUser1Bubble: TextView? = null
    private var llCharacter2: LinearLayout? = null
    private var ivCharacter2Icon: ImageView? = null
    private var tvCharacter2Bubble: TextView? = null
    private var llUser2: LinearLayout? = null
    private var ivUser2Icon: ImageView? = null
    private var tvUser2Bubble: TextView? = null
    private var ivBg: QRImageView? = null

    /**
     * Raw arguments copied in onCreateView; the URLs feed the bubble images, the backdrop and the
     * avatars, and the two text colors are hex or named color strings for the highlighted bubble.
     */
    private var characterUrl: String? = null
    private var userUrl: String? = null
    private var goodsType: Int? = null
    private var bgUrl: String? = null
    private var userAvatar: String? = null
    private var characterAvatar: String? = null
    /**
     * Zero means day mode; null or any other value is treated as dark mode by every mode check in
     * this class.
     */
    private var dayNight: Int? = null
    private var dayTextColor: String? = null
    private var darkTextColor: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.purchase_bg, container, false)
        characterUrl = arguments?.getString(BUNDLE_CHARACTER_URL)
        userUrl = arguments?.getString(BUNDLE_USER_URL)
        // Bundle.getInt returns 0 for an absent key, so goodsType and dayNight are null only when
        // the arguments bundle itself is null. A bundle without day_night therefore gives day
        // mode, while no bundle at all gives dark mode.
        goodsType = arguments?.getInt(BUNDLE_GOODS_TYPE)
        bgUrl = arguments?.getString(BUNDLE_BG_URL)
        userAvatar = arguments?.getString(BUNDLE_USER_AVATAR)
        characterAvatar = arguments?.getString(BUNDLE_CHARACTER_AVATAR)
        dayNight = arguments?.getInt(BUNDLE_DAY_NIGHT)
        dayTextColor = arguments?.getString(BUBBLE_DAY_TEXT_COLOR)
        darkTextColor = arguments?.getString(BUBBLE_DARK_TEXT_COLOR)

        // Runs after the fields are filled, because initView chooses its branch and colors from
        // them.
        initView(root)
        return root
    }

    // Returns the mode's default bubble text color when the color string is missing or cannot be parsed
    private fun getParseColor(color: String?): Int {
        // The default is fetched before parsing so it is what remains when parseColor throws; it
        // matches the fixed text color the other bubbles use in the same mode (neutral_97 in dark,
        // neutral_5 in day).
        var result = YWResUtil.getColor(
            getActivity(),
            if (dayNight == null || dayNight != 0) R.color.palette_neutral_97 else R.color.palette_neutral_5
        )
        try {
            // For example "#FF8800" yields opaque orange, "#80FFFFFF" half-transparent white and
            // "red" a named color, while "abc" throws and the default is kept.
            result = Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun initView(root: View) {
        llCharacter1 = root.findViewById(R.id.ll_character_1)
        llUser1 = root.findViewById(R.id.ll_user_1)
        llCharacter2 = root.findViewById(R.id.ll_character_2)
        llUser2 = root.findViewById(R.id.ll_user_2)
        ivCharacter1Icon = root.findViewById(R.id.iv_character_1_icon)
        ivCharacter1Bubble = root.findViewById(R.id.iv_character_1_bubble)
        tvCharacter1Bubble = root.findViewById(R.id.tv_character_1_bubble)
        ivUser1Icon = root.findViewById(R.id.iv_user_1_icon)
        ivUser1Bubble = root.findViewById(R.id.iv_user_1_bubble)
        tvUser1Bubble = root.findViewById(R.id.tv_user_1_bubble)
        ivCharacter2Icon = root.findViewById(R.id.iv_character_2_icon)
        tvCharacter2Bubble = root.findViewById(R.id.tv_character_2_bubble)
        ivUser2Icon = root.findViewById(R.id.iv_user_2_icon)
        tvUser2Bubble = root.findViewById(R.id.tv_user_2_bubble)

        ivBg = root.findViewById(R.id.iv_bg)

        // Background preview: the user row comes first and the character reply second, with the
        // user's image bubble hidden so the plain text bubble shows over the purchased backdrop.
        if (goodsType != null && goodsType == TYPE_BG) {
            llCharacter1?.setVisibility(View.GONE)
            llUser1?.setVisibility(View.VISIBLE)
            llCharacter2?.setVisibility(View.VISIBLE)
            llUser2?.setVisibility(View.GONE)
            ivUser1Bubble?.setVisibility(View.GONE)
            // The backdrop image comes from bgUrl; only this branch loads it, the other branches
            // paint a rounded solid shape instead.
            YWImageLoader.loadImage(ivBg, bgUrl)
            // The layout params are changed in place and then set back so the view lays out again
            // with the new height.
            val params = ivBg?.getLayoutParams()
            params?.height = getDimen(328)
            ivBg?.setLayoutParams(params)
            YWImageLoader.loadImageWithOption(
                ivUser1Icon,
                userAvatar,
                YWImageOptionUtil.getInstance().getUserIconConfig()
            )
            YWImageLoader.loadImageWithOption(
                ivCharacter2Icon,
                characterAvatar,
                YWImageOptionUtil.getInstance().getUserIconConfig()
            )
            // In this branch both bubbles and their text use fixed palette colors; the caller's
            // day and dark text colors are ignored.
            if (dayNight == null || dayNight != 0) { // Dark Mode
                val userBubble = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(8f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_blue_20))
                    .build()
                val characterBubble = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(8f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_10))
                    .build()
                tvUser1Bubble?.background = userBubble
                tvUser1Bubble?.setTextColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_97))
                tvCharacter2Bubble?.setBackground(characterBubble)
                tvCharacter2Bubble?.setTextColor(
                    YWResUtil.getColor(
                        getActivity(),
                        R.color.palette_neutral_97
                    )
                )
            } else {    // Day Mode
                val userBubble = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(8f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_blue_90))
                    .build()
                val characterBubble = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(8f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_100))
                    .build()
                tvUser1Bubble?.background = userBubble
                tvUser1Bubble?.setTextColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_5))
                tvCharacter2Bubble?.setBackground(characterBubble)
                tvCharacter2Bubble?.setTextColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_5))
            }
        } else if (goodsType != null && goodsType == TYPE_BUBBLE_CHARACTER) {
            llCharacter1?.setVisibility(View.VISIBLE)
            llUser1?.setVisibility(View.GONE)
            llCharacter2?.setVisibility(View.GONE)
            llUser2?.setVisibility(View.VISIBLE)
            YWImageLoader.loadImageWithOption(
                ivCharacter1Icon,
                characterAvatar,
                YWImageOptionUtil.getInstance().getUserIconConfig()
            )
            YWImageLoader.loadImageWithOption(
                ivUser2Icon,
                userAvatar,
                YWImageOptionUtil.getInstance().getUserIconConfig()
            )

            // When a bubble image URL is given, the text bubble's drawable background is dropped
            // and the image view behind it is shown and filled by Glide, so the purchased bubble
            // art frames the text. The non-null assertion relies on the layout containing that
            // view.
            if (!TextUtils.isEmpty(characterUrl)) {
                tvCharacter1Bubble?.setBackground(null)
                ivCharacter1Bubble?.setVisibility(View.VISIBLE)
                // Glide.with(this) ties the request to this fragment's lifecycle, so the load is
                // cancelled when the fragment is destroyed.
                Glide.with(this).load(characterUrl).into(ivCharacter1Bubble!!)
            }

            if (dayNight == null || dayNight != 0) { // Dark Mode
                val userBubble = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(8f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_blue_20))
                    .build()
                // A rounded 16dp solid shape stands in for the backdrop because no bgUrl image is
                // loaded in this branch.
                val bg = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(16f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_blue_5))
                    .build()
                // The user's reply keeps a plain blue bubble; only the character's bubble carries
                // the previewed style and custom text color.
                tvUser2Bubble?.background = userBubble
                // The day color stands in when no dark color was given. Only null triggers the
                // fallback, so a dark string that fails to parse still yields the default color.
                if (darkTextColor == null) {
                    tvCharacter1Bubble?.setTextColor(getParseColor(dayTextColor))
                } else {
                    tvCharacter1Bubble?.setTextColor(getParseColor(darkTextColor))
                }
                tvUser2Bubble?.setTextColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_97))
                ivBg?.background = bg
            } else { // Day Mode
                val userBubble =
                    ColorDrawableUtils.ShapeDrawableBuilder().setCornerRadius(YWCommonUtil.dp2px(8f)).setSolidColor(
                        YWResUtil.getColor(getActivity(), R.color.palette_blue_90)
                    ).build()

                val bg = ColorDrawableUtils.ShapeDrawableBuilder().setCornerRadius(YWCommonUtil.dp2px(16f)).setSolidColor(
                    YWResUtil.getColor(getActivity(), R.color.palette_blue_97)
                ).build()
                tvUser2Bubble?.background = userBubble
                // Day mode uses only dayTextColor; the dark color is never consulted here, and a
                // missing or bad string falls back to neutral_5.
                tvCharacter1Bubble?.setTextColor(getParseColor(dayTextColor))
                tvUser2Bubble?.setTextColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_5))
                ivBg?.setBackground(bg)
            }
        } else {
            llCharacter1?.setVisibility(View.GONE)
            llUser1?.setVisibility(View.VISIBLE)
            llCharacter2?.setVisibility(View.VISIBLE)
            llUser2?.setVisibility(View.GONE)
            YWImageLoader.loadImageWithOption(
                ivUser1Icon,
                userAvatar,
                YWImageOptionUtil.getInstance().getUserIconConfig()
            )
            YWImageLoader.loadImageWithOption(
                ivCharacter2Icon,
                characterAvatar,
                YWImageOptionUtil.getInstance().getUserIconConfig()
            )

            // Mirrors the character branch: a non-empty userUrl swaps the user's text bubble
            // background for the purchased bubble image.
            if (!TextUtils.isEmpty(userUrl)) {
                tvUser1Bubble?.setBackground(null)
                ivUser1Bubble?.setVisibility(View.VISIBLE)
                Glide.with(this).load(userUrl).into(ivUser1Bubble!!)
            }

            if (dayNight == null || dayNight != 0) { // Dark Mode
                val characterBubble = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(8f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_blue_10))
                    .build()
                val bg = ColorDrawableUtils.ShapeDrawableBuilder()
                    .setCornerRadius(YWCommonUtil.dp2px(16f))
                    .setSolidColor(YWResUtil.getColor(getActivity(), R.color.palette_blue_5))
                    .build()
                tvCharacter2Bubble?.background = characterBubble
                // Same fallback as the character branch: a null dark color uses the day color,
                // while a dark color that is present but malformed gives the dark default.
                if (darkTextColor == null) {
                    tvUser1Bubble?.setTextColor(getParseColor(dayTextColor))
                } else {
                    tvUser1Bubble?.setTextColor(getParseColor(darkTextColor))
                }
                tvCharacter2Bubble?.setTextColor(YWResUtil.getColor(getActivity(), R.color.palette_neutral_97))
                ivBg?.background = bg
            } else { // Day Mode
                val characterBubble =
                    ColorDrawableUtils.ShapeDrawableBuilder().setCornerRadius(YWCommonUtil.dp2px(8f)).setSolidColor(
                        YWResUtil.getColor(getActivity(), R.color.palette_neutral_100)
                    ).build()
                val bg = ColorDrawableUtils.ShapeDrawableBuilder().setCornerRadius(YWCommonUtil.dp2px(16f)).setSolidColor(
                    YWResUtil.getColor(getActivity(), R.color.palette_blue_97)
                ).build()
                // The character reply keeps a plain white bubble so the styled user bubble stands
                // out against it.
                tvCharacter2Bubble?.background = characterBubble
                tvUser1Bubble?.setTextColor(getParseColor(dayTextColor))
                tvCharacter2Bubble?.setTextColor(
                    YWResUtil.getColor(
                        getActivity(),
                        R.color.palette_neutral_5
                    )
                )
                ivBg?.setBackground(bg)
            }
        }
    }

    companion object {
        const val TAG: String = "PurchaseBgFragment"
        /**
         * These values are compared with goods_type in initView; TYPE_USER_BG is not tested
         * directly and is handled by the final else branch.
         */
        const val TYPE_BG = 7
        const val TYPE_BUBBLE_CHARACTER = 8
        const val TYPE_USER_BG = 9
        /**
         * Keys shared by newInstance and onCreateView; renaming one side alone would leave the
         * matching field empty.
         */
        private const val BUNDLE_CHARACTER_URL: String = "character_url"
        private const val BUNDLE_USER_URL: String = "user_url"
        private const val BUNDLE_GOODS_TYPE: String = "goods_type"
        private const val BUNDLE_BG_URL: String = "bg_url"
        private const val BUNDLE_USER_AVATAR: String = "user_avatar"
        private const val BUNDLE_CHARACTER_AVATAR: String = "character_avatar"
        private const val BUNDLE_DAY_NIGHT: String = "day_night"
        private const val BUBBLE_DAY_TEXT_COLOR: String = "bubble_day_text_color"
        private const val BUBBLE_DARK_TEXT_COLOR: String = "bubble_dark_text_color"

        /**
         * Creates the fragment with its arguments set; pass dayNight 0 for day mode and any other
         * value for dark. goodsType and dayNight are non-null Ints, so their keys are always
         * written, while null strings are stored as null and later read back as null.
         */
        fun newInstance(
            characterUrl: String?,
            userUrl: String?,
            goodsType: Int,
            bgUrl: String?,
            userAvatar: String?,
            characterAvatar: String?,
            dayNight: Int,
            dayTextColor: String?,
            darkTextColor: String?
        ): PurchaseBgFragment {
            val fragment = PurchaseBgFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_CHARACTER_URL, characterUrl)
            bundle.putString(BUNDLE_USER_URL, userUrl)
            bundle.putInt(BUNDLE_GOODS_TYPE, goodsType)
            bundle.putString(BUNDLE_BG_URL, bgUrl)
            bundle.putString(BUNDLE_USER_AVATAR, userAvatar)
            bundle.putString(BUNDLE_CHARACTER_AVATAR, characterAvatar)
            bundle.putInt(BUNDLE_DAY_NIGHT, dayNight)
            bundle.putString(BUBBLE_DAY_TEXT_COLOR, dayTextColor)
            bundle.putString(BUBBLE_DARK_TEXT_COLOR, darkTextColor)
            // Keeping the values in arguments rather than in fields means they survive fragment
            // recreation, and onCreateView reloads them each time the view is built.
            fragment.arguments = bundle
            return fragment
        }
    }
}
