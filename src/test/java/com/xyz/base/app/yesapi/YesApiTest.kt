package com.xyz.base.app.yesapi

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import okhttp3.Request
import com.google.gson.Gson
import com.xyz.base.app.yesapi.doh.DnsJsonBean
import com.xyz.base.app.yesapi.httpsdns.HttpDNSHelper
import stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
class YesApiTest {
    private val server = StandInServer(0)

    @After
    fun tearDown() = server.close()

    @Test
    fun defaultClientStampsUserAgentAndTurnsBadCodesIntoHttpException() {
        var userAgent: String? = null
        server.handle("/ok") { ex ->
            userAgent = ex.requestHeaders.getFirst("User-Agent")
            StandInServer.reply(ex, 200, "text/plain", "fine")
        }
        server.handle("/missing") { ex -> StandInServer.reply(ex, 404, "text/plain", "gone") }
        val client = YesApi.newDefaultOkHttpClientBuilder().build()

        val body = client.newCall(Request.Builder().url("${server.baseUrl()}/ok").build()).execute().use { it.body?.string() }
        assertEquals("fine", body)
        // The client sets a browser-style User-Agent that names Android.
        assertTrue(userAgent.toString(), userAgent!!.startsWith("Mozilla/5.0 (Linux; Android "))

        // execute throws for a 404 instead of returning the response, and the status stays on the
        // HttpException.
        val error = runCatching { client.newCall(Request.Builder().url("${server.baseUrl()}/missing").build()).execute() }
            .exceptionOrNull()
        assertEquals(404, (error as HttpException).code())
    }

    @Test
    fun httpDnsCacheKeepsWorkingAfterAnAnswerWithoutAddresses() {
        val answer = Gson().fromJson("""{"type":1,"TTL":60,"data":"127.0.0.3"}""", DnsJsonBean.AnswerBean::class.java)
        // An answer with no records comes first, and the cache must still store and return the
        // next host's address.
        HttpDNSHelper.updateDnsCache("cname-only.test", emptyList())
        HttpDNSHelper.updateDnsCache("a.test", listOf(answer))
        assertEquals(listOf("127.0.0.3"), HttpDNSHelper.getDnsCache("a.test"))
    }
}
