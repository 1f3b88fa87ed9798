/*
 * Keeps one string copied across up to five storage backends: app preferences, two files, system
 * global settings and a MediaStore row, all named from a UUID derived from device build fields
 * plus name. Writes go to every backend, and reads return the first backend whose content passes a
 * checksum check. AbsStorage appends the last six characters of an MD5 to each value on write,
 * then verifies and strips them on read. The constructor builds the backends in priority order and
 * then calls sync, which spreads the highest-priority valid value to all of them.
 */
package com.xyz.base.utils

import android.content.ContentResolver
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

/**
 * 只能写入字符串
 *
 * 写入时会同步所有能写入的存储空间
 *
 * 读取时会去第一个能读取的存储空间读.
 */
class AnyWhere_old(context: Context, name: String) {

    /**
     * This list is filled only in init. Its order is the priority order 0..4, which get relies on.
     */
    private val storage: MutableList<Storage> by lazy { Collections.synchronizedList(mutableListOf<Storage>()) }

    init {
        // nameUUIDFromBytes is deterministic, so the same build fields and name give the same id,
        // and the same backend names, on every run.
        val id = (Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL + "_" + Build.DEVICE + "_" + Build.BOARD + "_" + name).toByteArray().let {
            UUID.nameUUIDFromBytes(it)
        }
        // A UUID string has five dash-separated groups, so indexes 0..4 each get one backend. The
        // index becomes that backend's priority, and the prefixed group, e.g. "2-<group>", names
        // the preferences file or file.
        val storages = id.toString().split("-")
            .mapIndexed { index, s -> "$index-$s" }
            .mapIndexed { i, s ->
                when (i) {
                    0 -> Storage.sp(name, context.getSharedPreferences(s, Context.MODE_PRIVATE), i)
                    // Passing a context selects the app-specific external directory. Passing null
                    // at index 2 selects the public external directory instead. A null File makes
                    // Storage.file return null, and filterNotNull drops that backend.
                    1 -> Storage.file(fileDir(s, false, context), i)
                    2 -> Storage.file(fileDir(s, false, null), i)
                    // The system-global and MediaStore backends use name as their key, not the
                    // UUID segment.
                    3 -> Storage.sysGlobal(name, context.contentResolver, i)
                    else -> Storage.mediaStore(name, context.contentResolver, i)
                }
            }
            .filterNotNull()
        storage.clear()
        storage.addAll(storages)

        //同步
        sync()
    }

