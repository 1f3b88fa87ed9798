/*
 * Holds one value that threads can read at once or wait for until another thread offers it. Each
 * waiting caller registers its own one-shot CountDownLatch in a concurrent set; offer stores the
 * value, releases every registered latch and empties the set. Waiting on the main looper throws
 * instead of blocking.
 */
package com.xyz.base.utils

import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class BlockingValue<T> {

    private val mAtomicReference = AtomicReference<T>()

    private val mCountDownLatchList: MutableSet<CountDownLatch> = ConcurrentHashMap.newKeySet()

    /**
     * Repeats until a non-null value is seen, entering await again whenever it returns null.
     */
    fun take(): T {
        return (await() ?: take())
    }

    fun await(
        timeout: Long = 0,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS
    ): T? {
        return get()
            ?: if (Looper.getMainLooper() == Looper.myLooper()) {
                throw BlockingOnMainThreadException()
            } else {
                // Each waiter registers its own latch so that offer can release it; a value offered
                // before the latch was registered releases it here.
                CountDownLatch(1).also { mCountDownLatchList.add(it); if (get() != null) it.countDown() }.let {
                    // Interruption is absorbed: a timeout or interrupt just returns whatever is
                    // stored, possibly null. A timeout of 0 waits without limit.
                    runCatching {
                        if (timeout > 0) {
                            it.await(timeout, timeUnit)
                        } else {
                            it.await()
                        }
                    }
                    return get()
                }
            }
    }

    /**
     * Same as await, except that an interrupt propagates as InterruptedException instead of being
     * absorbed.
     */
    @Throws(InterruptedException::class)
    fun await2(
        timeout: Long = 0,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS
    ): T? {
        return get()
            ?: if (Looper.getMainLooper() == Looper.myLooper()) {
                throw BlockingOnMainThreadException()
            } else {
                CountDownLatch(1).also { mCountDownLatchList.add(it); if (get() != null) it.countDown() }.let {
                    if (timeout > 0) {
                        it.await(timeout, timeUnit)
                    } else {
                        it.await()
                    }
                    return get()
                }
            }

    }

    fun get(): T? = mAtomicReference.get()

    /**
     * Stores the value without waking waiters; they see it only when offer releases their latch or
     * their timeout ends.
     */
    fun set(t: T) {
        mAtomicReference.set(t)
    }

    fun offer(t: T) {
        set(t)
        mCountDownLatchList.forEach {
            if (it.count == 1L) {
                it.countDown()
            }
        }
        mCountDownLatchList.clear()
    }

}
