/*
 * Forwards every item, error and completion from an inner Flowable into an outer FlowableEmitter.
 */
@file:JvmName("LocateServiceImplKt")

package com.xyz.base.service.locate.api

import com.xyz.base.utils.L

import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

internal fun <T> subscribe(
    flowable: Flowable<T>,
    emitter: FlowableEmitter<T>
) {
    // Registering the subscription lets disposal of the outer stream dispose the inner one; each
    // item is asserted non-null before it is forwarded.
    emitter.setDisposable(
        flowable.subscribe(
            { o ->
                L.i("emitter subscribe onNext >>> $o")
                emitter.onNext(o!!)
            },
            { e ->
                L.wtf("emitter subscribe onError >>> $e")
                emitter.onError(e)
            },
            {
                L.i("emitter subscribe onComplete")
                emitter.onComplete()
            }
        )
    )
}
