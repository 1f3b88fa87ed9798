package com.xyz.base.service.svc

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.startServicesOnThisMachine
import com.xyz.base.service.locate.api.LocateService
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.service.locate.api.setIpApiBean
import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.utils.SysPropUtil
import com.xyz.block.CnBlockManager
import com.xyz.block.GeoIpCnChecker
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import stubs.GeoIpStandIn
import stubs.ServiceStandIn
import stubs.StandInServer
import stubs.SvcSecStandIn
import java.time.Duration
import kotlin.random.Random

/**
 * The region gate on stand-ins. This machine is not in the device list, so the gate's own release
 * request goes to the altered auth host and gets no answer; the release request itself is driven
 * with the test's base URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SvcSecStandIn::class], instrumentedPackages = ["com.callara.crypt"])
class RegionGateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServer(0)
    private val backend = ServiceStandIn(server)
    private val geoIpAddress = "127.0.0.${Random.nextInt(2, 250)}"
    /**
     * Stays null in tests that want GeoIP unanswered.
     */
    private var geoIp: GeoIpStandIn? = null

    @Before
    fun setUp() {
        startServicesOnThisMachine(server, geoIpAddress)
        // Clears stored IP info so that one test's answer is not read by the next.
        SysPropUtil.setIpApiBean(null)
        backend.presets = listOf("news")
    }

    @After
    fun tearDown() {
        geoIp?.close()
        server.close()
    }

    private fun presets() = runCatching {
        ServiceProvider.getAppService(baseUrl = server.baseUrl() + "/").getOrzSearchPresetList().blockingFirst().data.result
    }

    /**
     * Marks the active network as a VPN, so the VPN check applies.
     */
    private fun vpn() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun ipInfo(countryCode: String) = IpApiBean().apply { query = "127.0.0.1"; this.countryCode = countryCode }

    @Test
    fun releaseRequestIsEncryptedAndItsAnswerDecrypted() {
        val result = ServiceProvider.getAuthService(baseUrl = server.baseUrl() + "/")
            .releaseCN("127.0.0.1", "CN", false).blockingFirst()

        assertEquals("000000", result.code)
        val request = backend.releaseRequests.single()
        assertEquals(listOf("127.0.0.1", "CN", "false"), listOf(request["ip"], request["country"], request["vpn"]))
        // mac and sn are added by the service, not passed by the caller.
        assertTrue(request.containsKey("mac") && request.containsKey("sn"))
    }

    @Test
    fun refusedReleaseIsABadResponseInsideABadRequest() {
        // A refusal code from the release service.
        backend.releaseCode = "E100403"

        val error = runCatching {
            ServiceProvider.getAuthService(baseUrl = server.baseUrl() + "/").releaseCN("127.0.0.1", "CN", true).blockingFirst()
        }.exceptionOrNull()

        // the form the gate takes as a refusal (BlockCNException until the cache time runs out)
        assertTrue(error.toString(), error is BadRequestException && error.cause is BadResponseException)
        assertEquals("E100403", (error!!.cause as BadResponseException).retCode)
    }

    @Test
    fun ipInfoIsAnsweredByTheLocateService() {
        backend.countryCode = "DE"

        val info = ServiceProvider.getLocateService(baseUrl = server.baseUrl() + "/").getIpInfo()
            .subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(listOf("127.0.0.1", "DE"), listOf(info.query, info.countryCode))
        assertTrue(backend.requests.contains("/json"))
    }

    @Test
    fun geoIpInCnAsksForReleaseAndWithoutAnAnswerTheRequestIsRefused() {
        geoIp = GeoIpStandIn(geoIpAddress, "CN")

        // No release answer comes back, because the auth host is altered.
        val error = presets().exceptionOrNull()

        // The refusal is the cause: release was asked for but never answered.
        assertTrue(error.toString(), error?.cause is BlockCheckInterceptor.BlockUnknownReleaseException)
        assertTrue(geoIp!!.requests > 0)
        assertTrue(backend.requests.none { it.startsWith("/api/open/") })
    }

    @Test
    fun unreachableGeoIpFallsThroughToTheVpnCheckWhichTakesTheIpInfo() {
        vpn()
        SysPropUtil.setIpApiBean(ipInfo("CN"))
        val inCn = presets().exceptionOrNull()

        SysPropUtil.setIpApiBean(ipInfo("US"))
        val outsideCn = presets()

        assertTrue(inCn.toString(), inCn?.cause is BlockCheckInterceptor.BlockUnknownReleaseException)
        // getOrThrow rethrows a failure so that its cause is shown.
        assertEquals(listOf("news"), outsideCn.getOrThrow())
    }

    @Test
    fun outsideCnWithoutVpnThePingCheckDecides() {
        geoIp = GeoIpStandIn(geoIpAddress, "US")

        assertEquals(listOf("news"), presets().getOrThrow())
        // Outside CN, no release is asked for.
        assertTrue(backend.releaseRequests.isEmpty())
    }

    @Test
    fun ipInfoOlderThanAnHourIsRefreshedFromTheLocateService() {
        SysPropUtil.setIpApiBean(ipInfo("CN"))
        val locate = object : LocateService { override fun getIpInfo() = Flowable.just(ipInfo("DE")) }

        // The fresh CN info is read first.
        getIpInfo(locate)
        // Two hours pass, which is beyond the hour the info is kept.
        ShadowSystemClock.advanceBy(Duration.ofHours(2))
        getIpInfo(locate)
        // The refresh lands later, so this polls up to 50 times, 100 ms apart (about 5 s), for the
        // DE answer.
        val country = (1..50).firstNotNullOfOrNull { Thread.sleep(100); getIpInfo(locate)?.countryCode?.takeIf { it == "DE" } }

        assertEquals("DE", country)
    }

    @Test
    fun theCnCheckersRunAndAnInCnAnswerWithoutReleaseBlocks() {
        geoIp = GeoIpStandIn(geoIpAddress, "CN")

        CnBlockManager.startCnCheckers(app, GeoIpCnChecker())
        // Waits up to 30 s for a state other than Unknown. On timeout the state is null, which
        // fails the check.
        val state = runBlocking { withTimeoutOrNull(30_000) { CnBlockManager.state.first { it != CnBlockManager.State.Unknown } } }
        // The checkers are stopped before the assertion, so they stop even when it fails.
        CnBlockManager.stopCnCheckers()

        assertTrue(state.toString(), state is CnBlockManager.State.Blocked)
    }
}
