/*
 * Keeps one string value copied across up to five stores (SharedPreferences, two files,
 * Settings.Global and a MediaStore row), so it can be read back while any store still holds it.
 * The constructor derives store names from device build fields plus the given name, then sync
 * copies the value from the highest-priority store that holds a valid one into all stores. Each
 * write appends a 6-character MD5 tail that reads verify, so a store whose content fails the check
 * counts as empty. get reads in list order and set writes to every store.
 */
package com.xyz.base.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.UUID

class AnyWhere(
        context: Context,
        name: String
) {

    /**
     * List order is insertion order, which get relies on; priority is used only by sync.
     */
    private val storage: MutableList<Storage> by lazy { Collections.synchronizedList(mutableListOf()) }

    /**
     * A failing store does not stop the others, because AbsStorage swallows write errors.
     */
    fun set(value: String) {
        storage.forEach {
            it.value = value
        }
    }

    /**
     * Returns the first valid value in list order, so the lowest priority wins here, unlike sync:
     * if sp holds "a" and mediaStore holds "b", get returns "a".
     */
    fun get(): String? {
        storage.forEach {
            it.value?.let { s ->
                return s
            }
        }
        return null
    }

    private fun sync() {
        // Sorting copies the list so that priority 4 (mediaStore) is tried first, then 3 and so on
        // down to 0.
        storage.sortedByDescending { it.priority }
                .asSequence()
                .mapNotNull { it.value }
                .firstOrNull()
                ?.let { value ->
                    storage.forEach {
                        it.value = value
                    }
                }
    }

    init {

        storage.apply {
            clear()
            // The string depends only on device build fields and name, so the same device and name
            // always give the same store names.
            val ssaid =  Build.MANUFACTURER +
                    "_" + Build.BRAND +
                    "_" + Build.MODEL +
                    "_" + Build.DEVICE +
                    "_" + Build.BOARD +
                    "_" + name
            // A name-based UUID has five hyphen-separated groups; each is prefixed with its index,
            // and only the first three are used as store names.
            val hash = UUID.nameUUIDFromBytes(ssaid.toByteArray()).toString().run {
                split("-")
                        .mapIndexed { index, s ->
                            "$index-$s"
                        }
            }
            // Each storage takes its position as priority
            val factories = arrayOf({
                // Preferences file named after the first group, holding the value under the key
                // name.
                Storage.sp(name, context.getSharedPreferences(hash[0], Context.MODE_PRIVATE), 0)
            }, {
                // Passing context selects an app-specific external directory.
                Storage.file(context.fileDir(hash[1], context = context), 1)
            }, {
                // With no context argument, fileDir uses the public external directory instead.
                Storage.file(context.fileDir(hash[2]), 2)
            }, {
                Storage.sysGlobal(name, context.contentResolver, 3)
            }, {
                Storage.mediaStore(name, context.contentResolver, 4)
            })
            // Only the two file factories can return null, so the list holds between three and
            // five stores.
            factories.mapNotNull {
                it.invoke()
            }
                    .forEach {
                        storage.add(it)
                    }

        }


        // Runs once at construction, so every available store starts with the highest-priority
        // valid value.
        sync()
    }

    /**
     * The directory type is picked by floorMod of the name's hashCode over 10 entries, which stays
     * non-negative: hashCode -7 selects index 3. It creates the directory and an empty file and
     * returns null on any exception.
     */
    private fun Context.fileDir(name: String, isInternal: Boolean = false, context: Context? = null): File? {
        return try {
            val type = arrayOf(
                    Environment.DIRECTORY_MUSIC,
                    Environment.DIRECTORY_PODCASTS,
                    Environment.DIRECTORY_RINGTONES,
                    Environment.DIRECTORY_ALARMS,
                    Environment.DIRECTORY_NOTIFICATIONS,
                    Environment.DIRECTORY_PICTURES,
                    Environment.DIRECTORY_MOVIES,
                    Environment.DIRECTORY_DOWNLOADS,
                    Environment.DIRECTORY_DCIM,
                    Environment.DIRECTORY_DOCUMENTS
            )
            val dir = when {
                isInternal && context != null -> context.filesDir
                context != null -> context.getExternalFilesDir(type[Math.floorMod(name.hashCode(), type.size)])
                else -> Environment.getExternalStoragePublicDirectory(type[Math.floorMod(name.hashCode(), type.size)])
            }
            // Amounts to creating the directory only when it is non-null and missing.
            if ((dir == null || !dir.exists()) && dir != null) dir.mkdirs()
            if (dir != null && dir.exists()) File(dir, name) else null
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }.also {
            // The file is created empty so that the canRead and canWrite checks in FileStorage
            // pass. The return inside the catch exits fileDir with null.
            if ((it == null || !it.exists()) && it != null) try {
                it.createNewFile()
            } catch (e: Throwable) {
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * A value of null means the store is missing, unreadable or fails its checksum.
     */
    interface Storage {

        var value: String?

        val priority: Int

        companion object {
            fun file(file: File?, priority: Int = 0): Storage? = if (file == null) null else FileStorage(file, priority)

            fun sp(key: String, sharedPreferences: SharedPreferences, priority: Int = 0): Storage = SpStorage(key, sharedPreferences, priority)

            fun sysGlobal(key: String, resolver: ContentResolver, priority: Int = 0): Storage = SysGlobalStorage(key, resolver, priority)

            fun mediaStore(key: String, resolver: ContentResolver, priority: Int = 0): Storage = MediaStoreStorage(key, resolver, priority)
        }
    }

    private abstract class AbsStorage(override val priority: Int) : Storage {
        /**
         * Any exception during read or verification yields null.
         */
        final override var value: String?
            get() = runCatching {
                read()
                        ?.takeIf { it.isOK() }
                        ?.raw()
            }.getOrNull()
            set(value) {
                // Null is written as an empty string, which reads back as null because the
                // checksum check fails on strings shorter than 6 characters. For "abc", the stored
                // text is "abc" followed by the last 6 characters of its MD5.
                kotlin.runCatching { write(value?.withSelfChecksum() ?: "") }
            }

        abstract val display: String?

        abstract fun read(): String?

        @Throws(IOException::class)
        abstract fun write(value: String)

        // The last 6 characters of the MD5 of the value are appended as a checksum.
        private fun String.withSelfChecksum(): String = EncodeUtil.md5Encode32(this).run { substring(length - 6, length) }.let { "$this$it" }
        /**
         * Safe to cut only after isOK has passed, which guarantees at least 6 characters.
         */
        private fun String.raw(): String = substring(0, length - 6)
        /**
         * Strings shorter than 6 throw here, and the getter's runCatching turns that into null.
         */
        private fun String.isOK(): Boolean = run { substring(0, length - 6) to substring(length - 6, length) }.run { EncodeUtil.md5Encode32(first).run { substring(length - 6, length) } == second }

    }

    private class SpStorage(
            private val key: String, private val sharedPreferences: SharedPreferences,
            priority: Int = 0
    ) : AbsStorage(priority = priority) {
        override val display: String?
            get() = "sp[$key]"

        override fun write(value: String) {
            // apply updates memory at once and writes to disk asynchronously.
            sharedPreferences.edit().putString(key, value).apply()
        }

        override fun read(): String? = sharedPreferences.getString(key, null)
    }

    private class FileStorage(
            private val file: File,
            priority: Int = 0
    ) : AbsStorage(priority = priority) {

        override val display: String?
            get() = "file[$file]"

        override fun write(value: String) {
            // A missing or read-only file makes the write a silent no-op.
            if (file.canWrite()) file.writeText(value)
        }

        override fun read(): String? = if (file.canRead()) file.readText() else null
    }

    private class SysGlobalStorage(
            private val key: String,
            private val resolver: ContentResolver,
            priority: Int = 0
    ) : AbsStorage(priority = priority) {
        override val display: String?
            get() = "SysGlobal[$key]"

        override fun write(value: String) {
            // Writing global settings needs a system permission; a SecurityException is caught by
            // the setter's runCatching.
            Settings.Global.putString(resolver, key, value)
        }

        override fun read(): String? = Settings.Global.getString(resolver, key)

    }

    private class MediaStoreStorage(
            private val key: String,
            private val resolver: ContentResolver,
            priority: Int = 0
    ) : AbsStorage(priority = priority) {
        @Throws(IOException::class)
        override fun write(value: String) {
            // The cursor is closed before the write; no row with this mime type leads to an
            // insert, and any match leads to an update.
            resolver.query(MediaStore.Files.getContentUri("external"), null, "mime_type=?", arrayOf(mimeType), null)
                    ?.apply {
                        val count = count
                        close()
                        if (count == 0) {
                            insert(key, value)
                        } else {
                            update(key, value)
                        }
                    }
        }

        override val display: String?
            get() = "MediaStoreStorage[$key]"

        /**
         * The "text/<key>" mime type serves as the lookup key for this store's row.
         */
        private val mimeType get() = "text/$key"

        /**
         * The value is read from the TITLE column of the first matching row.
         */
        override fun read(): String? = resolver.query(MediaStore.Files.getContentUri("external"), null, "mime_type=?", arrayOf(mimeType), null)
                ?.run {
                    moveToNext().takeIf { it }?.let {
                        kotlin.runCatching { getString(getColumnIndex(MediaStore.Images.Media.TITLE)) }.getOrNull()
                    }.also {
                        close()
                    }
                }

        @Throws(IOException::class)
        private fun update(key: String, value: String) {
            // Matches rows by their _data path, a file named key in the public Documents
            // directory.
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), key)
                    .canonicalPath
                    .also {
                        val contentValues = ContentValues()
                        contentValues.put(MediaStore.Images.Media.DATA, it)
                        contentValues.put("mime_type", mimeType)
                        contentValues.put(MediaStore.Images.Media.TITLE, value)
                        resolver.update(MediaStore.Files.getContentUri("external"), contentValues, "_data = ?", arrayOf(it))
                    }

        }

        @Throws(IOException::class)
        private fun insert(key: String, value: String) {
            // The row stores the value in TITLE and uses the same path and mime type that read and
            // update look up.
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), key)
                    .canonicalPath
                    .also {
                        val contentValues = ContentValues()
                        contentValues.put(MediaStore.Images.Media.DATA, it)
                        contentValues.put("mime_type", mimeType)
                        contentValues.put(MediaStore.Images.Media.TITLE, value)
                        resolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
                    }

        }


    }

}
