/*
 * Handler for Rx retryWhen that resubscribes after a fixed delay while errors pass the predicate,
 * up to a limit; other errors end the stream at once.
 */
package com.xyz.base.app.rx

import io.reactivex.Flowable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

import org.reactivestreams.Publisher

class RetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Long,
    private val func: (Throwable) -> Boolean
) :
    Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(throwableFlowable: Flowable<Throwable>): Publisher<*> {
        // retryWhen calls apply for each subscription, so each subscription counts its own retries.
        var retryCount = 0
        return throwableFlowable.flatMap { t ->
            if (func(t)) {
                // Pre-increment makes maxRetries count subscriptions: with maxRetries 3, the first
                // two matching errors wait and retry, and the third is passed on.
                if (++retryCount < maxRetries) {
                    t.printStackTrace()
                    Flowable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
                } else {
                    Flowable.error(t)
                }
            } else {
                Flowable.error(t)
            }
        }
    }
}
