/*
 * Opens share screens for virtual-character content and writes share images to disk. Chat sharing
 * and memory sharing both turn their source messages into VcMessage items. Each wraps those items
 * with character data in a VcChatShareBean and starts RoleShareActivity with the bean packed as
 * extras. Memory sharing first loads the memory details inside the activity's lifecycle scope, and
 * it stops early when nothing comes back or sharing is not allowed. The bitmap helpers write JPEG
 * files into the share directory, and the QR helper draws a code with a logo into a temporary file
 * before decoding it back.
 */
package com.xx.reader.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.qq.reader.common.utils.QRCodeUtil
import com.xx.reader.appconfig.ServerUrl
import com.xx.reader.ugc.role.bean.RoleChatShareBean
import com.xx.reader.ugc.role.bean.VcChatShareBean
import com.xx.reader.ugc.role.bean.VcChatShareBean.VcMessage
import com.xx.reader.ugc.role.bean.VcMemoryDetailBean
import com.xx.reader.virtualcharacter.bean.XxChatCharacterBean
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.baseutil.dpToPx
import com.ixlefen.dreamer.R
import com.ixlefen.dreamer.common.net.NetReq
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.ui.widget.ReaderToast
import com.ixlefen.dreamer.share.api.ShareUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.launch

object RoleShareUtil {

    /**
     * Sends a request to the role share endpoint with the role id as a query parameter; the
     * response is typed as Any and nothing from it is read.
     */
    private suspend fun shareRequest(roleId: String) {
        val url = ServerUrl.Role.roleShareUrl + "?roleId=" + roleId
        NetReq<Any>(Any::class.java).setUrl(url).load()
    }


    /**
     * Creates the share directory if it is missing, then returns the path for the named image; the
     * file itself is not created here.
     */
    @JvmStatic
    fun getShareFile(name: String): File {
        val rootPath: String =ShareUtils.getShareDirPath(AppContext.getContext())
        val rootFile = File(rootPath)
        if (!rootFile.exists()) rootFile.mkdir()
        // The extension is added here, so a name of "role_1" becomes role_1.jpg inside the share
        // directory.
        return File(rootPath, name + ".jpg")
    }

    /**
     * @param bitmap 图片保存
     * @param name 图片名字
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, name: String) {
        // A null bitmap writes nothing, so any earlier file saved under this name stays as it was.
        if (bitmap == null) {
            return
        }
        val shareFile = getShareFile(name)
        var out: FileOutputStream? = null
        try {
            // Opening the stream truncates an existing file, so saving twice under one name
            // overwrites the first image.
            out = FileOutputStream(shareFile)
            // 100 is the top of the 0–100 quality range; JPEG stores no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            if (out != null) {
                out.close()
            }
        }
    }

    /**
     * Returns null when the context or url is missing or generation fails; otherwise it returns
     * the code decoded from the temporary file.
     */
    fun createQrBitmap(context: Context?, width: Int, height: Int, url: String?): Bitmap? {
        if (context == null || url == null) {
            return null
        }
        // The same 60dp pixel value is used for both sides of the code.
        val size = 60.dpToPx()
        val temp =
            context.filesDir.toString() + File.separator + "share_role_qrcode_temp.bmp"
        val isSuccess = QRCodeUtil.createQRImage(
            url,
            size,
            size,
            BitmapFactory.decodeResource(context.resources, R.drawable.share_qr_logo),
            temp,
            width,
            height,
            YWCommonUtil.dp2px(3f)
        )
        if (isSuccess) {
            return BitmapFactory.decodeFile(temp)
        }
        return null
    }


