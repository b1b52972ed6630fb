/*
 * Wraps the platform trust manager so that a server chain it rejects is still accepted when the
 * chain's first certificate passes isEvnoMexDevCert. Client checks and accepted issuers go
 * straight to the wrapped manager.
 */
package fi.evnomex

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

internal class LocalDevTrustManager(private val system: X509TrustManager) : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        system.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        try {
            system.checkServerTrusted(chain, authType)
        } catch (error: CertificateException) {
            // A null or empty chain has no leaf to inspect, so the original failure is rethrown
            // unchanged.
            val leaf = chain?.firstOrNull()
            if (leaf == null || !leaf.isEvnoMexDevCert()) throw error
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = system.acceptedIssuers
}
