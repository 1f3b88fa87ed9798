/*
 * Passes DownloadFailedBundleFail to bundle and writes the returned value into edit.bundle under
 * "result", choosing the put call from the value's runtime type. File is tested before
 * CharSequence and is stored as its absolute path. A value that matches no branch adds no key.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import com.xyz.collect.bundle
import java.io.File

internal object DownloadFailedBundleEdit : (DSL) -> Unit {
    override fun invoke(edit: DSL) {
        val it: Any = bundle(DownloadFailedBundleFail)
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
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                // A list of Bundles lands here, since Bundle is Parcelable. The String and Int
                // checks above take precedence when those elements are present.
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            is Iterable<*> -> when {
                // Values that are Iterable but not Collection are handled here with the same
                // element precedence.
                it.filterIsInstance<String>().isNotEmpty() -> target.putStringArrayList("result", Utils.toArrayList(it.filterIsInstance<String>()))
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            // Compared with == to edit.none, so a value equal to it stores an explicit null
            // Bundle.
            edit.none -> target.putBundle("result", null)
        }
    }
}