    /**
     * 分享虚拟角色聊天
     */
    fun shareChat(activity: Activity?, data: RoleChatShareBean?) {
        // Nothing starts when the activity is null, the data is null or the message list is empty.
        if (activity == null) {
            return
        }
        val intent = Intent(activity, RoleShareActivity::class.java)
        val list = arrayListOf<VcMessage>()
        val messageList = data?.messages
        if (data == null || messageList.isNullOrEmpty()) {
            return
        }
        val characterName = data.characterName
        // Messages are copied one to one in order; nickname goes to maskUserName and text goes to
        // selectText.
        for (i in messageList.indices) {
            val isSelf = messageList[i].self
            val faceUrl = messageList[i].faceUrl
            val nickName = messageList[i].nickname
            val text = messageList[i].text
            list.add(
                VcMessage(
                    isSelf = isSelf,
                    faceUrl = faceUrl,
                    maskUserName = nickName,
                    selectText = text
                )
            )
        }
        val shareQurl = data.shareQurl
        val characterId = data.characterId
        val chatType = data.chatType
        val xxCharacterList = data.xxCharacterList
        // from is "chat" here and "memory" in the memory path, which marks where the share came
        // from.
        val bean = VcChatShareBean(
            virtualCharacterName = characterName,
            messages = list,
            shareQurl = shareQurl,
            characterId = characterId,
            from = "chat",
            chatType = chatType,
            xxCharacterList = xxCharacterList
        )
        intent.putExtras(RoleShareActivity.buildArguments(bean))
        activity.startActivity(intent)
    }

    /**
     * 分享虚拟角色记忆
     */
    fun jumpVcDreamShareActivity(activity: Activity?, memoryId: String, url: String?, characterId: String?) {
        if (activity == null) {
            return
        }
        // The activity must be a ComponentActivity for the cast below. The load runs in its
        // lifecycle scope, and the screen starts only after the response arrives.
        val intent = Intent(activity, RoleShareActivity::class.java)
        (activity as ComponentActivity).lifecycleScope.launch {
            val requestUrl =
                ServerUrl.VirtualCharacter.memoryDetailUrl + "?memoryId=" + memoryId
            val data =
                NetReq(VcMemoryDetailBean::class.java).setUrl(requestUrl).load()
                    .data
            val chatList = data?.chatList
            // A missing body or chat list ends the coroutine with no toast.
            if (data == null || chatList == null) {
                return@launch
            }

            val allowShare = data.allowShare
            //allowShare == 1表示可以分享，否则不可以，显示“审核中暂不支持分享哦”
            if (allowShare != 1) {
                ReaderToast.makeTextWithDuration(AppContext.getContext(), "审核中暂不支持分享哦", Toast.LENGTH_SHORT).show()
                return@launch
            }

            val list = arrayListOf<VcMessage>()
            for (i in chatList.indices) {
                // senderType 1 marks the user's own message. For those messages, passAvatar and
                // passVestName replace avatar and senderUserName.
                val isSelf  = chatList[i].senderType == 1
                var faceUrl = chatList[i].avatar
                var nickName = chatList[i].senderUserName
                if (isSelf) {
                    faceUrl = chatList[i].passAvatar
                    nickName = chatList[i].passVestName
                }
                val text = chatList[i].text
                list.add(
                    VcMessage(
                        isSelf = isSelf,
                        faceUrl = faceUrl,
                        maskUserName = nickName,
                        selectText = text
                    )
                )
            }
            val characterName = data.characterName
            val characterList = data.characterList
            val characterListShare = arrayListOf<XxChatCharacterBean>()
            // A null character list yields an empty list; each entry keeps its characterId, name
            // and avatar, with two empty strings and 1 as the remaining arguments.
            characterList?.forEach {
                val face = it.avatar
                characterListShare.add(XxChatCharacterBean(it.characterId, it.name, face, "", "", 1))
            }
            val vcChatShareBean = VcChatShareBean(
                virtualCharacterName = characterName,
                messages = list,
                shareQurl = url,
                characterId = characterId,
                from = "memory",
                chatType = data.chatType ?: 0,
                xxCharacterList = characterListShare
            )
            intent.putExtras(RoleShareActivity.buildArguments(vcChatShareBean))
            activity.startActivity(intent)
        }

    }

}
