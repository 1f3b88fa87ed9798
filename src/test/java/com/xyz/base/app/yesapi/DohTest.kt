package com.xyz.base.app.yesapi

import com.xyz.base.app.yesapi.doh.DoH
import com.xyz.base.utils.SysPropUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandInServer
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class DohTest {
    private val server = StandInServer(0)

    @After
    fun tearDown() {
        // The setting is reset after each test, because otherwise it would keep pointing at this
        // server once it is closed.
        SysPropUtil.set("sys.doh.server", "")
        server.close()
    }

    @Test
    fun resolvesThroughTheDohServerTheSettingNames() {
        val queries = CopyOnWriteArrayList<String>()
        // Both paths give the same answer, so the test does not depend on which one the lookup
        // uses.
        for (path in listOf("/resolve", "/dns-query")) server.handle(path) { exchange ->
            queries += "${exchange.requestURI.query} ${exchange.requestHeaders.getFirst("accept")}"
            StandInServer.reply(exchange, 200, "application/dns-json",
                """{"Status":0,"Answer":[{"name":"cdn.test.","type":5,"TTL":30,"data":"edge.test."},{"name":"edge.test.","type":1,"TTL":30,"data":"127.0.0.2"}]}""")
        }
        SysPropUtil.set("sys.doh.server", server.baseUrl())

        val addresses = DoH.lookup("cdn.test")

        // The CNAME record is dropped; the A record's address is what the lookup gives.
        assertEquals(listOf("127.0.0.2"), addresses.map { it.hostAddress })
        // There is one request only: the name is its sole query parameter, and the JSON answer
        // type is what it accepts.
        assertEquals(listOf("name=cdn.test application/dns-json"), queries)
        // A second lookup is answered from the cache (TTL raised to 600 s), without a query.
        DoH.lookup("cdn.test")
        assertEquals(1, queries.size)
    }

    @Test
    fun unknownHostAtTheDohServerFailsWithoutSystemFallback() {
        // NXDOMAIN for every name: "localhost", which the system resolver knows, must not fall back to it.
        for (path in listOf("/resolve", "/dns-query")) server.handle(path) { exchange ->
            StandInServer.reply(exchange, 200, "application/dns-json", """{"Status":3}""")
        }
        SysPropUtil.set("sys.doh.server", server.baseUrl())

        // runCatching keeps the error for the check instead of failing the test here.
        val error = runCatching { DoH.lookup("localhost") }.exceptionOrNull()

        // The error's text is the failure message, so an unexpected exception is shown.
        assertTrue(error.toString(), error is DoH.DOHUnknownHostException)
    }

    @Test
    fun anHttpErrorFromOneDohServerMovesOnToTheNext() {
        val queries = CopyOnWriteArrayList<String>()
        for (path in listOf("/resolve", "/dns-query")) server.handle(path) { exchange ->
            queries += exchange.requestURI.query
            // Only the first request gets 500. The lookup must try again to get the address, which
            // makes two queries in all.
            if (queries.size == 1) StandInServer.reply(exchange, 500, "text/plain", "busy")
            else StandInServer.reply(exchange, 200, "application/dns-json",
                """{"Status":0,"Answer":[{"name":"busy.test.","type":1,"TTL":30,"data":"127.0.0.3"}]}""")
        }
        SysPropUtil.set("sys.doh.server", server.baseUrl())

        assertEquals(listOf("127.0.0.3"), DoH.lookup("busy.test").map { it.hostAddress })
        assertEquals(2, queries.size)
    }

    @Test
    fun unreachableDohServersFallBackToTheSystemResolver() {
        // The port is opened and closed at once, so nothing listens there and connections are
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        SysPropUtil.set("sys.doh.server", "http://127.0.0.1:$closedPort")

        val addresses = DoH.lookup("localhost")

        // Only the system resolver can answer here, and it gives loopback addresses for localhost.
        assertTrue(addresses.all { it.isLoopbackAddress })
    }
}
