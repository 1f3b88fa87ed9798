package com.xyz.base.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

// Robolectric for the main looper that BlockingValue checks; futures are read off the main thread.
@RunWith(RobolectricTestRunner::class)
class LimitedExecutorTest {
    /**
     * One slot, so every later task waits behind the one that occupy() starts.
     */
    private val executor = LimitedExecutor(1)
    private val gate = Semaphore(0)

    // Takes the only slot with a task that fails once the gate opens, ignoring interrupts.
    private fun occupy(): Future<Int> {
        // occupy() returns only once its task is running, so the tasks submitted after it are
        // queued, not started.
        val started = CountDownLatch(1)
        return executor.submit(Callable<Int> { started.countDown(); gate.acquireUninterruptibly(); throw IOException() })
            .also { started.await() }
    }

    /**
     * Runs on a daemon thread with a 5 s limit, so a hung call fails the test instead of blocking
     * it.
     */
    private fun <T> off(block: () -> T): T =
        FutureTask(block).also { Thread(it).apply { isDaemon = true }.start() }.get(5, TimeUnit.SECONDS)

    /**
     * FutureTask.get wraps failures in ExecutionException; the cause is what the inner call threw.
     */
    private fun failure(block: () -> Any?) = runCatching { off(block) }.exceptionOrNull()?.cause

    @Test
    fun waitingTasksEndCancelledAndTerminationWaitsForTheFailedTask() {
        val running = occupy()
        val cancelled = executor.submit(Callable { 2 })
        val dropped = executor.submit(Callable { 3 })
        assertTrue(failure { running.get(10, TimeUnit.MILLISECONDS) } is TimeoutException)
        assertTrue(cancelled.cancel(false))
        executor.shutdown()
        // The gate opens only after shutdown, so termination has to wait for a task that ends by
        // failing.
        gate.release()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        // "dropped" was never cancelled, but once shutdown has begun it never runs either.
        listOf(cancelled, dropped).forEach { assertTrue(failure { it.get() } is CancellationException) }
    }

    @Test
    fun shutdownNowHandsBackTheWaitingTasksAndWaitsForTheRunningOne() {
        occupy()
        val ran = mutableListOf<Int>()
        listOf(3, 4).forEach { executor.submit(Callable { ran.add(it) }) }
        val handedBack = executor.shutdownNow()
        // The occupying task still holds the gate, so shutdownNow cannot finish it.
        assertFalse(executor.isTerminated)
        gate.release()
        assertEquals(2, handedBack.size)
        handedBack.forEach { it.run() }
        assertEquals(listOf(3, 4), ran)
    }

    @Test
    fun invokeAllWaitsForEveryTaskAndInvokeAnySkipsAFailedOne() {
        // invokeAll returns only after the 100 ms task is done, not just the fast one.
        val futures = off { executor.invokeAll(listOf(Callable { Thread.sleep(100); 1 }, Callable { 2 })) }
        assertTrue(futures.all { it.isDone })
        assertEquals(2, off { executor.invokeAny(listOf(Callable<Int> { throw IOException() }, Callable { 2 })) })
    }
}
