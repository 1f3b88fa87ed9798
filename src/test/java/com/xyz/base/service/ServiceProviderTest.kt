package com.xyz.base.service

import com.xyz.base.service.app.api.AppService
import com.xyz.base.service.svc.BadRequestException
import com.xyz.base.service.svc.BadResponseException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.GeoIpStandIn
import stubs.ServiceStandIn
import stubs.StandInServer
import java.net.URI
import java.net.UnknownHostException
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class ServiceProviderTest {
    private val server = StandInServer(0)
    private val backend = ServiceStandIn(server)
    private lateinit var geoIp: GeoIpStandIn

    @Before
    fun setUp() {
        val geoIpAddress = "127.0.0.${Random.nextInt(2, 250)}"
        geoIp = GeoIpStandIn(geoIpAddress, "US")
        startServicesOnThisMachine(server, geoIpAddress)
    }

    @After
    fun tearDown() {
        geoIp.close()
        server.close()
    }

    @Test
    fun presetsComeFromTheServiceThroughTheRegionGate() {
        backend.presets = listOf("news", "weather")

        // Retrofit needs a base URL that ends in "/".
        val presets = ServiceProvider.getAppService(baseUrl = server.baseUrl() + "/")
            .getOrzSearchPresetList().blockingFirst().data.result

        assertEquals(listOf("news", "weather"), presets)
        // the region gate asked the GeoIP server (outside CN) before the request went out
        assertTrue(geoIp.requests > 0)
    }

    @Test
    fun onAnUnlistedDeviceThePresetsRequestGoesToTheAlteredHostAndFails() {
        // The host named by the first configured base URL must differ from the one in use, since
        // this machine is unlisted.
        val setting = URI.create(RuntimeEnvironment.getApplication().resources
            .getStringArray(R.array.app_service_base_urls)[0]).host
        assertNotEquals(setting, URI.create(UrlManager.current(AppService::class.java)).host)

        // as the search screen asks: a failure gives no presets
        val presets = ServiceProvider.getAppService().getOrzSearchPresetList()
            .map { it.data.result }.onErrorReturnItem(emptyList()).blockingFirst()
        // The same request without the fallback, to see why it fails.
        val error = runCatching { ServiceProvider.getAppService().getOrzSearchPresetList().blockingFirst() }
            .exceptionOrNull()

        assertEquals(emptyList<String>(), presets)
        // The altered host does not resolve, so the cause is UnknownHostException.
        assertTrue(error.toString(), error is BadRequestException && error.cause is UnknownHostException)
    }

    @Test
    fun aCodeOutsideTheWhitelistIsABadResponseInsideABadRequest() {
        backend.presets = listOf("news")
        // A return code that the whitelist does not hold.
        backend.presetCode = "E100003"

        val error = runCatching {
            ServiceProvider.getAppService(baseUrl = server.baseUrl() + "/").getOrzSearchPresetList().blockingFirst()
        }.exceptionOrNull()

        assertTrue(error.toString(), error is BadRequestException)
        val cause = error!!.cause as BadResponseException
        assertEquals("E100003", cause.retCode)
        // The outer error carries AP06 as its buz code, while the service's own code stays on the
        // cause.
        assertEquals("AP06", (error as BadRequestException).buzCode)
    }
}
