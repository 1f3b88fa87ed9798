/*
 * Records the value produced by bundle(EnqueueFailedFail) under the "result" key of the edit's
 * bundle, choosing a put from its runtime type. The outer when stops at the first matching branch,
 * and the inner when stops at the first element type that yields a non-empty list. Writing
 * replaces any value already under "result".
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import com.xyz.collect.bundle
import java.io.File

internal object EnqueueFailedEdit : (DSL) -> Unit {
    override fun invoke(edit: DSL) {
        val value: Any? = bundle(EnqueueFailedFail)
        when {
            value is File -> edit.bundle.putString("result", value.absolutePath)
            value is CharSequence -> edit.bundle.putString("result", value.toString())
            // Only a boxed Int matches here; a Short or Byte value falls through every branch.
            value is Int -> edit.bundle.putInt("result", value)
            value is Float -> edit.bundle.putFloat("result", value)
            value is Long -> edit.bundle.putLong("result", value)
            value is Bundle -> edit.bundle.putBundle("result", value)
            value is Boolean -> edit.bundle.putBoolean("result", value)
            // Only the first element type found (String, then Int, then Parcelable) is stored
            value is Collection<*> -> {
                when {
                    value.filterIsInstance(String::class.java).let {
                        if (it.isNotEmpty()) edit.bundle.putStringArrayList("result", Utils.toArrayList(it)) else null
                    } != null -> {}
                    // An all-Int list such as listOf(3, 4) gets an empty String filter, so this
                    // branch stores [3, 4].
                    value.filterIsInstance(Int::class.javaObjectType).let {
                        if (it.isNotEmpty()) edit.bundle.putIntegerArrayList("result", Utils.toArrayList(it)) else null
                    } != null -> {}
                    // Last chance for a collection; a list of only Doubles leaves all three
                    // filters empty and stores nothing.
                    value.filterIsInstance(Parcelable::class.java).let {
                        if (it.isNotEmpty()) edit.bundle.putParcelableArrayList("result", Utils.toArrayList(it)) else null
                    } != null -> {}
                }
            }
            value is Iterable<*> -> {
                when {
                    value.filterIsInstance(String::class.java).let {
                        if (it.isNotEmpty()) edit.bundle.putStringArrayList("result", Utils.toArrayList(it)) else null
                    } != null -> {}
                    value.filterIsInstance(Int::class.javaObjectType).let {
                        if (it.isNotEmpty()) edit.bundle.putIntegerArrayList("result", Utils.toArrayList(it)) else null
                    } != null -> {}
                    value.filterIsInstance(Parcelable::class.java).let {
                        if (it.isNotEmpty()) edit.bundle.putParcelableArrayList("result", Utils.toArrayList(it)) else null
                    } != null -> {}
                }
            }
            // The none marker is the one case that sets the slot to null instead of skipping it.
            value == edit.none -> edit.bundle.putBundle("result", null)
        }
    }
}
