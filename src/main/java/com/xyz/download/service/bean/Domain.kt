/*
 * Domain holds one candidate server (host, scheme, sort, type) for a download; it is copied field
 * by field from either dispatch bean shape, or derived from a plain URL when no dispatch data
 * exists.
 */
package com.xyz.download.service.bean

import android.net.Uri
import com.xyz.base.service.download.bean.DomainBean
import com.xyz.base.service.live.bean.DispatchBean

class Domain(
    var domain: String,
    var scheme: String,
    var sort: Int,
    var type: String
) {

    override fun toString(): String {
        return "Domain(domain='$domain', scheme='$scheme', sort=$sort, type='$type')"
    }

    companion object{
        fun apply(bean: DispatchBean.DomainBean):Domain = Domain(bean.domain,bean.scheme,bean.sort,bean.type)

        fun apply(bean: DomainBean):Domain = Domain(bean.domain,bean.scheme,bean.sort,bean.type)

        fun empty(url:String) : Domain {
            val uri = Uri.parse(url)
            return Domain(uri.host ?: "",uri.scheme ?: "",1,"")
        }
    }
}
