/*
 * Builds Flowable transformers that apply subscribeOn and observeOn, skipping either one when its
 * scheduler is null; io2Main subscribes on the IO pool and delivers on the Android main thread.
 */
package com.xyz.base.app.rx

import io.reactivex.FlowableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxHelper {
    fun <T> schedulerTransform(
        up: Scheduler? = null,
        down: Scheduler? = null
    ): FlowableTransformer<T, T> {
        return FlowableTransformer {
            it.let { if (up != null) it.subscribeOn(up) else it }
                .let { if (down != null) it.observeOn(down) else it }
        }
    }

    fun <T> io2Main(): FlowableTransformer<T, T> =
        schedulerTransform(Schedulers.io(), AndroidSchedulers.mainThread())
}
