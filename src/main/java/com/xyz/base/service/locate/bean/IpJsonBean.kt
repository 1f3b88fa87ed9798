/*
 * Maps a parsed IP lookup response, whose fields all arrive as nullable strings, onto IpApiBean.
 * Text fields are copied unchanged, while latitude and longitude are converted to doubles.
 * accuracy and city_id are not carried over.
 */
package com.xyz.base.service.locate.bean

data class IpJsonBean(
    val accuracy: String?,
    val `as`: String?,
    val city: String?,
    val city_id: String?,
    val country: String?,
    val countryCode: String?,
    val isp: String?,
    val lat: String?,
    val lon: String?,
    val org: String?,
    val query: String?,
    val region: String?,
    val regionName: String?,
    val status: String?,
    val timezone: String?,
    val zip: String?
) {
    fun toIpApiBean(): IpApiBean {
        val ipApiBean = IpApiBean()
        ipApiBean.`as` = `as`
        ipApiBean.city = city
        ipApiBean.country = country
        ipApiBean.countryCode = countryCode
        ipApiBean.isp = isp
        // For example, "12.5" becomes 12.5, while null or unparsable text such as "abc" becomes
        // 0.0. The same rule applies to lon.
        ipApiBean.lat = lat?.toDoubleOrNull() ?: 0.0
        ipApiBean.lon = lon?.toDoubleOrNull() ?: 0.0
        ipApiBean.org = org
        ipApiBean.query = query
        ipApiBean.region = region
        ipApiBean.regionName = regionName
        ipApiBean.status = status
        ipApiBean.timezone = timezone
        ipApiBean.zip = zip
        return ipApiBean
    }
}
