/*
 * Checks that a client built from one certificate trusts a local TLS server using it. keytool
 * makes a self-signed key pair in a temporary PKCS12 store, and an in-process HTTPS server on a
 * loopback port serves a fixed body with that key. Three requests are then checked: the custom
 * client reads the body, a default OkHttp client fails the handshake, and the custom client is
 * refused when the host is given as an IP address. The server is stopped in a finally block, so a
 * failed assertion still frees the port.
 */
package com.taldera.base_common.http

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

/** J67: a client trusting one given certificate reaches a TLS server that uses it for its host name; a default client refuses it. */
class HttpCertificateManagerTest {

    @Test
    fun trustsTheGivenCertificate() {
        val store = File(Files.createTempDirectory("cert").toFile(), "server.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        // The CN and the SAN both name localhost only, which the last request relies on; two days
        // of validity covers a test run.
        val made = ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.path,
            "-storepass", "secret12", "-keypass", "secret12").redirectErrorStream(true).start()
        // keytool's output is read to the end before waitFor, so the process cannot stall on a
        // full pipe; exit code 0 means the store was written.
        made.inputStream.readBytes()
        assertEquals(0, made.waitFor())
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret12".toCharArray()) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "secret12".toCharArray()) }
        // Port 0 lets the system pick a free port, which is read back later through
        // server.address.port.
        val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) })
            createContext("/") { ex ->
                val text = "trusted".toByteArray()
                ex.sendResponseHeaders(200, text.size.toLong())
                ex.responseBody.use { it.write(text) }
            }
            start()
        }
        try {
            val page = Request.Builder().url("https://localhost:${server.address.port}/").build()
            // The DER bytes of the server's own certificate are the client's only input; !! fails
            // the test if the manager returns null.
            val client = HttpCertificateManager.createTrustCustomClient(ByteArrayInputStream(keys.getCertificate("server").encoded))!!
            assertEquals("trusted", client.newCall(page).execute().use { it.body()!!.string() })
            assertThrows(SSLHandshakeException::class.java) { OkHttpClient().newCall(page).execute().close() }
            // the certificate names localhost only, so the same server under its address is refused
            val byAddress = Request.Builder().url("https://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/").build()
            assertThrows(SSLPeerUnverifiedException::class.java) { client.newCall(byAddress).execute().close() }
        } finally {
            server.stop(0)
        }
    }
}
