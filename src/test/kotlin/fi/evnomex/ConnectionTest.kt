package fi.evnomex

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import fi.evnomex.stub.StubBackend
import io.ktor.client.request.get
import io.ktor.network.tls.certificates.buildKeyStore
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import javax.security.auth.x500.X500Principal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HTTPS to a local development backend, the trust rules behind it, and service errors. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    @get:Rule
    val backend = StubBackend()

    private fun keys(cn: String, domains: List<String>, ips: List<InetAddress> = emptyList()) = buildKeyStore {
        certificate("k") { password = "pw"; subject = X500Principal("CN=$cn"); this.domains = domains; ipAddresses = ips }
    }

    private fun cert(keys: KeyStore) = keys.getCertificate("k") as X509Certificate

    @Test
    fun aLocalDevelopmentCertificateIsAcceptedAndAnyOtherFails() {
        val bundle = runBlocking { EvnoMexApi(baseUrl).loadBundle() }
        assertEquals(CUSTOMER_ID, bundle.session.customerId)
        val error = assertThrows(ApiStatusException::class.java) { runBlocking { EvnoMexApi(baseUrl).spending(bundle.session.reads.spending, "2024-01") } }
        assertEquals(404, error.status)
        assertEquals("No transactions for 2024-01.", error.message)

        val other = keys("example.org", listOf("example.org"))
        val server = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(other, "pw".toCharArray()) }.keyManagers, null, null)
        })
        server.start()
        try {
            assertThrows(Exception::class.java) { runBlocking { createHttpClient().get("https://localhost:${server.address.port}/") } }
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun onlyLoopbackEmulatorAndPrivateHostsAreLocal() {
        listOf("localhost", "LOCALHOST.", "::1", "127.0.0.1", "10.0.2.2", "10.1.2.3", "192.168.1.9", "172.16.0.1", "172.31.255.255")
            .forEach { assertTrue(it, isLocalDevHost(it)) }
        listOf("example.org", "172.32.0.1", "192.169.0.1", "10.0.0.256", "10.0.0", "127.0.0.2")
            .forEach { assertFalse(it, isLocalDevHost(it)) }
    }

    @Test
    fun theTrustLayerAcceptsDevelopmentCertificatesOnly() {
        assertTrue(cert(keys("localhost", emptyList())).isEvnoMexDevCert())
        assertTrue(cert(keys("dev", listOf("localhost"))).isEvnoMexDevCert())
        assertTrue(cert(keys("dev", emptyList(), listOf(InetAddress.getByName("127.0.0.1")))).isEvnoMexDevCert())
        val foreign = cert(keys("example.org", listOf("example.org")))
        assertFalse(foreign.isEvnoMexDevCert())
        val system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
        val trust = LocalDevTrustManager(system)
        trust.checkServerTrusted(arrayOf(cert(keys("dev", listOf("localhost")))), "RSA")
        assertThrows(CertificateException::class.java) { trust.checkServerTrusted(arrayOf(foreign), "RSA") }
    }

    @Test
    fun apiDetailReadsTheServicesErrorBody() {
        assertEquals("The service returned an error.", apiDetail(" "))
        assertEquals("No customer X.", apiDetail("""{"detail":"No customer X."}"""))
        assertEquals("a b", apiDetail("""{"detail":[{"msg":"a"},{"loc":1},{"msg":"b"}]}"""))
        assertEquals("""{"detail":[]}""", apiDetail("""{"detail":[]}"""))
        assertEquals("""{"detail":{}}""", apiDetail("""{"detail":{}}"""))
        assertEquals("[1]", apiDetail("[1]"))
        assertEquals("Bad Gateway", apiDetail("Bad Gateway"))
    }
}
