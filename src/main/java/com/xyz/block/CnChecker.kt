/*
 * Declares a checker that, once started with a Context, publishes through a StateFlow whether the
 * device is judged to be in CN.
 */
package com.xyz.block

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

interface CnChecker {

    fun start(context: Context)

    fun stop()

    val status: StateFlow<Status>

    sealed interface Status {
        // Every state carries its checker.
        val checker: CnChecker

        data class Idle(
            override val checker: CnChecker,
        ) : Status

        data class Checking(
            override val checker: CnChecker,
        ) : Status

        data class Checked(
            override val checker: CnChecker,
            val isInCn: Boolean,
        ) : Status
    }
}
