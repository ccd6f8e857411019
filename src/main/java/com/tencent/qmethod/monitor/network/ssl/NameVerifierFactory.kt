/*
 * Holds the shared upload hostname verifier. Reads fall back to the default when null is assigned,
 * and writes lock on the class.
 */
package com.tencent.qmethod.monitor.network.ssl

import javax.net.ssl.HostnameVerifier

object NameVerifierFactory {
    private val DEFAULT_NAME_VERIFIER: HostnameVerifier = DefaultNameVerifier()

    var nameVerifier: HostnameVerifier? = DEFAULT_NAME_VERIFIER
        get() = field ?: DEFAULT_NAME_VERIFIER
        set(value) = synchronized(NameVerifierFactory::class.java) {
            field = value
        }
}
