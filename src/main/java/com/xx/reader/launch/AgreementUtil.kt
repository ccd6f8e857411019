/*
 * Holds the first-launch agreement dialog texts and turns server or local rich text into a Spanned
 * for display. toRichText parses HTML and replaces each link span with an AgreementClickSpan, so
 * taps go through the app's web page service. It also restyles relative-size spans as bold text
 * with a fixed color and a dimension-resource size. Text without any tag is returned plain and
 * unstyled.
 */
package com.xx.reader.launch

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import com.xx.pay.R
import com.xx.reader.appconfig.ServerUrl
import com.ixlefen.baseutil.YWResUtil

object AgreementUtil {

    //首次协议弹窗文案
    val thanksText: String= "<span>感谢你使用筑梦岛，为了让你更加放心的使用产品，请务必仔细阅读，充分理解</span>" +
            "<span><a href=\""+ServerUrl.H5.privacyAgreementUrl+"\">《筑梦岛隐私政策》</a></span>" +
            "<span><a href=\""+ServerUrl.H5.softwareAgreementUrl+"\">《筑梦岛用户协议》</a></span>" +
            "<span>，以了解我们的规则，我们为了服务而收集、使用、存储和共享你个人信息的情况，以及你享有的个人权利。如你同意，请点击下方“同意”按钮开始接受我们的服务。</span>"

    //首次协议二次弹窗文案
    val privacyText = "请放心，筑梦岛坚决保障你的隐私信息安全，你的信息仅用于为你提供服务或改善服务体验。如果你确实无法认同此政策，可点击“不同意并退出”按钮退出应用。"

    fun toRichText(context: Context?, richText: String): Spanned? {
        // A null context, or null or empty text, gives null rather than an empty Spanned.
        if (context == null || TextUtils.isEmpty(richText)) {
            return null
        }
        // Only text containing a pair such as <b> is parsed as HTML; otherwise it is wrapped
        // unchanged, so a $$break$$ marker stays literal and entities are not decoded.
        if (!Regex("<.*?>").containsMatchIn(richText)) {
            return SpannedString(richText)
        }
        val spannable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The $$break$$ marker becomes a line break before parsing.
            Html.fromHtml(richText.replace("\$\$break\$\$", "<br />"), Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(richText.replace("\$\$break\$\$", "<br />"))
        }
            ?: return null
        val length: Int = spannable.length
        // 将URLSpan替换为本地ClickSpan
        val urlSpans: Array<URLSpan> = spannable.getSpans(0, length, URLSpan::class.java)
        // The builder copies the text together with the same span objects, so offsets read from
        // spannable stay valid for ssb and removeSpan finds the originals.
        val ssb = SpannableStringBuilder(spannable)
        for (urlSpan in urlSpans) {
            // For <a href="u">《X》</a> the title is 《X》, and the click span covers exactly those
            // characters.
            val title = spannable.subSequence(
                spannable.getSpanStart(urlSpan),
                spannable.getSpanEnd(urlSpan)
            )
            ssb.setSpan(
                AgreementClickSpan(context, title.toString(), urlSpan.url),
                spannable.getSpanStart(urlSpan),
                spannable.getSpanEnd(urlSpan),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.removeSpan(urlSpan)
        }
        // 替换标题样式
        val relativeSpans: Array<RelativeSizeSpan> =
            spannable.getSpans(0, length, RelativeSizeSpan::class.java)
        // Html.fromHtml emits RelativeSizeSpan for tags such as big and headings; each such range
        // gets a gray color, an absolute size and bold in place of the relative size.
        for (relativeSpan in relativeSpans) {
            ssb.setSpan(
                ForegroundColorSpan(
                    YWResUtil.getColor(
                        context,
                        R.color.common_color_gray900
                    )
                ),
                spannable.getSpanStart(relativeSpan),
                spannable.getSpanEnd(relativeSpan),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The false flag means the size is in pixels, matching getDimensionPixelOffset.
            ssb.setSpan(
                AbsoluteSizeSpan(
                    context.resources.getDimensionPixelOffset(
                        R.dimen.text_size_class_5
                    ), false
                ),
                spannable.getSpanStart(relativeSpan),
                spannable.getSpanEnd(relativeSpan),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                StyleSpan(Typeface.BOLD),
                spannable.getSpanStart(relativeSpan),
                spannable.getSpanEnd(relativeSpan),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.removeSpan(relativeSpan)
        }
        return ssb
    }
}
