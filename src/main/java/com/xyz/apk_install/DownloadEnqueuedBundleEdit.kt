/*
 * Runs the DownloadEnqueuedBundleValue callback through bundle and copies what comes back into
 * edit.bundle under the key "result". The first matching when branch picks the Bundle put call. A
 * value of any other type, such as a Double, leaves the bundle unchanged.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import com.xyz.collect.bundle
import java.io.File

internal object DownloadEnqueuedBundleEdit : (DSL) -> Unit {
    override fun invoke(edit: DSL) {
        val it: Any = bundle(DownloadEnqueuedBundleValue)
        val target = edit.bundle
        // Store the value under "result" with the put method matching its runtime type
        when (it) {
            is File -> target.putString("result", it.absolutePath)
            is CharSequence -> target.putString("result", "$it")
            is Int -> target.putInt("result", it)
            is Float -> target.putFloat("result", it)
            is Long -> target.putLong("result", it)
            is Bundle -> target.putBundle("result", it)
            is Boolean -> target.putBoolean("result", it)
            is Collection<*> -> when {
                // Strings win over the other element types, so [1, "a"] stores only ["a"]. An
                // empty collection matches no branch and stores nothing.
                it.filterIsInstance<String>().isNotEmpty() -> target.putStringArrayList("result", Utils.toArrayList(it.filterIsInstance<String>()))
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            is Iterable<*> -> when {
                // Only non-Collection iterables reach here, because the Collection branch above is
                // tested first.
                it.filterIsInstance<String>().isNotEmpty() -> target.putStringArrayList("result", Utils.toArrayList(it.filterIsInstance<String>()))
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            // This is an equality test against edit.none rather than a type check, reached only
            // after every type branch failed.
            edit.none -> target.putBundle("result", null)
        }
    }
}
