/*
 * Provides string and file helpers: Base64 and URL coding, DES via a DES helper with Base64 text,
 * MD5 and SHA-1 hex digests, a Base64 shape check and IPv4-to-number conversion. The context-based
 * DES methods derive a key from the app's package signature and hand off to the key-based
 * overloads. The file checksum methods offer three paths: a whole-file read, a blocking streamed
 * read, and a streamed read on an ExecutorService. The streamed background path reports to a
 * ProgressListener through a Handler, and Handler.post delivers those calls in order on the
 * Handler's thread.
 */
package com.xyz.base.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

object EncodeUtil {

    /**
     * Base64 编码.
     */
    fun base64Encode(input: String): String {
        // NO_WRAP keeps the output on one line. The trim only strips whitespace around the result.
        return String(Base64.encode(input.toByteArray(), Base64.NO_WRAP)).trim()
    }

    /**
     * Base64 解码.
     */
    fun base64Decode(input: String): String {
        // DEFAULT decoding tolerates line breaks in the input. The decoded text is trimmed, so
        // leading or trailing whitespace in the original is lost.
        return String(Base64.decode(input.toByteArray(), Base64.DEFAULT)).trim()
    }

    /**
     * DES 加密，以应用签名的 MD5 作为密钥.
     */
    fun desEncrypt(context: Context, input: String): String {
        val packageName = context.packageName
        val signAsKey = PackageUtils.getPackageSignature(context, packageName)
        // The key is the 16-character middle slice of the MD5 hex of the signature value.
        // desDecrypt(context) derives it the same way, so text encrypted here decrypts there with
        // the same context.
        val key = md5Encode16(signAsKey)
        return desEncrypt(key, input)
    }

    /**
     * DES 解密，以应用签名的 MD5 作为密钥.
     */
    fun desDecrypt(context: Context, input: String): String? {
        val packageName = context.packageName
        val signAsKey = PackageUtils.getPackageSignature(context, packageName)
        val key = md5Encode16(signAsKey)
        return desDecrypt(key, input)
    }

    /**
     * DES 加密.
     */
    fun desEncrypt(key: String, input: String): String {
        val data = input.toByteArray(Charset.defaultCharset())
        val encrypted = DES.encrypt(data, key)
        val base64Encrypted = Base64.encode(encrypted, Base64.NO_WRAP)
        // Base64 output is pure ASCII, so US_ASCII turns it into text without loss.
        return String(base64Encrypted, Charsets.US_ASCII)
    }

    /**
     * DES 解密，失败时返回 null.
     */
    fun desDecrypt(key: String, input: String): String? {
        val base64Encrypted = input.toByteArray(Charsets.US_ASCII)
        val encrypted = Base64.decode(base64Encrypted, Base64.NO_WRAP)
        // Only failures inside DES.decrypt become null. A malformed Base64 input throws from
        // Base64.decode above, outside runCatching.
        val decrypted = kotlin.runCatching { DES.decrypt(encrypted, key) }.getOrNull() ?: return null
        return String(decrypted, Charset.defaultCharset())
    }

    /**
     * URL 编码.
     */
    @Throws(UnsupportedEncodingException::class)
    fun urlEncode(input: String): String {
        val uri = Uri.parse(input)
        // Input with no scheme, such as "a b", is encoded whole, giving "a+b".
        val scheme = uri.scheme
            ?: // 没有 scheme 时直接 encode 整个.
            return URLEncoder.encode(input, Charsets.UTF_8.name())
        val host = uri.authority
        val path = uri.path
        // Only values are encoded; keys are written as they stand. queryParameterNames is a set
        // and getQueryParameter gives the first value, so a repeated key keeps one value.
        val params = uri.queryParameterNames.joinToString("&") { paramKey ->
            "$paramKey=" + URLEncoder.encode(uri.getQueryParameter(paramKey), Charsets.UTF_8.name())
        }
        // The fragment is not rebuilt, and '?' is appended even when there are no parameters.
        return "$scheme://$host$path?$params"
    }

