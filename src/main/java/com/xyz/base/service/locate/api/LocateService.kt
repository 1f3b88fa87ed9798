/*
 * Contract for fetching IP-based location info as a Flowable stream.
 */
package com.xyz.base.service.locate.api

import com.xyz.base.service.locate.bean.IpApiBean

import io.reactivex.Flowable

interface LocateService {

    fun getIpInfo(): Flowable<IpApiBean>

}
