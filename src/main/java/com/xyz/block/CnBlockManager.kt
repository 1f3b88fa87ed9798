/*
 * Starts a set of CnCheckers and turns their status updates into one Passed or Blocked state. All
 * checker status flows are merged and collected on a single coroutine. When a checker reports
 * being in CN, the manager looks up IP info, asks the auth service to release the user and
 * publishes the outcome. Cancelling the collecting job, either through stopCnCheckers or a new
 * startCnCheckers call, stops the checkers that call started.
 */
package com.xyz.block

import android.content.Context
import com.xyz.base.app.rx.await
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.seconds

object CnBlockManager : CoroutineScope {

    private val sStateFlow = MutableStateFlow<State>(State.Unknown)
    val state: StateFlow<State> = sStateFlow.asStateFlow()

    // Replacing the job cancels the previous one
    private var sJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }
    override val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()


    fun startCnCheckers(context: Context, vararg cnCheckers: CnChecker) {
        // When no checkers are passed in, the three default checkers are used.
        val cnCheckerList = if (cnCheckers.isNotEmpty()) {
            cnCheckers.toList()
        } else {
            listOf(
                GeoIpCnChecker(),
                PingCnChecker(),
                IpInfoCnChecker()
            )
        }
        sJob = launch {
            cnCheckerList.forEach { it.start(context) }
            // Each status flow gives its current value when collection begins, so the first
            // statuses seen are whatever each checker holds then, for example Idle or Checking.
            val anyCheckerIsInCn: Flow<CnChecker.Status> = merge(*cnCheckerList.map { it.status }.toTypedArray())
            // Statuses are taken in turn, so a newer status waits for an unfinished releaseCN call
            // rather than cancelling it.
            anyCheckerIsInCn.collect { status: CnChecker.Status ->
                if (status is CnChecker.Status.Checked) {
                    // 3.1 需要判断一下是否真的在国内
                    L.v("${status.checker} is checked, isInCn=${status.isInCn}")
                    // Each cycle sets Checking before Checked, so a Checked status can arrive
                    // again after every successful check, and each in-CN report can call releaseCN
                    // again.
                    if (status.isInCn) {
                        val ipInfo = getIpInfo(ServiceProvider.getLocateService())
                        // When IP info is missing, both ip and country are sent as "unknown". The
                        // call is awaited with a limit of 10 seconds, which is 10000 ms.
                        val result = ServiceProvider.getAuthService().releaseCN(
                            ip = ipInfo?.query ?: "unknown",
                            country = ipInfo?.country ?: "unknown",
                            vpn = NetworkUtils.isVPNOpened(context)
                        ).await(timeMillis = 10.seconds.inWholeMilliseconds)
                        if (result.isSuccess) {
                            L.i("releaseCN success")
                            sStateFlow.value = State.Passed(checker = status.checker)
                        } else {
                            L.e("releaseCN failed")
                            // Any unsuccessful result marks the state Blocked and records the
                            // checker that reported in-CN.
                            sStateFlow.value = State.Blocked(checker = status.checker)
                        }
                    } else {
                        // A result outside CN leaves the state unchanged, so it stays Unknown
                        // until some checker reports in-CN.
                        L.i("is not in CN, do nothing")
                    }
                } else if (status is CnChecker.Status.Checking) {
                    L.v("${status.checker} is checking")
                } else if (status is CnChecker.Status.Idle) {
                    L.v("${status.checker} is idle")
                }
            }
        }.also { job ->
            job.invokeOnCompletion {
                // This runs on cancellation as well as on normal completion, so replacing or
                // clearing the job stops this call's checkers.
                cnCheckerList.forEach { it.stop() }
            }
        }
    }

    fun stopCnCheckers() {
        sJob = null
    }


    sealed interface State {

        object Unknown : State

        data class Passed(val checker: CnChecker) : State

        data class Blocked(val checker: CnChecker) : State

    }
}
