/*
 * Decides CN membership from a GeoIP lookup. A thrown error or a null response gives a Failure to
 * retry in 10 seconds. A response gives a Success with a 10-minute next interval.
 */
package com.xyz.block

import android.content.Context
import com.xyz.base.service.cncheck.GeoIpHelper
import com.xyz.base.utils.L
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class GeoIpCnChecker : BaseCnChecker(0L) {

    override suspend fun check(context: Context): CheckResult {
        val geoIpResponseData = try {
            GeoIpHelper.getGeoIpResponseData(context)
        } catch (t: Throwable) {
            L.w("getGeoIpResponseData failed: $t, delay 10s to retry")
            return CheckResult.Failure(t, 10.seconds.inWholeMilliseconds)
        }

        // A null response is treated like an exception, so it yields Failure rather than a default
        // answer.
        val ipInfo = geoIpResponseData ?: run {
            L.w("geoIpResponseData is null, delay 10s to retry")
            return CheckResult.Failure(
                Throwable("geoIpResponseData is null"),
                10.seconds.inWholeMilliseconds
            )
        }

        L.i("geoIpResponseData: $ipInfo, " +
                "isInCn=${ipInfo.countryIso.equals("CN", true)}, " +
                "delay 10min to retry")
        // The match ignores case, so "cn" and "CN" both give true; any other code gives false.
        return CheckResult.Success(
            isInCn = ipInfo.countryIso.equals("CN", true),
            nextInterval = 10.minutes.inWholeMilliseconds
        )
    }

}
