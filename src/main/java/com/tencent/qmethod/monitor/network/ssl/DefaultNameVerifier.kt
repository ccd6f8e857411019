/*
 * Accepts a TLS hostname only if it matches the monitoring endpoint's host and the platform
 * default verifier also accepts it.
 */
package com.tencent.qmethod.monitor.network.ssl

import com.tencent.qmethod.monitor.network.PMonitorNetwork
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class DefaultNameVerifier : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean = try {
        hostname == URL(PMonitorNetwork.attainHost()).host &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    } catch (e: MalformedURLException) {
        false
    }
}