    /**
     * The whole input URL-encoded into one string (no '/' left in it).
     */
    fun encode(input: String): String = URLEncoder.encode(input, Charsets.UTF_8.name())

    /**
     * URL 解码.
     */
    @Throws(UnsupportedEncodingException::class)
    fun urlDecode(input: String): String {
        return URLDecoder.decode(input, Charsets.UTF_8.name())
    }

    /**
     * MD5 32位加密.
     */
    fun md5Encode32(input: String): String {
        val md = MessageDigest.getInstance("md5")
        val digest = md.digest(input.toByteArray(Charsets.UTF_8))
        // "%02x" on a Byte gives two lowercase hex digits even for negative bytes, so the result
        // is always 32 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * MD5 32位加密.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun md5Encode32(input: ByteArray): String {
        val md = MessageDigest.getInstance("md5")
        val digest = md.digest(input)
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * MD5 16位加密.
     */
    fun md5Encode16(input: String): String {
        // Indices 8 through 23 inclusive are 16 characters, the middle half of the 32-character
        // hex.
        return md5Encode32(input).substring(8..23)
    }

    /**
     * MD5 16位加密.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun md5Encode16(input: ByteArray): String {
        return md5Encode32(input).substring(8..23)
    }

    /**
     * SHA1 40位加密.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun sha1Encode(input: String): String {
        // "sha" names SHA-1, whose 20 bytes become 40 hex characters.
        val sha = MessageDigest.getInstance("sha")
        val digest = sha.digest(input.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * 计算文件的 [MessageDigest] 。
     */
    fun fileMd5Checksum(file: File): String {
        if (!file.exists()) {
            return ""
        }

        // Reads the whole file into memory at once. Each byte is masked to 0..255 and padded with
        // a leading "0" when below 16, so the output matches the "%02x" form.
        return MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") {
            "${Integer.toHexString(it.toInt() and 0xFF).run { if (this.length < 2) "0" else "" }}${
                Integer.toHexString(it.toInt() and 0xFF)
            }"
        }
    }

    /**
     * 采用同步的方式（阻塞调用线程），计算文件的 [MessageDigest] 。
     *
     * @see asyncFileMd5Checksum 使用异步方式（线程池实现）
     */
    fun syncFileMd5Checksum(file: File): String {
        // Returns "" for a missing path or a directory. Any read failure below also returns "",
        // because the builder stays empty.
        if (!file.isFile || !file.exists()) {
            return ""
        }

        val builder = StringBuilder()
        val buffer = ByteArray(1024)
        var fileInputStream: FileInputStream? = null
        try {
            val fileTotalSize = file.length()
            var readTotalLength: Long = 0
            var lastPercent = 0f
            val messageDigest = MessageDigest.getInstance("MD5")
            fileInputStream = FileInputStream(file)
            var length: Int
            // An empty file never enters the loop, so the division by fileTotalSize never sees
            // zero, and the digest is that of empty input.
            while (fileInputStream.read(buffer).also { length = it } != -1) {
                messageDigest.update(buffer, 0, length)
                readTotalLength += length.toLong()
                // 计算进度
                val percent = readTotalLength * 1.0f / fileTotalSize
                if (percent == 0f || percent - lastPercent >= 0.01f || percent == 1f) {
                    lastPercent = percent
                }
            }
            builder.append(messageDigest.digest().joinToString("") { "%02x".format(it) })
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing is wrapped so that a close failure cannot mask the result already built.
            kotlin.runCatching { fileInputStream?.close() }
                .onFailure { it.printStackTrace() }
        }
        return builder.toString()
    }

    /**
     * 采用异步的方式，使用线程池，计算文件的 [MessageDigest] 。
     *
     * @see syncFileMd5Checksum 使用同步方式
     */
    fun asyncFileMd5Checksum(
            file: File,
            progressListener: ProgressListener,
            executorService: ExecutorService,
            handler: Handler
    ): Future<*> {
        // All listener calls go through handler.post, so they arrive in order: onStart, then
        // onProgress, then onFinish. Cancelling the returned Future stops only work not yet
        // started or interrupted reads.
        return executorService.submit {
            runCatching {
                if (!file.isFile || !file.exists()) {
                    handler.post { progressListener.onError(file, FileNotFoundException()) }
                    return@runCatching
                }

                val builder = StringBuilder()
                // onStart is posted only after the file check passes. A missing file gets onError
                // with no onStart or onFinish.
                handler.post { progressListener.onStart(file) }
                val buffer = ByteArray(1024)
                var fileInputStream: FileInputStream? = null
                try {
                    val fileTotalSize = file.length()
                    var readTotalLength: Long = 0
                    var lastPercent = 0f
                    val messageDigest = MessageDigest.getInstance("MD5")
                    fileInputStream = FileInputStream(file)
                    var length: Int
                    while (fileInputStream.read(buffer).also { length = it } != -1) {
                        messageDigest.update(buffer, 0, length)
                        readTotalLength += length.toLong()
                        // 计算进度
                        val percent = readTotalLength * 1.0f / fileTotalSize
                        // Progress is posted when the fraction has moved at least 0.01 since the
                        // last post, or reaches 1. With 1,048,576 bytes in 1024-byte reads, each
                        // read adds about 0.001, so roughly every eleventh read posts.
                        if (percent == 0f || percent - lastPercent >= 0.01f || percent == 1f) {
                            lastPercent = percent
                            handler.post { progressListener.onProgress(file, percent) }
                        }
                    }
                    builder.append(messageDigest.digest().joinToString("") { "%02x".format(it) })
                } catch (e: Exception) {
                    // After a read error, onFinish is still posted below, with an empty string.
                    handler.post { progressListener.onError(file, e) }
                    e.printStackTrace()
                } finally {
                    kotlin.runCatching { fileInputStream?.close() }
                        .onFailure { e ->
                            handler.post { progressListener.onError(file, e) }
                            e.printStackTrace()
                        }
                }
                // The listener gets the hex digest, or "" if the read failed.
                handler.post {
                    progressListener.onFinish(file, builder.toString())
                }
            }.onFailure {
                handler.post { progressListener.onError(file, it) }
            }
        }
    }

    /**
     * Needs a length that is a multiple of four and only Base64 alphabet characters. uppercaseChar
     * lets lowercase letters match 'A'..'Z'. "abc" fails on length, "ab+/" passes, and "" passes.
     */
    fun isBase64(str: String): Boolean {
        if (str.length % 4 != 0) {
            return false
        }
        return runCatching {
            str.all {
                it.uppercaseChar() in ('0'..'9') || it.uppercaseChar() in ('A'..'Z') || it == '+' || it == '/' || it == '='
            }
        }.getOrDefault(true)
    }

    /**
     * 将点分十进制的IP地址转换为64位十进制数字，格式不正确时返回 0。
     *
     * 例如：
     * 1.1.1.1 -> 16843009
     * */
    fun convertIpToNumber(ip: String): Long {
        // Pieces that are not numbers are dropped before the count of four is checked.
        val octets = ip.split(".").mapNotNull { it.toLongOrNull() }
        if (octets.size != 4) return 0L
        var n = 0L
        for (i in octets.indices) {
            val w = octets[i]
            n = n or (w shl ((3 - i) * 8))
        }
        return n
    }

    /**
     * Callbacks from asyncFileMd5Checksum run on the thread of the Handler passed to it.
     */
    interface ProgressListener {
        fun onStart(file: File)
        fun onProgress(file: File, fraction: Float)
        fun onFinish(file: File, md5: String)
        fun onError(file: File, e: Throwable)
    }
}
