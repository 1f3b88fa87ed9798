package com.xyz.collect

import android.os.Bundle

/**
 * Writes the state and result of a collected step into [bundle], in the keys [result] uses.
 */
class DSL(val bundle: Bundle) {
    /** Marks a value that is stored as an empty entry. */
    val none = Any()

    fun success(result: String? = null) = state("success", result)

    fun fail(result: String? = null) = state("fail", result)

    fun fail(e: Throwable) = state("fail", e.toString())

    fun cancel(result: String?) = state("cancel", result)

    fun abort(result: String?) = state("abort", result)

    private fun state(state: String, result: String?) {
        bundle.putString("state", state)
        bundle.putString("result", result)
    }
}
