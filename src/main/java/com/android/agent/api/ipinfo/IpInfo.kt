package com.android.agent.api.ipinfo

/**
 * Where this device's public address is, as the region gate reads it.
 */
data class IpInfo(
    val ip: String?,
    val isp: String?,
    val country: String?,
    val city: String?,
    val countryCode: String?,
)
