/*
 * Runs a repeating check loop for one CnChecker and publishes its progress as a status flow. start
 * launches the loop on the checker's own single thread. The loop waits initialDelay if it is
 * positive, then repeatedly sets the status to Checking, calls the subclass's check and sleeps for
 * the interval the result asks for. Only a Success result moves the status to Checked. stop
 * cancels the loop and then calls the onStop hook.
 */
package com.xyz.block

import android.content.Context
import com.xyz.base.utils.L
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class BaseCnChecker(private val initialDelay: Long) : CnChecker, CoroutineScope {

    private val mStatus = MutableStateFlow<CnChecker.Status>(CnChecker.Status.Idle(this))
    final override val status: StateFlow<CnChecker.Status> = mStatus.asStateFlow()

    // Replacing the job cancels the previous one
    private var mJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }

    /**
     * Each checker has its own single-thread dispatcher, so the steps of its loop and its status
     * writes run one at a time.
     */
    final override val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()


    final override fun start(context: Context) {
        // Calling start again replaces the job, which cancels the running loop and begins a new
        // one from the initial delay.
        mJob = launch {
            if (initialDelay > 0) {
                L.v("initialDelay=${initialDelay}ms, delay before start")
                delay(initialDelay)
            }
            while (true) {
                val checkResult: CheckResult = try {
                    mStatus.value = CnChecker.Status.Checking(this@BaseCnChecker)
                    check(context)
                } catch (e: Throwable) {
                    L.e(e)
                    // A thrown error is retried after 10000 ms, just as a returned Failure is
                    // retried after its own nextInterval.
                    CheckResult.Failure(e, nextInterval = 10000)
                }
                // A failure leaves the status at Checking until a later check succeeds.
                if (checkResult is CheckResult.Success) {
                    mStatus.value = CnChecker.Status.Checked(this@BaseCnChecker, isInCn = checkResult.isInCn)
                }
                delay(checkResult.nextInterval)
            }
        }
        // onStart runs at once on the caller's thread and does not wait for the first check.
        onStart(context)
    }

    final override fun stop() {
        // Clearing the job cancels the loop, but the status keeps its last value and does not go
        // back to Idle.
        mJob = null
        onStop()
    }

    open fun onStart(context: Context) {}

    open fun onStop() {}

    /**
     * 每次checker都会调用这个方法检查
     */
    abstract suspend fun check(context: Context): CheckResult


    sealed interface CheckResult {
        val nextInterval: Long

        data class Success(
            val isInCn: Boolean,
            override val nextInterval: Long
        ) : CheckResult

        data class Failure(
            val throwable: Throwable,
            override val nextInterval: Long
        ) : CheckResult
    }
}
