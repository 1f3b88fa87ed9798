package com.xyz.base.service.locate.bean

/** The IP info in ip-api's JSON shape. */
class IpApiBean {
    /**
     * Backticks let the JSON key "as", a Kotlin keyword, be used as a property name.
     */
    var `as`: String? = null
    var city: String? = null
    var country: String? = null
    var countryCode: String? = null
    var isp: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
    var org: String? = null
    var query: String? = null
    var region: String? = null
    var regionName: String? = null
    var status: String? = null
    var timezone: String? = null
    var zip: String? = null

    /**
     * Leaves out coordinates and the other fields to keep log lines short.
     */
    override fun toString() = "IpApiBean(query=$query, countryCode=$countryCode, country=$country, city=$city, isp=$isp)"
}
