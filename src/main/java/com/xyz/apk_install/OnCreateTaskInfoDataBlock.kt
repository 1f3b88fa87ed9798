/*
 * Copies eight fields of an ApkUrlInstallationTask into the bundle held by a DSL, each under a key
 * equal to the field's name. Every field goes through the same type dispatch, which picks a Bundle
 * putter from the value's runtime type, so a loosely typed field can still be stored. The first
 * four fields also accept collections and a sentinel taken from dsl.none, while the last four fall
 * back to a Boolean cast. Fields are written in a fixed order, and each put replaces any earlier
 * value under the same key.
 */
package com.xyz.apk_install

import android.os.Bundle
import android.os.Parcelable
import com.xyz.collect.DSL
import com.xyz.collect.Utils
import java.io.File

/**
 * Used as a function block that takes the DSL; the task is only read, field by field, when the
 * block is invoked.
 */
internal class OnCreateTaskInfoDataBlock(private val task: ApkUrlInstallationTask) : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        // Every write goes to this one bundle, so invoking the block twice on the same DSL
        // rewrites the same keys instead of adding new ones.
        dsl.bundle.also { bundle ->
            when (val value: Any? = task.packageName) {
                is File -> bundle.putString("packageName", value.absolutePath)
                is CharSequence -> bundle.putString("packageName", value.toString())
                is Int -> bundle.putInt("packageName", value)
                is Float -> bundle.putFloat("packageName", value)
                is Long -> bundle.putLong("packageName", value)
                is Bundle -> bundle.putBundle("packageName", value)
                is Boolean -> bundle.putBoolean("packageName", value)
                is Collection<*> -> {
                    // Only one element type is kept, with strings first, then Ints, then
                    // Parcelables. For listOf("a", 1) the stored list is ["a"] and the 1 is
                    // dropped; for listOf(1, 2) no string is found, so the Integer list [1, 2] is
                    // stored.
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("packageName", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("packageName", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            // If the collection is empty or holds none of these three types, no
                            // put happens and the key keeps whatever it held before.
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("packageName", Utils.toArrayList(p))
                        }
                    }
                }
                is Iterable<*> -> {
                    // Same three-step preference as the Collection branch, applied to custom
                    // Iterable types that do not implement Collection.
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("packageName", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("packageName", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("packageName", Utils.toArrayList(p))
                        }
                    }
                }
                // Matched by equality with dsl.none rather than by type; the key is then present
                // but holds null, which differs from the unwritten key left by an unmatched value.
                dsl.none -> bundle.putBundle("packageName", null)
            }
            // versionCode goes through the same dispatch under its own key; an Int version code
            // lands in putInt and a Long one in putLong, so a reader must use the matching getter.
            when (val value: Any? = task.versionCode) {
                is File -> bundle.putString("versionCode", value.absolutePath)
                is CharSequence -> bundle.putString("versionCode", value.toString())
                is Int -> bundle.putInt("versionCode", value)
                is Float -> bundle.putFloat("versionCode", value)
                is Long -> bundle.putLong("versionCode", value)
                is Bundle -> bundle.putBundle("versionCode", value)
                is Boolean -> bundle.putBoolean("versionCode", value)
                is Collection<*> -> {
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("versionCode", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("versionCode", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("versionCode", Utils.toArrayList(p))
                        }
                    }
                }
                is Iterable<*> -> {
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("versionCode", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("versionCode", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("versionCode", Utils.toArrayList(p))
                        }
                    }
                }
                dsl.none -> bundle.putBundle("versionCode", null)
            }
            // A url given as a File or as any CharSequence ends up as a String under the url key,
            // so getString reads it back in both cases.
            when (val value: Any? = task.url) {
                is File -> bundle.putString("url", value.absolutePath)
                is CharSequence -> bundle.putString("url", value.toString())
                is Int -> bundle.putInt("url", value)
                is Float -> bundle.putFloat("url", value)
                is Long -> bundle.putLong("url", value)
                is Bundle -> bundle.putBundle("url", value)
                is Boolean -> bundle.putBoolean("url", value)
                is Collection<*> -> {
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("url", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("url", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("url", Utils.toArrayList(p))
                        }
                    }
                }
                is Iterable<*> -> {
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("url", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("url", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("url", Utils.toArrayList(p))
                        }
                    }
                }
                dsl.none -> bundle.putBundle("url", null)
            }
            // md5 follows the same dispatch; a CharSequence is flattened with toString, so
            // builders or spans are stored as plain strings.
            when (val value: Any? = task.md5) {
                is File -> bundle.putString("md5", value.absolutePath)
                is CharSequence -> bundle.putString("md5", value.toString())
                is Int -> bundle.putInt("md5", value)
                is Float -> bundle.putFloat("md5", value)
                is Long -> bundle.putLong("md5", value)
                is Bundle -> bundle.putBundle("md5", value)
                is Boolean -> bundle.putBoolean("md5", value)
                is Collection<*> -> {
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("md5", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("md5", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("md5", Utils.toArrayList(p))
                        }
                    }
                }
                is Iterable<*> -> {
                    val s = value.filterIsInstance<String>()
                    if (s.isNotEmpty()) bundle.putStringArrayList("md5", Utils.toArrayList(s))
                    else {
                        val i = value.filterIsInstance<Int>()
                        if (i.isNotEmpty()) bundle.putIntegerArrayList("md5", Utils.toArrayList(i))
                        else {
                            val p = value.filterIsInstance<Parcelable>()
                            if (p.isNotEmpty()) bundle.putParcelableArrayList("md5", Utils.toArrayList(p))
                        }
                    }
                }
                dsl.none -> bundle.putBundle("md5", null)
            }
            // The remaining four fields have no collection or dsl.none branches: anything not
            // matched above is cast to Boolean, so a null or a value of another type, such as a
            // Double, throws instead of being skipped.
            when (val value: Any? = task.quiet) {
                is File -> bundle.putString("quiet", value.absolutePath)
                is CharSequence -> bundle.putString("quiet", value.toString())
                is Int -> bundle.putInt("quiet", value)
                is Float -> bundle.putFloat("quiet", value)
                is Long -> bundle.putLong("quiet", value)
                is Bundle -> bundle.putBundle("quiet", value)
                else -> bundle.putBoolean("quiet", value as Boolean)
            }
            // Written after quiet; a throw from the cast above would leave this key and the later
            // keys unwritten, while the earlier keys stay in the bundle.
            when (val value: Any? = task.uninstallLocalIfHigherVersion) {
                is File -> bundle.putString("uninstallLocalIfHigherVersion", value.absolutePath)
                is CharSequence -> bundle.putString("uninstallLocalIfHigherVersion", value.toString())
                is Int -> bundle.putInt("uninstallLocalIfHigherVersion", value)
                is Float -> bundle.putFloat("uninstallLocalIfHigherVersion", value)
                is Long -> bundle.putLong("uninstallLocalIfHigherVersion", value)
                is Bundle -> bundle.putBundle("uninstallLocalIfHigherVersion", value)
                else -> bundle.putBoolean("uninstallLocalIfHigherVersion", value as Boolean)
            }
            // Same Boolean fallback; a Boolean true is stored with putBoolean and is read back
            // with getBoolean under this key.
            when (val value: Any? = task.uninstallLocalIfSignatureNotMatch) {
                is File -> bundle.putString("uninstallLocalIfSignatureNotMatch", value.absolutePath)
                is CharSequence -> bundle.putString("uninstallLocalIfSignatureNotMatch", value.toString())
                is Int -> bundle.putInt("uninstallLocalIfSignatureNotMatch", value)
                is Float -> bundle.putFloat("uninstallLocalIfSignatureNotMatch", value)
                is Long -> bundle.putLong("uninstallLocalIfSignatureNotMatch", value)
                is Bundle -> bundle.putBundle("uninstallLocalIfSignatureNotMatch", value)
                else -> bundle.putBoolean("uninstallLocalIfSignatureNotMatch", value as Boolean)
            }
            // Last key written; once this put returns, every field that matched a branch is in the
            // bundle.
            when (val value: Any? = task.autoGrantPermissions) {
                is File -> bundle.putString("autoGrantPermissions", value.absolutePath)
                is CharSequence -> bundle.putString("autoGrantPermissions", value.toString())
                is Int -> bundle.putInt("autoGrantPermissions", value)
                is Float -> bundle.putFloat("autoGrantPermissions", value)
                is Long -> bundle.putLong("autoGrantPermissions", value)
                is Bundle -> bundle.putBundle("autoGrantPermissions", value)
                else -> bundle.putBoolean("autoGrantPermissions", value as Boolean)
            }
        }
    }
}
