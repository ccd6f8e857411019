/*
 * Sends one blocking HTTP request and returns the response body as a byte stream, or null when the
 * thread was already interrupted or no response came back. `request` builds the header map with
 * the optional system headers first and the caller's headers added after them. It then picks the
 * transport: a multipart form upload when file entries exist, otherwise the text body encoded as
 * UTF-8. Checked exceptions from the transport layer are passed on to the caller.
 */
package com.ixlefen.dreamer.common.net

import com.qq.reader.component.logger.Logger
import com.ixlefen.component.businesstask.ReaderNetTaskRuntime
import com.ixlefen.component.businesstask.ordinal.ReaderEncodingMap
import com.ixlefen.networking.http.Http
import java.io.InputStream
import java.nio.charset.Charset
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

object SyncReq {

    @Throws(Exception::class)
    private fun postMultipart(params: NetQuestParams, encodingMap: ReaderEncodingMap): Response {
        // Fails fast if there is no file list; `request` only takes this path when the list is
        // non-empty.
        val formFileEntityList = params.formFileEntityList ?: throw RuntimeException("check params.postFile is null?")
        return Http.execute(Request.Builder()
            .url(params.url ?: "")
            .headers(encodingMap.toHeaders())
            .post(buildMultipartBody(formFileEntityList))
            .build())
    }

    /**
     * Each FileEntity becomes one form-data part with its own field name, file name and file
     * content; an unparsable mediaType leaves that part without a content type.
     */
    private fun buildMultipartBody(formFileEntityList : ArrayList<FileEntity>): RequestBody {
        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)
        formFileEntityList.forEach {
            multipartBuilder.addFormDataPart(it.formName, it.fileName, it.file.asRequestBody(it.mediaType.toMediaTypeOrNull()))
        }
        return multipartBuilder.build()
    }

    /**
     * Null, empty or whitespace-only text yields null, so no body bytes are sent (for example, "
     * " gives null and "hi" gives 2 bytes); an encoding failure is logged and also yields null.
     */
    private fun toUtf8Bytes(text: String?): ByteArray? {
        return try {
            if (text.isNullOrBlank()) {
                null
            } else {
                val utf8Charset = Charset.forName("UTF-8")
                text.toByteArray(utf8Charset)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Throws(Exception::class)
    private fun postString(params: NetQuestParams, encodingMap: ReaderEncodingMap): Response? {
        // With no postString, both the body bytes and the media type are null, and the configured
        // requestMethod is still used.
        return Http.sendWithBody(params.url, toUtf8Bytes(params.postString?.string), params.requestMethod, encodingMap, params.postString?.mediaType)
    }

    @Throws(Exception::class)
    fun request(params: NetQuestParams): InputStream? {
        // Thread.interrupted() also clears the interrupt flag, so a later check on this thread
        // will not see it.
        if (Thread.interrupted()) {
            Logger.e("thread interrupted", "before request")
            return null
        }
        var encodingMap = ReaderEncodingMap()
        if (params.useSysHeader) {
            ReaderNetTaskRuntime.getInstance().fillSysHeaders(encodingMap)
        }
        val headers = params.headers
        headers?.let {
            encodingMap.putAll(it)
        }

        val postFileEntityList = params.formFileEntityList
        // An empty file list is treated like a null one and goes down the string-body path.
        val response = if (postFileEntityList.isNullOrEmpty()) {
            postString(params, encodingMap)
        } else {
            postMultipart(params, encodingMap)
        }

        // The caller owns the returned stream and must close it to release the response.
        return response?.body?.byteStream()
    }
}
