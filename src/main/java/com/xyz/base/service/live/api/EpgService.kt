/*
 * Public contract for fetching EPG entries and filter (screen) data as Flowables of RESULT-wrapped
 * lists; EpgServiceImpl supplies the remaining request details.
 */
package com.xyz.base.service.live.api

import com.xyz.base.service.live.bean.ScreenBean
import com.xyz.base.service.live.bean.SvcEpgBean
import com.xyz.base.service.svc.RESULT
import io.reactivex.Flowable

interface EpgService {

    /**
     * EPG接口
     */
    fun getEpg(
        token: String,
        userId: Int,
        proCode: String,
        tvNo: String,
    ): Flowable<RESULT<List<SvcEpgBean>>>

    /**
     * 获取筛选数据
     */
    fun screen(proCode: String): Flowable<RESULT<List<ScreenBean>>>
}
