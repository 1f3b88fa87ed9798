/*
 * Writes the id of the CollectedData passed at construction under the "download" key of the edit's
 * bundle, using the same type dispatch as the result edits. The id is read on each call, so every
 * invocation uses its value at that moment. Mixed collections keep only the first non-empty
 * element type among String, Integer and Parcelable.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.CollectedData
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import java.io.File

internal class DataCollectedEdit(private val collectedData: CollectedData) : (DSL) -> Unit{
    override fun invoke(edit: DSL) {
        val id: Any? = collectedData.id
        when {
            id is File -> edit.bundle.putString("download", id.absolutePath)
            id is CharSequence -> edit.bundle.putString("download", id.toString())
            id is Int -> edit.bundle.putInt("download", id)
            id is Float -> edit.bundle.putFloat("download", id)
            // A Long id goes to putLong, so reading it back with getInt would give the default
            // instead.
            id is Long -> edit.bundle.putLong("download", id)
            id is Bundle -> edit.bundle.putBundle("download", id)
            id is Boolean -> edit.bundle.putBoolean("download", id)
            // Only the first element type found (String, then Int, then Parcelable) is stored
            id is Collection<*> -> {
                when {
                    id.filterIsInstance(String::class.java).let {
                        // With listOf(1, "x", 2) the String filter finds ["x"], so only that is
                        // saved and both Ints are dropped.
                        if (it.isNotEmpty()) edit.bundle.putStringArrayList("download", Utils.toArrayList(it)) else null
                    } != null -> {}
                    id.filterIsInstance(Int::class.javaObjectType).let {
                        if (it.isNotEmpty()) edit.bundle.putIntegerArrayList("download", Utils.toArrayList(it)) else null
                    } != null -> {}
                    id.filterIsInstance(Parcelable::class.java).let {
                        if (it.isNotEmpty()) edit.bundle.putParcelableArrayList("download", Utils.toArrayList(it)) else null
                    } != null -> {}
                }
            }
            id is Iterable<*> -> {
                when {
                    id.filterIsInstance(String::class.java).let {
                        if (it.isNotEmpty()) edit.bundle.putStringArrayList("download", Utils.toArrayList(it)) else null
                    } != null -> {}
                    id.filterIsInstance(Int::class.javaObjectType).let {
                        if (it.isNotEmpty()) edit.bundle.putIntegerArrayList("download", Utils.toArrayList(it)) else null
                    } != null -> {}
                    id.filterIsInstance(Parcelable::class.java).let {
                        if (it.isNotEmpty()) edit.bundle.putParcelableArrayList("download", Utils.toArrayList(it)) else null
                    } != null -> {}
                }
            }
            // The key is written with a null Bundle only for the none marker; any other unmatched
            // id leaves "download" as it was.
            id == edit.none -> edit.bundle.putBundle("download", null)
        }
    }
}
