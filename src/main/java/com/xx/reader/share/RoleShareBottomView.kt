/*
 * Provides the bottom bar of the poster screen: a row with a save-image item followed by five
 * share channels, plus a cancel button. The host supplies three things through public properties:
 * the chat bean, which rebuilds the row with statistics bound; a callback that yields the
 * screenshot file path; and a listener that closes the screen. Saving passes that path to
 * BitmapUtil and shows a toast with the result. Sharing builds a caption from the character names
 * and passes the same path to a ShareApi found through ARouter. Cancel and every share outcome run
 * the finish listener, while a successful save or any channel click posts true on a LiveDataBus
 * event.
 */
package com.xx.reader.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.hook.view.HookConstraintLayout
import com.xx.reader.ugc.role.bean.VcChatShareBean
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.livedatabus.LiveDataBus
import com.ixlefen.dreamer.R
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.share.api.ShareApi
import com.ixlefen.dreamer.share.api.ShareChannel
import com.ixlefen.dreamer.share.api.ShareImageObject
import com.ixlefen.dreamer.share.api.ShareResultCallback
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 *    分享海报底部按钮
 */
class RoleShareBottomView @JvmOverloads constructor(
                                                    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HookConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Supplies the screenshot file path; while it is unset, getSharePath returns null.
     */
    var onItemClickCallback: OnItemClickCallback? = null
    private lateinit var mCancel: TextView
    /**
     * Set in initLayout from the constructor argument and used to inflate the channel items.
     */
    private var context: Context? = null
    var shareView: LinearLayout? = null
    private var shareBean: VcChatShareBean? = null

    var bitmap: Bitmap? = null
    /**
     * Run on cancel and after any share result; the poster screen sets it to finish itself.
     */
    var finishShareListener: Runnable? = null

    init {
        initLayout(context)
    }

    private fun buildSaveLocalImageItem(): View {
        // Uses the same item layout as the channels, relabeled and given the save icon; clicking
        // it saves the screenshot file.
        val inflater: View = LayoutInflater.from(context).inflate(R.layout.viewholder_share_item, null)
        val root: RelativeLayout = inflater as RelativeLayout
        val imageView: ImageView = root.findViewById<ImageView>(R.id.img)
        val textView: TextView = root.findViewById<TextView>(R.id.txt)
        textView.text = "保存图片"
        imageView.setImageResource(R.drawable.xx_dialog_save_pic)
        root.setOnClickListener { v: View ->
            this@RoleShareBottomView.onSaveItemClick(
                v
            )
        }
        return root
    }


    /**
     * The setter rebuilds the whole row, because the statistics binding on each channel depends on
     * the bean's character id and source.
     */
    var vcChatShareBean: VcChatShareBean?
        get() = shareBean
        set(value) {
            this.shareBean = value
            inflateShareChannel()
        }

    private fun onSaveItemClick(v: View) {
        val context = getContext()
        // The file comes from the host's path callback, so the save uses the screenshot that the
        // poster screen wrote.
        val saveBitmap = File(getSharePath())
        BitmapUtil.saveBitmap(context as? Activity, saveBitmap, object : BitmapUtil.OnSaveBitmapCallBack {
            override fun onFailed() {
                ReaderToast.makeTextWithDuration(
                    this@RoleShareBottomView.getContext(),
                    "保存图片失败，请重试",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onSaved(file: File?) {
                // Posts true on this event only after a successful save; a failure only shows a
                // retry toast.
                LiveDataBus.getInstance().with("virtual_character:chat_exit_message_select_event", Boolean::class.java).postValue(true)
                ReaderToast.makeTextWithDuration(
                    this@RoleShareBottomView.getContext(),
                    "保存图片成功",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
        EventTrackAgent.trackView(v)
    }

    private fun getSharePath(): String? {
        return if (this.onItemClickCallback != null) onItemClickCallback!!.getSharePath() else null
    }

    private fun onFinish() {
        runFinishListener()
    }

    private fun runFinishListener() {
        if (this.finishShareListener != null) {
            finishShareListener!!.run()
        }
    }

    private fun inflateShareChannel() {
        // Clears the row first, so the call from initLayout and each later bean assignment leave a
        // single set of items.
        this.shareView?.removeAllViews()

        val shareChannels = listOf(
            ShareChannel.SINA_WEIBO,
            ShareChannel.WECHAT_SESSION,
            ShareChannel.WECHAT_TIMELINE,
            ShareChannel.QQ,
            ShareChannel.QQ_ZONE

        )

        val itemLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // The save item comes first with no margin; each channel after it gets a 10dp left margin.
        shareView?.addView(buildSaveLocalImageItem(), itemLayoutParams)

        for (shareChannel in shareChannels) {
            val layoutInflater = LayoutInflater.from(this.context)
            val root = layoutInflater.inflate(R.layout.viewholder_share_item, null) as RelativeLayout
            val imageView = root.findViewById<ImageView>(R.id.img)
            val textView = root.findViewById<TextView>(R.id.txt)
            textView.text = shareChannel.value
            imageView.setImageResource(shareChannel.iconRes)
            // Skipped on the first build from initLayout, when no bean is set yet, so statistics
            // attach only after vcChatShareBean is assigned.
            if (shareBean != null) {
                val shareJson: String? = buildShareJson(shareBean?.characterId, shareBean?.from)
                val appStaticButtonStat = AppStaticButtonStat("share_poster", shareJson)
                StatisticsBinder.bind(root, appStaticButtonStat)
            }
            // The lambda captures the loop's channel, so each item shares to its own channel.
            root.setOnClickListener { v: View ->
                this@RoleShareBottomView.onChannelClick(shareChannel, v)
            }

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val distance = YWCommonUtil.dp2px(10f)
            params.setMargins(distance,0,0,0)

            shareView?.addView(root, params)
        }
    }

    private fun onChannelClick(shareChannel: ShareChannel, v: View) {
        val imageObject = ShareImageObject()
        // Joins the character names with "、", cutting any name of eight or more characters to its
        // first eight plus "...". For example, the names "Alexandria" and "Bo" give
        // "Alexandr...、Bo", and a null name counts as empty.
        val characterNames: String? =
            shareBean?.xxCharacterList?.joinToString(separator = "、") {
                val characterName: String = it.characterName ?: ""

                var nameSuffix: String? = null

                if (characterName.length >= 8) {
                    nameSuffix = try {
                        val widthByFontPaint =
                            characterName.substring(0, 8)
                        "$widthByFontPaint..."
                    } catch (ignored: Exception) {
                        characterName
                    }
                } else {
                    nameSuffix = characterName
                }

                nameSuffix
            }

        // With no bean or no character list, the names fall back to an empty string inside the
        // caption.
        val nickName: String = "晒晒我和${characterNames ?: ""}在筑梦岛不能错过的聊天记录"
        imageObject.text = nickName
        val sharePath: String? = getSharePath()
        imageObject.imagePath = sharePath
        shareToChannel(shareChannel, imageObject)
        // Posted right after the share is started, not after its result.
        LiveDataBus.getInstance().with("virtual_character:chat_exit_message_select_event", Boolean::class.java).postValue(true)
        EventTrackAgent.trackView(v)
    }

    /**
     * Runs from init before any property is set, so the first channel row is built without a bean.
     */
    private fun initLayout(context: Context) {
        this.context = context
        val view = LayoutInflater.from(context).inflate(R.layout.xx_homepage_share_poster_bottom_view, this, true)
        this.shareView = view.findViewById<LinearLayout>(R.id.share_way_layout)
        this.inflateShareChannel()
        this@RoleShareBottomView.mCancel = view.findViewById<TextView>(com.xx.pay.R.id.cancel_button)
        this.mCancel.setOnClickListener { v: View ->
            this@RoleShareBottomView.onCancelClick(v)
        }
    }

    private fun onCancelClick(v: View) {
        // Cancel runs the same finish listener as a finished share.
        runFinishListener()
        EventTrackAgent.trackView(v)
    }

    private fun shareToChannel(shareChannel: ShareChannel, imageObject: ShareImageObject) {
        // ShareApi is looked up through ARouter on every share; success, error and cancel all end
        // in onShareDone, which runs the finish listener.
        val shareApi: ShareApi? = ARouter.getInstance().navigation(ShareApi::class.java)
        shareApi!!.share(getContext(), shareChannel, imageObject, object : ShareResultCallback {
            override fun onSuccess(channel: ShareChannel?) {
                this@RoleShareBottomView.onShareDone(this@RoleShareBottomView)
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                this@RoleShareBottomView.onShareDone(this@RoleShareBottomView)
            }

            override fun onCancel() {
                this@RoleShareBottomView.onShareDone(this@RoleShareBottomView)
            }
        })
    }

    /**
     * Builds the same character_id and from JSON as the page statistics; a null argument leaves
     * its key out.
     */
    fun buildShareJson(pn: String?, parentPn: String?): String? {
        val shareJson = JSONObject()
        try {
            shareJson.put("character_id", pn)
            shareJson.put("from", parentPn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return shareJson.toString()
    }

    /**
     * Ends in runFinishListener; every call in this class passes this same view.
     */
    private fun onShareDone(roleShareBottomView: RoleShareBottomView) {
        roleShareBottomView.onFinish()
    }

    /**
     * Implemented by the host to return the screenshot's file path.
     */
    interface OnItemClickCallback {
        fun getSharePath(): String
    }

}
