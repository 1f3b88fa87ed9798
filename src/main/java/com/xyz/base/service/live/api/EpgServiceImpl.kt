/*
 * Adapts the public EPG calls to the Retrofit interface, packing arguments into request bodies and
 * adding device query values.
 */
package com.xyz.base.service.live.api

import android.os.Build
import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.service.live.bean.ScreenBean
import com.xyz.base.service.live.bean.SvcEpgBean
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.SvcSecEncryptRequestBody
import io.reactivex.Flowable

internal class EpgServiceImpl(
    private val epgServiceInner: EpgServiceInner
) : EpgService {
    override fun getEpg(
        token: String,
        userId: Int,
        proCode: String,
        tvNo: String,
    ): Flowable<RESULT<List<SvcEpgBean>>> {
        // The date argument is left out, so the interface default of today's local date is used.
        return epgServiceInner.getEpg(tvNo, CatgRequestBody(token, userId.toString(), proCode))
    }

    override fun screen(proCode: String): Flowable<RESULT<List<ScreenBean>>> {
        // proCode is sent twice: as a query value and inside the body.
        return epgServiceInner.screen(
            proCode,
            SvcHelper.areaCode,
            Build.MODEL,
            SvcSecEncryptRequestBody("proCode" to proCode)
        )
    }
}
