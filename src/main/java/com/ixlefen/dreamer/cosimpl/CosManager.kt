/*
 * Uploads a local file to COS object storage. It fetches a temporary key bundle from the backend
 * through a Retrofit interface, builds a service from it with CosServiceFactory, and starts a
 * TransferManager upload. The upload's callbacks are then bridged into one suspending result.
 */
package com.ixlefen.dreamer.cosimpl

import android.content.Context
import android.util.Base64
import com.qq.reader.component.logger.Logger
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.ixlefen.dreamer.common.net.RetrofitFactory
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

object CosManager {
    /**
     * Gets temporary credentials for this type and file name, uploads filePath, and suspends until
     * the transfer reports back. Returns "cdnHost/cosPath" on success. Returns null on a non-zero
     * code or on any exception other than cancellation, including the upload failure raised in onFail, because the catch
     * below absorbs it.
     */
    suspend fun uploadToCos(context: Context,type: Int, fileName: String, filePath: String): String? {
        try {
            val ci = RetrofitFactory.getRetrofit().create(CosInterface::class.java)
            val result = ci.getCosTempKey(type,fileName)
            // A null response also returns here, since null?.code is null and null != 0.
            if (result?.code != 0) {
                return null
            }
            // Past the check, result is non-null, but data and its fields may still be null and
            // are passed on as such.
            val data = result?.data
            val credentials = data?.credentials
            val service = CosServiceFactory.createService(
                context,
                data?.region,
                credentials?.tmpSecretId,
                credentials?.tmpSecretKey,
                credentials?.sessionToken,
                data?.startTime,
                data?.expiredTime
            )
            val transferConfig = TransferConfig.Builder().build()
            val transferManager = TransferManager(service, transferConfig)
            // The bucket name arrives Base64-encoded; it is decoded to bytes and then turned into
            // a String.
            val transfer = transferManager.upload(
                String(Base64.decode(data?.bucket, Base64.DEFAULT)),
                data?.cosPath,
                filePath,
                null
            )
            // Suspends until the transfer calls one of the listener methods, which resume this
            // coroutine with the URL or with an exception.
            return suspendCancellableCoroutine { cancelableCoroutine ->
                transfer.setCosXmlResultListener(object : CosXmlResultListener{
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                        Logger.d("QCloudHttp", "upload Success:${data?.cdnHost}/${data?.cosPath}", true)
                        // Once cancelled, the coroutine has already ended with a
                        // CancellationException, so the success value is dropped.
                        if (cancelableCoroutine.isCancelled){
                            return
                        }
                        // With cdnHost h and cosPath a/b.jpg the result is h/a/b.jpg; a null part
                        // prints as null.
                        cancelableCoroutine.resume("${data?.cdnHost}/${data?.cosPath}")
                    }

                    override fun onFail(
                        request: CosXmlRequest?,
                        exception: CosXmlClientException?,
                        serviceException: CosXmlServiceException?
                    ) {
                        if (exception != null) {
                            Logger.d("QCloudHttp", exception.message, true)
                        }
                        if (serviceException != null) {
                            Logger.d("QCloudHttp", serviceException.message, true)
                        }
                        // The client and service messages are only logged; the thrown exception
                        // carries a fixed message.
                        cancelableCoroutine.resumeWithException(Exception("上传失败"))
                    }
                })
            }
        }catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine stops instead of seeing a null
            // result.
            if (e is CancellationException) throw e
            Logger.d("QCloudHttp",e?.message, true)
            e.printStackTrace()
            return null
        }
    }
}
