/*
 * Adds Flowable helpers that pass thread switching to RxHelper and retries to RetryWithDelay, plus
 * a suspend bridge that turns any Publisher into a Result. The flatWrap pair defers the chain by
 * flat-mapping one placeholder item into the caller's lambda, or into the receiver itself when the
 * lambda is null. await subscribes inside a cancellable coroutine on the IO dispatcher and resumes
 * once, with the first item, the first error, or a failure on empty completion.
 */
package com.xyz.base.app.rx

import io.reactivex.Flowable
import io.reactivex.Scheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import kotlin.coroutines.resume

/**
 * Rx切换线程调度器
 */
fun <T> Flowable<T>.schedulerTransform(up: Scheduler? = null, down: Scheduler? = null): Flowable<T> {
    return compose(RxHelper.schedulerTransform(up, down))
}

fun <T> Flowable<T>.io2Main(): Flowable<T> {
    return compose(RxHelper.io2Main())
}

fun <T, IN> Flowable<T>.flatWrap(any: IN? = null, flatMap: ((IN?, Flowable<T>) -> Flowable<T>)? = null): Flowable<T> {
    return Flowable.just(any).flatMap { flatMap?.invoke(it, this) ?: this }
}

fun <T> Flowable<T>.flatWrap(flatMap: ((Flowable<T>) -> Flowable<T>)? = null): Flowable<T> {
    // The RxHelper class object is only a non-null placeholder, so just() emits exactly once and
    // the lambda runs at subscription time.
    return Flowable.just(RxHelper::class.java).flatMap { flatMap?.invoke(this) ?: this }
}

fun <T> Flowable<T>.retryWithDelay(maxRetries: Int, retryDelayMillis: Long, func: (Throwable) -> Boolean): Flowable<T> {
    return retryWhen(RetryWithDelay(maxRetries, retryDelayMillis, func))
}

/**
 * A timeMillis of zero or less waits with no limit; every thrown exception, timeout included, is
 * returned as Result.failure instead of propagating.
 */
suspend fun <T> Publisher<T>.await(timeMillis: Long = -1): Result<T> {
    return try {
            val block: suspend () -> Result<T>  = {
                suspendCancellableCoroutine { cont ->
                    subscribe(object : Subscriber<T> {
                        private lateinit var subscription: Subscription

                        // Completing without any item ends the wait with a failure, as there is no
                        // item to return.
                        override fun onComplete() {
                            if (cont.isActive)
                                cont.resume(Result.failure(NoSuchElementException("Completed without any item")))
                        }

                        override fun onSubscribe(s: Subscription) {
                            subscription = s
                            // 传递的数据不可控制
                            s.request(Long.MAX_VALUE)
                            // Cancelling the coroutine, for example by the timeout, cancels the
                            // upstream subscription so the source stops producing.
                            cont.invokeOnCancellation {
                                s.cancel()
                            }
                        }

                        // Only the first item resumes the coroutine, and it cancels the subscription,
                        // so the upstream stops there.
                        override fun onNext(t: T) {
                            // The isActive check drops any signal arriving after the first resume,
                            // since resuming a continuation twice throws.
                            if (cont.isActive) {
                                subscription.cancel()
                                cont.resume(Result.success(t))
                            }
                        }

                        override fun onError(t: Throwable) {
                            if (cont.isActive)
                                cont.resume(Result.failure(t))
                        }
                    })
                }
            }
            withContext(Dispatchers.IO) {
                if (timeMillis <= 0) {
                    block.invoke()
                } else {
                    // With timeMillis 500 and no item within 500 ms, withTimeout throws, the
                    // subscription is cancelled and the catch below returns a failure.
                    withTimeout(timeMillis) {
                        block.invoke()
                    }
                }
            }
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