    /**
     * 在选定目录下取得(必要时创建)名为 [name] 的文件, 出错时返回 null
     */
    private fun fileDir(name: String, isPrivate: Boolean = false, context: Context? = null): File? {
        // Any failure while locating or creating the directory or file yields null rather than
        // throwing.
        return try {
            val dirs = arrayOf(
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
            val file: File? = if (isPrivate && context != null) {
                context.filesDir
            } else if (context != null) {
                // mod keeps the index non-negative for negative hash codes. For example, a
                // hashCode of -3 gives -3 mod 10 = 7, whereas % would give -3 and fail the array
                // access.
                context.getExternalFilesDir(dirs[name.hashCode().mod(dirs.size)])
            } else {
                Environment.getExternalStoragePublicDirectory(dirs[name.hashCode().mod(dirs.size)])
            }
            // mkdirs runs only when the directory is missing. The existence check below then drops
            // directories that still could not be created.
            file?.takeIf { it.exists().not() }?.mkdirs()
            file
                ?.takeIf { it.exists() }
                ?.let { File(it, name) }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }?.let {
            try {
                // The file is created empty if absent, so FileStorage can test canRead and
                // canWrite on an existing file.
                if (it.exists().not()) { it.createNewFile() }
                it
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 保存
     */
    fun set(value: String) {
        // Each backend's setter swallows its own failure, so one failing backend does not stop the
        // others from being written.
        storage.forEach { it.value = value }
    }

    /**
     * 读取
     */
    fun get(): String? {
        // Lookup follows list order, so priority 0 (preferences) wins here. Invalid or unreadable
        // backends yield null and are skipped.
        return storage.firstNotNullOfOrNull { it.value }
    }

    /**
     * Unlike get, this searches from the highest priority down (MediaStore 4 first) and copies the
     * winner to every backend, including the source. If no backend holds a valid value, nothing is
     * written.
     */
    private fun sync() {
        storage
            .sortedByDescending { it.priority }
            .firstNotNullOfOrNull { it.value }
            ?.let { value ->
                storage.forEach { s -> s.value = value }
            }
    }

    /**
     * 存储介质
     */
    private interface Storage {
        val priority: Int
        var value: String?
        companion object {
            fun file(file: File?, priority: Int = 0): Storage? = file?.let { FileStorage(it, priority) }
            fun sp(key: String, sharedPreferences: SharedPreferences, priority: Int = 0): Storage = SpStorage(key, sharedPreferences, priority)
            fun sysGlobal(key: String, resolver: ContentResolver, priority: Int = 0): Storage = SysGlobalStorage(key, resolver, priority)
            fun mediaStore(key: String, resolver: ContentResolver, priority: Int = 0): Storage = MediaStoreStorage(key, resolver, priority)
        }
    }

    private abstract class AbsStorage(override val priority: Int): Storage {
        @Throws(IOException::class)
        abstract fun write(value: String)
        abstract fun read(): String?
        abstract val display: String
        /**
         * The getter returns null for a missing value, a checksum mismatch or any exception thrown
         * by read or parsing.
         */
        final override var value: String?
            get() {
                return runCatching {
                    read()?.takeIf { isOK(it) }?.let { raw(it) }
                }.getOrNull()
            }
            set(value) {
                runCatching {
                    // A null write stores "". Being shorter than six characters, "" makes isOK
                    // throw on read, so it reads back as null.
                    write(value?.let { withSelfChecksum(it) } ?: "")
                }.getOrElse { }
            }

        private fun withSelfChecksum(value: String): String {
            val size = 6
            val md5 = EncodeUtil.md5Encode32(value)
            // For value "abc", the stored text is "abc" followed by the last six characters of
            // md5Encode32("abc").
            val checksum = md5.substring(md5.length - size, md5.length)
            return "$value$checksum"
        }

        private fun raw(value: String): String {
            return value.substring(0, value.length - 6)
        }

        /**
         * Values shorter than six characters throw here on substring, and the getter's runCatching
         * turns that into null.
         */
        private fun isOK(value: String): Boolean {
            val size = 6
            val a = value.substring(0, value.length - size)
            val b = value.substring(value.length - size, value.length)
            return EncodeUtil.md5Encode32(a)
                .let { it.substring(it.length - size, it.length) }
                .let { it == b }
        }
    }

    private class FileStorage(private val file: File, priority: Int = 0) : AbsStorage(priority) {
        override val display: String get() = "file[$file]"
        override fun write(value: String) {
            // An unwritable file is skipped silently, leaving its old content in place.
            if (file.canWrite()) {
                file.writeText(value)
            }
        }

        override fun read(): String? {
            return if (file.canRead()) {
                file.readText()
            } else {
                null
            }
        }
    }

    private class SpStorage(private val key: String, private val sharedPreferences: SharedPreferences, priority: Int = 0) : AbsStorage(priority) {
        override val display: String get() = "sp[$key]"
        override fun write(value: String) {
            // apply commits asynchronously, so the write is not guaranteed on disk when set
            // returns.
            sharedPreferences.edit().putString(key, value).apply()
        }

        override fun read(): String? {
            return sharedPreferences.getString(key, null)
        }
    }

    private class SysGlobalStorage(private val key: String, private val resolver: ContentResolver, priority: Int = 0) : AbsStorage(priority) {
        override val display: String get() = "SysGlobal[$key]"
        override fun write(value: String) {
            // A rejected write throws, and AbsStorage's setter discards the exception.
            Settings.Global.putString(resolver, key, value)
        }

        override fun read(): String? {
            return Settings.Global.getString(resolver, key)
        }
    }

    private class MediaStoreStorage(private val key: String, private val resolver: ContentResolver, priority: Int = 0) : AbsStorage(priority) {
        override val display: String get() = "MediaStoreStorage[$key]"
        /**
         * Rows belonging to this key are identified solely by this mime type, e.g. "text/<key>".
         */
        private val mimeType: String get() = "text/$key"

        @Throws(IOException::class)
        override fun write(value: String) {
            // If query returns null, neither insert nor update runs and nothing is written.
            val uri = MediaStore.Files.getContentUri("external")
            resolver
                .query(uri, null, "mime_type=?", arrayOf(mimeType), null)
                ?.also { cursor ->
                    val count = cursor.count
                    // The cursor is closed before insert or update, since only its row count is
                    // needed.
                    cursor.close()
                    if (count == 0) {
                        insert(key, value)
                    } else {
                        update(key, value)
                    }
                }
        }

        @Throws(IOException::class)
        private fun update(key: String, value: String) {
            // The row is matched by the canonical path of a file named key in the public Documents
            // directory, and the value itself is kept in the TITLE column.
            val path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), key).canonicalPath
            val uri = MediaStore.Files.getContentUri("external")
            val values = android.content.ContentValues().apply {
                put(MediaStore.Files.FileColumns.DATA, path)
                put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType)
                put(MediaStore.Files.FileColumns.TITLE, value)
            }
            // Only rows whose DATA equals that path are changed. Rows found by mime type under
            // another path stay untouched.
            resolver
                .update(uri, values, "${MediaStore.Files.FileColumns.DATA} = ?", arrayOf(path))
        }

        @Throws(IOException::class)
        private fun insert(key: String, value: String) {
            val path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), key).canonicalPath
            val uri = MediaStore.Files.getContentUri("external")
            val values = android.content.ContentValues().apply {
                put(MediaStore.Files.FileColumns.DATA, path)
                put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType)
                put(MediaStore.Files.FileColumns.TITLE, value)
            }
            resolver.insert(uri, values)
        }

        override fun read(): String? {
            return resolver.query(MediaStore.Files.getContentUri("external"), null, "mime_type=?", arrayOf(mimeType), null)
                ?.use { cursor ->
                    if (cursor.moveToNext()) {
                        // The first matching row's TITLE is the stored value. A missing column
                        // gives index -1, whose exception becomes null.
                        kotlin.runCatching { cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)) }.getOrNull()
                    } else {
                        null
                    }
                }
        }
    }
}
