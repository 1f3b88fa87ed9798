/*
 * Writes the collected id into the DSL's bundle under the key "installation", choosing the Bundle
 * put method by the id's runtime type. Single values map directly; collections keep only one
 * element type, tried as String, then Int, then Parcelable. An id equal to dsl.none stores a null
 * Bundle, and a value matching no branch writes nothing.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.CollectedData
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import java.io.File

//安装的id编辑
internal class InstallationDataEdit(private val collectedData: CollectedData) : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        val installation: Any? = collectedData.id
        val key = "installation"
        // Branch order matters: Collection is tested before Iterable, so the Iterable branch only
        // sees iterables that are not collections, and a Double or Short matches no type branch.
        when (installation) {
            is File -> dsl.bundle.putString(key, installation.absolutePath)
            is CharSequence -> dsl.bundle.putString(key, "$installation")
            is Int -> dsl.bundle.putInt(key, installation)
            is Float -> dsl.bundle.putFloat(key, installation)
            is Long -> dsl.bundle.putLong(key, installation)
            is Bundle -> dsl.bundle.putBundle(key, installation)
            is Boolean -> dsl.bundle.putBoolean(key, installation)
            is Collection<*> -> {
                // String elements win: for listOf("a", 1) only ["a"] is stored and the 1 is
                // dropped; if no element is a String, Int or Parcelable, the key is never written.
                val strings = installation.filterIsInstance<String>()
                if (strings.isNotEmpty()) {
                    dsl.bundle.putStringArrayList(
                        key, Utils.toArrayList(strings)
                    )
                } else {
                    val ints = installation.filterIsInstance<Int>()
                    if (ints.isNotEmpty()) {
                        dsl.bundle.putIntegerArrayList(key, Utils.toArrayList(ints))
                    } else {
                        val parcelables = installation.filterIsInstance<Parcelable>()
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
                val strings = installation.filterIsInstance<String>()
                if (strings.isNotEmpty()) {
                    dsl.bundle.putStringArrayList(
                        key,
                        Utils.toArrayList(strings)
                    )
                } else {
                    val ints = installation.filterIsInstance<Int>()
                    if (ints.isNotEmpty()) {
                        dsl.bundle.putIntegerArrayList(key, Utils.toArrayList(ints))
                    } else {
                        val parcelables = installation.filterIsInstance<Parcelable>()
                        if (parcelables.isNotEmpty()) {
                            dsl.bundle.putParcelableArrayList(
                                key,
                                Utils.toArrayList(parcelables)
                            )
                        }
                    }
                }
            }
            // Compared by equality, not by type, and reached only after every type branch misses;
            // a null id not equal to dsl.none lands in else.
            dsl.none -> dsl.bundle.putBundle(key,null)
            else -> {}
        }
    }
}
