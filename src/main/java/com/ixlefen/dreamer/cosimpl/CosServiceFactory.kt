/*
 * Builds a CosXmlService for a region and a set of temporary credentials. A private config builder
 * fixes HTTPS, debug output and timeouts, and createService loads the non-null credential parts
 * into a CosCredentialProvider before constructing the service.
 */
package com.ixlefen.dreamer.cosimpl

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig

class CosServiceFactory {
    companion object {
        /**
         * The connection timeout is 10 000 ms and the socket timeout is 30 000 ms; a null region
         * is passed to the builder unchanged.
         */
        private fun createConfig(region: String?): CosXmlServiceConfig {
            return CosXmlServiceConfig.Builder()
                .setRegion(region)
                .setDebuggable(true)
                .isHttps(true)
                .setConnectionTimeout(10000) // 设置连接超时，单位毫秒
                // 设置读写超时，单位毫秒
                .setSocketTimeout(30000)
                .builder()
        }
        fun createService(
            context: Context,
            region: String?,
            secretId: String?,
            secretKey: String?,
            sessionToken: String?,
            startTime: Long?,
            expiredTime: Long?
        ): CosXmlService {
            val serviceConfig = createConfig(region)
            val credentialProvider = CosCredentialProvider()
            // Each setter runs only for a non-null value.
            secretId?.let { credentialProvider.setSecretId(it) }
            secretKey?.let { credentialProvider.setSecretKey(it) }
            sessionToken?.let { credentialProvider.setToken(it) }
            startTime?.let { credentialProvider.setStartTime(it) }
            expiredTime?.let { credentialProvider.setExpiredTime(it) }
            return CosXmlService(context, serviceConfig, credentialProvider)
        }
    }
}
