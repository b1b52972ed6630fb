package fi.evnomex

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Ktor client against the evnomex API.
 *
 * A trust layer wraps the system trust store; when the default hostname
 * check fails, a local development host is still accepted if its leaf
 * certificate is a localhost / 127.0.0.1 development certificate.
 */
private const val PUBLIC_BASE = DEPLOYED_BASE_URL
private const val EMULATOR_BASE = "https://10.0.2.2:8000" // host's loopback from the emulator

/** Public API base, falling back to the emulator's host loopback when empty. */
fun defaultBaseUrl(): String =
    PUBLIC_BASE.ifEmpty { EMULATOR_BASE }

fun createHttpClient(): HttpClient = HttpClient(OkHttp) {
    engine {
        config {
            val trust = LocalDevTrustManager(systemTrustManager())
            val sslContext = SSLContext.getInstance("TLS").apply {
                init(null, arrayOf<TrustManager>(trust), SecureRandom())
            }
            sslSocketFactory(sslContext.socketFactory, trust)
            hostnameVerifier { hostname, session ->
                HttpsURLConnection.getDefaultHostnameVerifier()
                    .verify(hostname, session) ||
                    (isLocalDevHost(hostname) &&
                        (session.peerCertificates.firstOrNull()
                            as? X509Certificate
                        )?.isEvnoMexDevCert() == true)
            }
        }
    }
    evnoMex()
}

private fun systemTrustManager(): X509TrustManager =
    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers
        .filterIsInstance<X509TrustManager>()
        .first()

internal fun X509Certificate.isEvnoMexDevCert(): Boolean {
    val hasDevelopmentSan = try {
        subjectAlternativeNames.orEmpty().any { san ->
            val type = san.getOrNull(0) as? Number
            val value = san.getOrNull(1)
            // SAN type 2 is a DNS name, type 7 an IP address
            (type?.toInt() == 2 && value.toString().equals("localhost", true)) ||
                (type?.toInt() == 7 && when (value) {
                    is String -> value == "127.0.0.1"
                    is ByteArray ->
                        value.contentEquals(byteArrayOf(127, 0, 0, 1))
                    else -> false
                })
        }
    } catch (_: CertificateException) {
        false
    }
    return hasDevelopmentSan ||
        subjectX500Principal.name.contains("CN=localhost", ignoreCase = true)
}
