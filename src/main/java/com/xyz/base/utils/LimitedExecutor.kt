package com.xyz.base.utils

import com.xyz.base.utils.kt.returnFirstNotNull
import java.util.Queue
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * @Description 可以限制最大线程数的ExecutorService
 */
class LimitedExecutor(limit: Int = Runtime.getRuntime().availableProcessors()) : ExecutorService {
    /**
     * Tasks waiting for a free slot; run() of a finishing task polls the next one from here and
     * starts it.
     */
    private val mQueuedUglyFutures: Queue<UglyFuture<*>> = ConcurrentLinkedQueue()
    private val mRunningUglyFutures: Queue<UglyFuture<*>> = ConcurrentLinkedQueue()
    private val mReentrantLock = ReentrantLock()
    /**
     * Free slots. start() takes one before spawning a thread and run() gives one back, so with
     * limit 4 at most 4 tasks run at once.
     */
    private val mCount: AtomicInteger = AtomicInteger(limit)
    private val mIsShutdown = AtomicBoolean(false)

    /**
     * Each task is its own Thread; start() either runs it at once or parks it in the queued queue
     * until another task finishes.
     */
    private class UglyFuture<V>(
        val callable: Callable<V>,
        val queued: Queue<UglyFuture<*>>,
        val running: Queue<UglyFuture<*>>,
        val lock: Lock,
        val count: AtomicInteger
    ) : Thread(), Future<V> {
        private val mIsCancelled = AtomicBoolean(false)
        private val blockingValue = BlockingValue<kotlin.Result<V>>()

        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            //如果已经标记为取消过了
            if (mIsCancelled.getAndSet(true)) {
                return false
            }
            //如果不存在于队列中且运行结束了
            if (!queued.contains(this) && !isAlive) {
                return false
            }
            //如果存在于队列中
            if (queued.contains(this)) {
                // A queued task is dropped from the queue and its future ends cancelled, so get() on
                // it throws CancellationException.
                return queued.remove(this).also { if (it) blockingValue.offer(Result.failure(CancellationException())) }
            }
            //说明已经在执行中
            if (mayInterruptIfRunning) {
                interrupt()
            }
            return true
        }

        override fun isCancelled(): Boolean {
            return mIsCancelled.get()
        }

        override fun isDone(): Boolean {
            // Becomes non-null only once run() has offered a success or failure result.
            return blockingValue.get() != null
        }

        override fun get(): V {
            return blockingValue.take().getOrThrow()
        }

        override fun get(timeout: Long, unit: TimeUnit): V {
            return (blockingValue.await2(timeout, unit) ?: throw TimeoutException()).getOrThrow()
        }

        override fun run() {
            runCatching {
                // Lock guards the running and queued queues together with the count.
                lock.withLock {
                    running.add(this)
                }
                callable.call()
            }.onFailure {
                blockingValue.offer(Result.failure(it))
            }.onSuccess {
                blockingValue.offer(Result.success(it))
            }.also {
                lock.withLock {
                    running.remove(this)
                    //执行一个计数就要加一
                    count.incrementAndGet()
                    //然后检测队列有没有任务，有的话就执行
                    //如果没有就不执行
                    queued.poll()?.start()
                }
            }
        }

        override fun start() {
            // The check, the decrement and the queueing are taken under the lock that run() holds
            // while it gives a slot back and polls the queue.
            lock.withLock {
                if (count.get() > 0) {
                    //先消耗计数
                    count.decrementAndGet()
                    super.start()
                } else {
                    queued.add(this)
                    return
                }
            }
        }
    }

    override fun execute(command: Runnable?) {
        command ?: return
        this.submit(toCallable(command, Unit))
    }

    override fun shutdown() {
        if (mIsShutdown.getAndSet(true)) {
            //已经关闭了
            return
        }
        // Only waiting tasks are dropped, their futures cancelled; running tasks keep their threads
        // and finish normally.
        mQueuedUglyFutures.forEach { it.cancel(false) }
    }

    override fun shutdownNow(): List<Runnable> {
        // Waiting tasks are cancelled here, before shutdown() drops the rest, and returned as
        // Runnables, never started.
        val waiting = mQueuedUglyFutures.filter { it.cancel(false) }
        shutdown()
        mRunningUglyFutures.forEach {
            it.interrupt()
        }
        // Running tasks are interrupted and leave the running queue themselves when they end.
        return waiting.map {
            toRunnable(it.callable)
        }.toMutableList()
    }

    override fun isShutdown(): Boolean {
        return mIsShutdown.get()
    }

    override fun isTerminated(): Boolean {
        return isShutdown && mRunningUglyFutures.isEmpty()
    }

    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean {
        val latch = CountDownLatch(1)
        var ret = false
        // The wait happens on a helper thread so the latch can time out; if it times out, the
        // helper keeps running and false is returned.
        Thread {
            runCatching {
                mRunningUglyFutures.forEach {
                    // Waits for the task's thread to end, whether its task succeeded or failed.
                    it.join()
                }
            }.onSuccess {
                ret = true
            }.onFailure {
                ret = false
            }
            latch.countDown()
        }.start()
        latch.await(timeout, unit)
        return ret
    }

    override fun <T : Any?> submit(task: Callable<T>?): Future<T> {
        //如果已经关闭了
        if (mIsShutdown.get()) {
            throw RejectedExecutionException("already shutdown")
        }
        task ?: throw NullPointerException("task is null")
        // The executor's queues, lock and counter are shared with every future, so each task frees
        // its own slot.
        val future = UglyFuture(
            task, mQueuedUglyFutures,
            mRunningUglyFutures,
            mReentrantLock, mCount
        )
        future.start()
        return future
    }

    override fun <T : Any?> submit(task: Runnable?, result: T): Future<T> {
        task ?: throw NullPointerException("task is null")
        return submit(toCallable(task, result))
    }

    override fun submit(task: Runnable?): Future<*> {
        task ?: throw NullPointerException("task is null")
        return submit(toCallable(task, Unit))
    }

    override fun <T : Any?> invokeAll(tasks: Collection<Callable<T>>?): MutableList<Future<T>> {
        return tasks?.map {
            this.submit(it)
        }?.onEach { future ->
            // Waits for every task; a task's failure stays in its future, and blocking on the main
            // thread still throws.
            runCatching { future.get() }.onFailure { if (it is BlockingOnMainThreadException) throw it }
        }?.toMutableList() ?: mutableListOf()
    }

    /**
     * Timeout is ignored; this behaves the same as invokeAll without a timeout.
     */
    override fun <T : Any?> invokeAll(tasks: Collection<Callable<T>>?, timeout: Long, unit: TimeUnit?): MutableList<Future<T>> {
        return invokeAll(tasks)
    }

    override fun <T : Any?> invokeAny(tasks: Collection<Callable<T>>?): T {
        // Every task is submitted and waited for first, then results are read in order until one
        // is not null; a task that threw is skipped.
        return invokeAll(tasks).returnFirstNotNull { _, future ->
            runCatching { future.get() }.getOrNull()
        } ?: throw ExecutionException("no task return", Error("no task return"))
    }

    override fun <T : Any?> invokeAny(tasks: Collection<Callable<T>>?, timeout: Long, unit: TimeUnit?): T {
        return invokeAny(tasks)
    }

    private fun <V> toCallable(task: Runnable, result: V): Callable<V> {
        return Callable {
            task.run()
            result
        }
    }

    private fun toRunnable(task: Callable<*>): Runnable {
        return Runnable {
            task.call()
        }
    }
}
