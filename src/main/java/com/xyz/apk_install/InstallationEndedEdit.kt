/*
 * Takes the value returned by passing InstallationEndedBlock to the imported bundle function and
 * writes it into the DSL's bundle under the key "result". The put method is chosen by the value's
 * runtime type, with the same dispatch InstallationDataEdit uses for the id. Collections store
 * only the first element type present among String, Int and Parcelable, and a value equal to
 * dsl.none stores a null Bundle.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import com.xyz.collect.bundle
import java.io.File

//安装完成块编辑
internal object InstallationEndedEdit : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        // This bundle is the top-level function imported from com.xyz.collect, not dsl.bundle, so
        // the dsl passed in here is not handed to it.
        val res: Any? = bundle(InstallationEndedBlock)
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
                // For a mixed list such as listOf(2, "x") only ["x"] is stored; an empty
                // collection writes no key at all.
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
            // An equality check reached only after all type branches miss; unmatched types such as
            // Double fall to else and write nothing.
            dsl.none -> dsl.bundle.putBundle(key,null)
            else -> {}
        }
    }
}
