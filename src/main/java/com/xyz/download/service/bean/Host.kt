/*
 * Host is one dispatch endpoint. appendPath builds its URL: hosts that isIp accepts get plain http
 * with the explicit port, and other hosts use their own scheme with no port.
 */
package com.xyz.download.service.bean

import com.xyz.base.service.download.bean.HostBean
import com.xyz.base.service.live.bean.DispatchBean
import com.xyz.base.utils.isIp

data class Host(
    var hosts: String,
    var port: Int,
    var scheme: String,
    var sort: Int
) {
    companion object {

        fun apply(bean: HostBean): Host = Host(bean.hosts, bean.port, bean.scheme, bean.sort)
        fun apply(bean: DispatchBean.HostsBean): Host =
            Host(bean.hosts, bean.port, bean.scheme, bean.sort)
    }

    fun appendPath(path: String): String {
        return if (isIp(hosts)) {
            "http://$hosts:${port}$path"
        } else {
            "${scheme}://$hosts$path"
        }
    }

}
