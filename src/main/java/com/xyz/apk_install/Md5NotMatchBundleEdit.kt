/*
 * Feeds Md5NotMatchBundleFail to bundle and stores the outcome in edit.bundle under "result". Each
 * when branch is a type test in a fixed order, so the first match wins. Collections are reduced to
 * their String, Int or Parcelable elements, in that priority, before being copied through
 * Utils.toArrayList.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import com.xyz.collect.bundle
import java.io.File

internal object Md5NotMatchBundleEdit : (DSL) -> Unit {
    override fun invoke(edit: DSL) {
        val it: Any = bundle(Md5NotMatchBundleFail)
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
                // Other element types are filtered out, so ["a", 2.0] stores ["a"]. A collection
                // with none of the three types stores nothing.
                it.filterIsInstance<String>().isNotEmpty() -> target.putStringArrayList("result", Utils.toArrayList(it.filterIsInstance<String>()))
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            is Iterable<*> -> when {
                it.filterIsInstance<String>().isNotEmpty() -> target.putStringArrayList("result", Utils.toArrayList(it.filterIsInstance<String>()))
                it.filterIsInstance<Int>().isNotEmpty() -> target.putIntegerArrayList("result", Utils.toArrayList(it.filterIsInstance<Int>()))
                // A Bundle inside the iterable counts as Parcelable, so iterables of Bundles are
                // stored here.
                it.filterIsInstance<Parcelable>().isNotEmpty() -> target.putParcelableArrayList("result", Utils.toArrayList(it.filterIsInstance<Parcelable>()))
            }
            // Matches by equality with edit.none. Any other unmatched value falls through
            // silently.
            edit.none -> target.putBundle("result", null)
        }
    }
}
