/*
 * Invokes bundle with DownloadStartedBundleSuccess and records the returned value in edit.bundle
 * as "result", using the put method for its runtime type. Branch order matters: a File becomes its
 * absolutePath string, a Collection never reaches the Iterable branch, and unmatched values store
 * nothing.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import com.xyz.collect.bundle
import java.io.File

internal object DownloadStartedBundleEdit : (DSL) -> Unit {
    override fun invoke(edit: DSL) {
        // Declared as Any so the smart casts in the when below pick the typed put overload.
        val it: Any = bundle(DownloadStartedBundleSuccess)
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
                it.filterIsInstance<String>().isNotEmpty() -> target.putStringArrayList("result", Utils.toArrayList(it.filterIsInstance<String>()))
                // Reached only when no String is present, so [1, 2] becomes an Integer ArrayList
                // while [1, "x"] goes to the String branch.
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            is Iterable<*> -> when {
                it.filterIsInstance<String>().isNotEmpty() -> target.putStringArrayList("result", Utils.toArrayList(it.filterIsInstance<String>()))
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            // As a last resort, an equality match with edit.none writes a null Bundle under
            // "result".
            edit.none -> target.putBundle("result", null)
        }
    }
}
