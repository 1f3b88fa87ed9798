/*
 * Runs package tasks on executors chosen by queue tag, tracking each task's holder first in
 * QUEUING, then in RUNNING. enqueueTask returns the existing holder when the same task is already
 * queued or running; otherwise it wires a dispatcher to a recording proxy listener, submits a
 * worker and registers the new holder. The worker waits on a latch until the holder is in QUEUING,
 * moves it to RUNNING, executes the task and removes it from both queues at the end.
 */
package com.xyz.apk_install

import android.content.Context

import com.xyz.base.utils.Dispatcher
import com.xyz.base.utils.L
import com.xyz.base.utils.LimitedExecutor

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object ApkTaskManager {
    private val mExecutors = HashMap<String, ExecutorService>()

    val QUEUING = TaskQueue()
    val allQueuingTasks get() = QUEUING.allTask

    val RUNNING = TaskQueue()
    val allRunningTasks get() = RUNNING.allTask

    val allTasks get() = allRunningTasks + allQueuingTasks

    /**
     * Executors are created on first request per tag, limited to the processor count, and reused
     * for later tasks with that tag.
     */
    fun getExecutor(tag: String): ExecutorService = mExecutors[tag] ?: kotlin.run {
        LimitedExecutor(Runtime.getRuntime().availableProcessors()).also { mExecutors[tag] = it }
    }

    fun <LISTENER : PackageTask.Listener, TASK : PackageTask<LISTENER>> findSameTask(task: TASK): TaskHolder<LISTENER, TASK>? {
        return ((RUNNING.find(task) ?: QUEUING.find(task)) as? TaskHolder<LISTENER, TASK>).also { L.d("found taskHolder >>> $it") }
    }

    inline fun <reified LISTENER : PackageTask.Listener, TASK : PackageTask<LISTENER>> enqueueTask(
        context: Context,
        queueTag: String,
        task: TASK
    ): TaskHolder<LISTENER, TASK> {
        L.d("enqueueTask >>> $task")

        var taskHolder = RUNNING.find(task)
        taskHolder = taskHolder ?: QUEUING.find(task)

        L.d("found taskHolder >>> $taskHolder")

        // A task already queued or running is not submitted again; the caller gets back the
        // existing holder and its dispatcher.
        if (taskHolder != null)
            return taskHolder as TaskHolder<LISTENER, TASK>

        val dispatcher = Dispatcher.create<LISTENER>()
        // Holds the latest listener call as a block that replays that method with its arguments on
        // a given object; the holder exposes it as state.
        val lastInvokedOfListener = MutableStateFlow<((Any) -> Any?)?>(null)
        val li = Proxy
            .newProxyInstance(
                LISTENER::class.java.classLoader,
                arrayOf(LISTENER::class.java),
                object : InvocationHandler {
                    // Keeps the most recent listener call in lastInvokedOfListener
                    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
                        val block = { obj: Any ->
                            method?.let {
                                when (args) {
                                    null -> it.invoke(obj)
                                    else -> it.invoke(obj, *args)
                                }
                            }
                        }
                        // The compare-and-set loop retries until it stores this call's block over
                        // whatever value it last read.
                        while (true) {
                            val value = lastInvokedOfListener.value
                            if (lastInvokedOfListener.compareAndSet(value, block))
                                break
                        }
                        return if (method?.returnType != Void.TYPE) block(this) else null
                    }
                }
            )
        dispatcher.add(li as LISTENER)
        // Task callbacks go through the dispatcher's delegate, which the recording proxy was added
        // to.
        val listener = dispatcher.delegateImpl()
        // Counted down only after the holder is added to QUEUING, so the worker's removeBy finds
        // it there; this also makes onTaskEnqueued come before onTaskStarted.
        val queued = CountDownLatch(1)
        val future = getExecutor(queueTag)
            .submit(object : Runnable {
                init {
                    L.d("[TASK_STATE_ENQUEUED] $task")
                }

                override fun run() {
                    try {
                        // Short delay before starting; an interruption here counts as a cancel.
                        Thread.sleep(100)
                        // Waits until the enqueuer has put the holder in QUEUING, then moves it from
                        // the queue to the running set.
                        queued.await()
                        RUNNING.addAll(QUEUING.removeBy(task))
                        listener.onTaskStarted(task)
                        L.d("[TASK_STATE_STARTED] $task")

                        // execute blocks this worker thread and reports progress through the same
                        // listener.
                        task.execute(context, queueTag, listener)
                        listener.onTaskEnded(task)
                        L.i("[TASK_STATE_ENDED] $task")
                    } catch (e: InterruptedException) {
                        // Interrupts during the delay, the latch wait or execute, as when the
                        // future is cancelled with interruption, are reported as a cancel.
                        listener.onTaskCanceled(task)
                        L.w("[TASK_STATE_CANCELED] $task")
                    } catch (e: Throwable) {
                        // Any other throwable, Errors included, goes to onTaskError and skips
                        // onTaskEnded.
                        listener.onTaskError(e)
                        L.w("[TASK_STATE_FAILED] $task")
                    } finally {
                        // Runs on every outcome so a finished, failed or cancelled task never
                        // stays in QUEUING or RUNNING.
                        QUEUING.removeBy(task)
                        RUNNING.removeBy(task)
                    }
                }
            })
        listener.onTaskEnqueued(task)
        return TaskHolder(
            task = task,
            future = future,
            dispatcher = dispatcher,
            state = lastInvokedOfListener.asStateFlow()
        ).also {
            L.d("create new taskHolder >>> $it")
            QUEUING.add(it)
            queued.countDown()
        }
    }

    /**
     * Tasks enqueued without a tag share the executor of DEFAULT_QUEUE_TAG.
     */
    inline fun <reified LISTENER : PackageTask.Listener, TASK : PackageTask<LISTENER>> enqueueTask(
        context: Context,
        task: TASK
    ): TaskHolder<LISTENER, TASK> = enqueueTask<LISTENER, TASK>(context, DEFAULT_QUEUE_TAG, task)

    const val DEFAULT_QUEUE_TAG = "default"
}
