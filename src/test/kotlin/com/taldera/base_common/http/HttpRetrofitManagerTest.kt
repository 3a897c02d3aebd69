/*
 * Tests the shared Retrofit manager against the in-process backend that AppDriver starts. Asking
 * twice for the same base URL gives back the same instance, while a different URL gives a new one
 * with that base URL. The header form carries a login token, so a user lookup returns that user.
 * Reply mirrors the backend's JSON envelope, and SystemApi declares the two POST endpoints used.
 */
package com.taldera.base_common.http

import backend.User
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.Body
import retrofit2.http.POST

/** J66: the shared Retrofit (Gson, RxJava2) reaches the backend over loopback, is rebuilt for another address and sends a given token. */
@RunWith(RobolectricTestRunner::class)
class HttpRetrofitManagerTest : AppDriver() {

    /**
     * data is untyped because Gson reads a JSON object into a map; it can be null.
     */
    class Reply(val status: Int, val msg: String, val data: Map<String, Any?>?)

    interface SystemApi {
        @POST("system/getAboutUs")
        fun aboutUs(@Body body: Map<String, String>): Observable<Reply>

        @POST("user/getUser")
        fun user(@Body body: Map<String, String>): Observable<Reply>
    }

    @Test
    fun callsTheBackendAndFollowsTheAddress() {
        val zq = app.getString(R.string.backend_zq_url)
        val manager = HttpRetrofitManager.getInstance()
        val retrofit = manager.getRetrofit(zq)
        // assertSame proves that an unchanged URL returns the cached instance rather than a new
        // build.
        assertSame(retrofit, manager.getRetrofit(zq))
        val reply = retrofit.create(SystemApi::class.java).aboutUs(emptyMap()).blockingFirst()
        assertEquals(200, reply.status)
        // The expected text is read while holding the lock on backend.state, as every access to
        // that state in these tests is.
        assertEquals(synchronized(backend.state) { backend.state.seed.aboutUs.content }, reply.data!!["content"])
        val other = manager.getRetrofit(zq + "api/question/")
        assertNotSame(retrofit, other)
        assertEquals(zq + "api/question/", other.baseUrl().toString())
        // the header form sends the given token
        val token = synchronized(backend.state) { backend.state.run { login(User(newId(), "13800138066", now()).also { users[it.userId] = it }) } }
        val me = manager.getHeadRetrofit(zq, token).create(SystemApi::class.java).user(emptyMap()).blockingFirst()
        assertEquals(200, me.status)
        assertEquals("13800138066", (me.data!!["user"] as Map<*, *>)["userName"])
    }
}
