/*
 * Upload error resumer that prints the throwable and returns an empty Flowable, so the stream
 * completes without emitting a result instead of failing.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import io.reactivex.Flowable
import org.reactivestreams.Publisher

object UploadDataErrorHandler : (Throwable) -> Publisher<RESULT<ResultBody>> {
    override fun invoke(throwable: Throwable): Publisher<RESULT<ResultBody>> {
        throwable.printStackTrace()
        return Flowable.empty()
    }
}
