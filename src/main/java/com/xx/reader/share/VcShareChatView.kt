/*
 * The fixed layout is inflated once, and the poster is rebuilt each time data is assigned. bind
 * clears the message column, sets the title from the character names, adds one row built in code
 * per message and draws the QR bitmap. The setter is the only caller of bind, so the views always
 * follow the latest assigned bean.
 */
package com.xx.reader.share

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixlefen.baseutil.dp
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.R
import com.xx.reader.ugc.role.bean.VcChatShareBean

/**
 * The share poster of a chat: title, the selected messages (own ones on the right) and a QR code of the
 * share link. Its ScrollView is what RoleShareActivity captures as the poster image.
 */
class VcShareChatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val scrollView: ScrollView
    private val titleView: TextView
    private val messagesLayout: LinearLayout
    private val qrView: ImageView

    /**
     * Assigning any value, even the same bean again, re-runs bind; null clears the messages but
     * keeps the previous title and QR image.
     */
    var data: VcChatShareBean? = null
        set(value) {
            field = value
            bind(value)
        }

    /**
     * The views are looked up right after inflating into this frame, so they exist before data can
     * first be set.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.xx_vc_share_chat_view, this, true)
        scrollView = findViewById(R.id.vc_share_scroll)
        titleView = findViewById(R.id.vc_share_title)
        messagesLayout = findViewById(R.id.vc_share_messages)
        qrView = findViewById(R.id.vc_share_qr)
    }

    fun getScreenshotView(): ScrollView? = scrollView

    private fun bind(bean: VcChatShareBean?) {
        // Rows are removed first so that rebinding replaces the previous messages instead of
        // appending to them.
        messagesLayout.removeAllViews()
        if (bean == null) {
            return
        }
        // Group chats join every character's name with "、" (characters A and B give "A、B"), and a
        // null name counts as empty; single chats use the one virtual character name. A null
        // result becomes an empty string in the title.
        val names = if (bean.groupChat()) {
            bean.xxCharacterList?.joinToString("、") { it.characterName ?: "" }
        } else {
            bean.virtualCharacterName
        }
        titleView.text = "我和${names ?: ""}的聊天"
        bean.messages?.forEach { messagesLayout.addView(buildMessage(it)) }
        qrView.setImageBitmap(RoleShareUtil.createQrBitmap(context, 16.dp, 16.dp, bean.shareQurl))
    }

    private fun buildMessage(message: VcChatShareBean.VcMessage): LinearLayout {
        // Only an explicit true marks a message as one's own; null counts as someone else's and
        // goes on the left.
        val self = message.isSelf == true
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = if (self) Gravity.END else Gravity.START
        row.setPadding(0, 6.dp, 0, 6.dp)
        val avatar = ImageView(context)
        avatar.setBackgroundColor(Color.LTGRAY)
        YWImageLoader.loadCircle(avatar, message.faceUrl)
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.gravity = if (self) Gravity.END else Gravity.START
        texts.setPadding(8.dp, 0, 8.dp, 0)
        val name = TextView(context)
        name.text = message.maskUserName
        name.setTextColor(Color.GRAY)
        name.textSize = 12f
        val text = TextView(context)
        text.text = message.selectText
        text.setTextColor(Color.BLACK)
        text.textSize = 15f
        // Own messages get a light blue background, others a light grey one.
        text.setBackgroundColor(if (self) Color.rgb(0xD6, 0xE8, 0xFF) else Color.rgb(0xF1, 0xF1, 0xF1))
        text.setPadding(10.dp, 8.dp, 10.dp, 8.dp)
        texts.addView(name)
        texts.addView(text)
        // Width 0 with weight 1 lets the text column take all the width the 36 dp avatar leaves.
        val textParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        val avatarParams = LinearLayout.LayoutParams(36.dp, 36.dp)
        // For own messages the avatar is added after the text so it sits at the right edge; for
        // others it comes first, on the left.
        if (self) {
            row.addView(texts, textParams)
            row.addView(avatar, avatarParams)
        } else {
            row.addView(avatar, avatarParams)
            row.addView(texts, textParams)
        }
        return row
    }
}
