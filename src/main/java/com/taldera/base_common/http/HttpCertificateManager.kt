/*
 * Builds an OkHttpClient that trusts one certificate read from a stream, by loading it into a
 * fresh in-memory key store, deriving an X509 trust manager from that store, and wrapping that
 * manager in a TLS socket factory. createTrustCustomClient is the only public entry and returns
 * null when the certificate step fails, since createTrustCustomTrustManager turns any exception
 * into a printed stack trace and a null result. The stream is closed by that step on success and
 * failure alike, so callers cannot reuse it. Hostnames are still checked through OkHttp's standard
 * verifier.
 */
package com.taldera.base_common.http

import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier

object HttpCertificateManager{

    /**
     * 创建一个信任该证书的client
     */
    fun createTrustCustomClient(inputStream: InputStream):OkHttpClient?{
        val  x509TrustManager: X509TrustManager? = createTrustCustomTrustManager(inputStream)
        return if (x509TrustManager != null) createSSLClient(x509TrustManager) else null
    }

    /**
     * 创建信任自定义证书的TrustManager
     */
    private fun createTrustCustomTrustManager(inputStream: InputStream):X509TrustManager?{
        var keyStore: KeyStore?=null
        try {
            //创建证书工厂
            val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X.509")
            //创建空的密匙库
            keyStore= KeyStore.getInstance(KeyStore.getDefaultType())
            //加载密钥库
            keyStore.load(null)
            // Reads one X.509 certificate from the stream, in DER or PEM form; anything after the
            // first certificate is ignored.
            val certificate: Certificate = certificateFactory.generateCertificate(inputStream)//生成证书
            //将证书导入密钥库
            keyStore.setCertificateEntry("ca", certificate)

            // Create a TrustManager that trusts the CAs in our KeyStore
            val trustManagerFactoryAlgorithm: String = TrustManagerFactory.getDefaultAlgorithm()
            val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(trustManagerFactoryAlgorithm)
            //用密钥库初始化TrustManagerFactory
            trustManagerFactory.init(keyStore)

            val trustManagers: Array<out TrustManager> = trustManagerFactory.trustManagers
            // The cast below relies on the factory yielding exactly one X509 manager; any other
            // result becomes an exception that the catch turns into a null return.
            if (!(trustManagers.size==1 && trustManagers[0] is X509TrustManager)){
                throw IllegalStateException("Unexpected default trust managers:" + java.util.Arrays.toString(trustManagers))
            }
            return trustManagers[0] as X509TrustManager
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }finally {
            // Runs on both paths, so the caller's stream is always consumed here.
            inputStream.close()
        }
    }

    private fun createSSLClient(x509TrustManager: X509TrustManager): OkHttpClient {
        val sslSocketFactory: SSLSocketFactory? = createSSLSocketFactory(x509TrustManager)
        // The same trust manager is passed alongside the socket factory so OkHttp can use it for
        // certificate chains; a null factory reaches the non-null assertion and throws instead of
        // returning null.
        return (if (sslSocketFactory != null)
            OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory, x509TrustManager)
                .hostnameVerifier(HostMatchingHostnameVerifier())
            else
            null)!!.build()
    }

    //创建安全套接字工厂
    private fun createSSLSocketFactory(trustManager: TrustManager): SSLSocketFactory? {
        var ssfFactory: SSLSocketFactory? = null
        try {
            val sc: SSLContext = SSLContext.getInstance("TLS")
            // No key managers means the client presents no certificate of its own, and the single
            // trust manager replaces the platform defaults, so only chains ending at the loaded
            // certificate are accepted.
            sc.init(null, arrayOf(trustManager), SecureRandom())
            ssfFactory = sc.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ssfFactory
    }

    /**
     * Delegates unchanged to OkHttp's built-in verifier, which matches the hostname against the
     * names in the server certificate.
     */
    private class HostMatchingHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return OkHostnameVerifier.INSTANCE.verify(hostname, session)
        }

    }
}
