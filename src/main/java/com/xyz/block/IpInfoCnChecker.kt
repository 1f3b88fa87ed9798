/*
 * Decides CN membership from the locate service's IP info. When that country is not CN and a VPN
 * is open, it instead uses an IP record read from system properties. A lookup error, a timeout or
 * null data gives a Failure to retry in 10 seconds. Every decided answer carries a 10-minute next
 * interval.
 */
package com.xyz.block

import android.content.Context
import com.xyz.base.app.rx.await
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.locate.api.getIpApiBean
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import com.xyz.base.utils.SysPropUtil
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class IpInfoCnChecker : BaseCnChecker(0L) {
    override suspend fun check(context: Context): CheckResult {
        val ipInfo = try {
            // The await is given a 10-second limit, and getOrThrow turns a failed result into an
            // exception that the catch below handles.
            ServiceProvider.getLocateService().getIpInfo().await(10.seconds.inWholeMilliseconds).getOrThrow()
        } catch (t: Throwable) {
            L.w("getIpInfo failed: $t, delay 10s to retry")
            return CheckResult.Failure(t, 10.seconds.inWholeMilliseconds)
        }

        ipInfo ?: run {
            L.w("ipInfo is null, delay 10s to retry")
            return CheckResult.Failure(Throwable("ipInfo is null"), 10.seconds.inWholeMilliseconds)
        }

        if (ipInfo.country.equals("cn", true)) {
            L.w("ipInfo.country is CN, delay 10min to retry")
            return CheckResult.Success(true, 10.minutes.inWholeMilliseconds)
        }

        // With no VPN open, the live non-CN answer stands. With a VPN open, the stored record
        // decides instead.
        if (!NetworkUtils.isVPNOpened(context)) {
            L.w("ipInfo.country is not CN, and VPN is not opened, delay 10min to retry")
            return CheckResult.Success(false, 10.minutes.inWholeMilliseconds)
        }

        // A missing stored record gives Failure, not a false Success.
        val persitIpInfo = SysPropUtil.getIpApiBean() ?: run {
            L.w("ipInfo from sys prop is null, delay 10s to retry")
            return CheckResult.Failure(Throwable("ipInfo is null"), 10.seconds.inWholeMilliseconds)
        }
        L.i(
            "ipInfo from sys prop: $persitIpInfo, " +
                    "isInCn=${persitIpInfo.country.equals("cn", true)}, " +
                    "delay 10min to retry"
        )
        return CheckResult.Success(
            isInCn = persitIpInfo.country.equals("cn", true),
            nextInterval = 10.minutes.inWholeMilliseconds
        )
    }
}
