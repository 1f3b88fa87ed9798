/*
 * Supplies IP location info through one cached value that all instances share through the
 * companion object. Construction and each getIpInfo call make sure that cache exists and start a
 * background fetch. The fetch tries ipApiJson first and falls back to ipJson, converted into the
 * same bean. getIpInfo reads the cache and waits up to 5000 ms when it is empty. It refreshes the
 * cache once the value has aged past the limit, and as a last resort streams a direct fetch
 * through the subscribe helper. While sIsUpdating is set, update skips or cancels any new fetch.
 */
package com.xyz.base.service.locate.api

import android.content.Context

import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.utils.BlockingValue
import com.xyz.base.utils.L
import com.xyz.base.utils.TimeElapsedValue

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

class LocateServiceImpl(
    private val context: Context,
    private val locateServiceInner: LocateServiceInner,
) : LocateService {

    companion object {
        /**
         * Lives in the companion, so every instance reads and fills the same cache; it is null
         * until the first ensure call.
         */
        private var mBlockingValue: BlockingValue<TimeElapsedValue<IpApiBean>>? = null

        /**
         * Set when a fetch is subscribed and cleared in doFinally, whether the fetch succeeds,
         * fails or is cancelled.
         */
        private val sIsUpdating = AtomicBoolean(false)
    }

    init {
        ensureBlockingTimeElapsedValue()
    }

    // Creates the shared cached value once and starts filling it in the background.
    private fun ensureBlockingTimeElapsedValue() {
        if (mBlockingValue == null) {
            mBlockingValue = BlockingValue<TimeElapsedValue<IpApiBean>>().also { update(it) }
        }
    }

    private fun update(blockingValue: BlockingValue<TimeElapsedValue<IpApiBean>>) {
        L.d("sIsUpdating >>> ${sIsUpdating.get()}")
        // This early check is not atomic; the getAndSet in doOnSubscribe also catches a fetch that
        // starts in between, cancelling the later one.
        if (sIsUpdating.get()) return
        realGetInfo()
            .map { TimeElapsedValue(it) }
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { subscription ->
                if (sIsUpdating.getAndSet(true)) {
                    L.d("cancel subscription >>> $subscription")
                    subscription.cancel()
                } else {
                    L.d("update start")
                }
            }
            .doFinally {
                L.d("update end")
                sIsUpdating.set(false)
            }
            .subscribe(
                { value ->
                    L.i("update success >>> $value")
                    // Only a success writes the cache; on failure the error is just logged and the
                    // cache keeps whatever it held.
                    blockingValue.offer(value)
                },
                { e ->
                    L.w("update fail: \n${e.stackTraceToString()}")
                    L.wtf("get info error: \n${e.stackTraceToString()}")
                }
            )
    }

    private fun realGetInfo(): Flowable<IpApiBean> {
        // Any error from ipApiJson switches to ipJson; the fallback Flowable is built here every
        // time but is subscribed only on error.
        return locateServiceInner.ipApiJson()
            .onErrorResumeNext(
                locateServiceInner.ipJson().map { it.toIpApiBean() }
            )
    }

    override fun getIpInfo(): Flowable<IpApiBean> {
        ensureBlockingTimeElapsedValue()
        val blockingValue = mBlockingValue
        L.d("blockingValue >>> $blockingValue")
        return if (blockingValue == null) {
            realGetInfo()
        } else Flowable.create<IpApiBean>(
            { flowableEmitter ->
                try {
                    // This runs on the subscribing thread, so the await below can block that
                    // thread for up to 5000 ms.
                    var value = blockingValue.get()
                    if (value == null) {
                        L.d("sIsUpdating >>> ${sIsUpdating.get()}")
                        if (!sIsUpdating.get()) {
                            update(blockingValue)
                        }

                        L.w("blocking await(5000ms) start ")
                        value = blockingValue.await(5000)
                        L.i("blocking await end >>> $value")
                    }

                    if (value != null) {
                        // The threshold is 1000*60*10 = 600,000; an elapsedTime of 700,000 still
                        // emits the old value while a refresh starts.
                        if (value.elapsedTime > 1000 * 60 * 10) {
                            L.w("ip info is expired >>> $value")
                            update(blockingValue)
                        }

                        flowableEmitter.onNext(value.value)
                        flowableEmitter.onComplete()
                    } else {
                        // There is still no value after waiting, so this starts a background
                        // refresh and also forwards a separate direct fetch to this subscriber.
                        update(blockingValue)

                        subscribe(realGetInfo(), flowableEmitter)
                        L.d("subscribe realGetInfo")
                    }
                } catch (t: Throwable) {
                    flowableEmitter.onError(t)
                    flowableEmitter.onComplete()
                }
            },
            BackpressureStrategy.BUFFER
        )
    }

}
