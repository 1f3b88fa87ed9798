/*
 * Takes the value returned by passing InstallationFailedBlock to the imported bundle function and
 * stores it in the DSL's bundle under the key "result", choosing the put method by runtime type.
 * Collections keep String elements if any exist, otherwise Int, otherwise Parcelable. A value
 * equal to dsl.none stores a null Bundle, and other unmatched values write nothing.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import com.xyz.collect.bundle
import java.io.File

//安装失败块编辑
internal object InstallationFailedEdit : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        // Calls the top-level bundle from com.xyz.collect rather than dsl.bundle; the dsl argument
        // is not passed along.
        val res: Any? = bundle(InstallationFailedBlock)
        val key = "result"
        when (res) {
            is File -> dsl.bundle.putString(key, res.absolutePath)
            is CharSequence -> dsl.bundle.putString(key, "$res")
            is Int -> dsl.bundle.putInt(key, res)
            is Float -> dsl.bundle.putFloat(key, res)
            is Long -> dsl.bundle.putLong(key, res)
            is Bundle -> dsl.bundle.putBundle(key, res)
            is Boolean -> dsl.bundle.putBoolean(key, res)
            is Collection<*> -> {
                // Strings take priority: listOf("ok", 3) stores ["ok"] and drops the 3; a
                // collection with none of the three element types leaves "result" unset.
                val strings = res.filterIsInstance<String>()
                if (strings.isNotEmpty()) {
                    dsl.bundle.putStringArrayList(
                        key, Utils.toArrayList(strings)
                    )
                } else {
                    val ints = res.filterIsInstance<Int>()
                    if (ints.isNotEmpty()) {
                        dsl.bundle.putIntegerArrayList(key, Utils.toArrayList(ints))
                    } else {
                        val parcelables = res.filterIsInstance<Parcelable>()
                        if (parcelables.isNotEmpty()) {
                            dsl.bundle.putParcelableArrayList(
                                key,
                                Utils.toArrayList(parcelables)
                            )
                        }
                    }
                }
            }
            is Iterable<*> -> {
                // Reached only for iterables that are not Collections, since the Collection branch
                // takes those first; element selection follows the same String, Int, Parcelable
                // order.
                val strings = res.filterIsInstance<String>()
                if (strings.isNotEmpty()) {
                    dsl.bundle.putStringArrayList(
                        key,
                        Utils.toArrayList(strings)
                    )
                } else {
                    val ints = res.filterIsInstance<Int>()
                    if (ints.isNotEmpty()) {
                        dsl.bundle.putIntegerArrayList(key, Utils.toArrayList(ints))
                    } else {
                        val parcelables = res.filterIsInstance<Parcelable>()
                        if (parcelables.isNotEmpty()) {
                            dsl.bundle.putParcelableArrayList(
                                key,
                                Utils.toArrayList(parcelables)
                            )
                        }
                    }
                }
            }
            // Equality against dsl.none, checked after every type branch, so a Double or a null
            // that differs from dsl.none falls through to else.
            dsl.none -> dsl.bundle.putBundle(key,null)
            else -> {}
        }
    }
}
