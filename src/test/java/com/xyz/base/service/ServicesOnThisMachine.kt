package com.xyz.base.service

import com.xyz.base.app.svc.GoodEggChecker
import com.xyz.base.utils.SysPropUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import stubs.DohStandIn
import stubs.StandInServer
import java.time.Duration

/**
 * This grows on each call, so successive calls move the clock by 1, 2, 3 and more days.
 */
private var sDays = 0L

/**
 * Moves the clock past the region checks' cache time of the tests before, points DoH, GeoIP and
 * the ping hosts at this machine and starts the service layer, as the app does.
 */
fun startServicesOnThisMachine(server: StandInServer, geoIpAddress: String) {
    ShadowSystemClock.advanceBy(Duration.ofDays(++sDays))
    DohStandIn.routes(server)
    SysPropUtil.set("sys.doh.server", server.baseUrl())
    SysPropUtil.set("sys.geoip.server", geoIpAddress)
    SysPropUtil.set("sys.cn.ping.host", "127.0.0.1")
    val app = RuntimeEnvironment.getApplication()
    GoodEggChecker.init(app)
    ServiceProvider.init(app)
}
