/*
 * Converts Android Bundles, collections and arrays into org.json trees, and turns strings or byte
 * arrays into a compressed, Base64-encoded form and back. JSON conversion recurses: nested Bundles
 * become JSONObjects and nested collections become JSONArrays, so the output tree has the same
 * shape as the input. Encoding runs a Compress step and then an Encode step, and decoding runs
 * Decode and then Uncompress, so a payload only comes back when both sides use the same pair of
 * implementations.
 */
package com.xyz.collect

import android.os.Bundle
import android.util.Base64
import com.xyz.base.utils.Dispatcher
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.Deflater
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import java.util.zip.Inflater
import org.json.JSONArray
import org.json.JSONObject

object Utils {

    /**
     * Sizes the list to the source's size up front, so addAll does not have to grow it.
     */
    fun <E> Collection<E>.toArrayList(): ArrayList<E> = ArrayList<E>(this.size).also { it.addAll(this) }

    /**
     * Calls add once per element, in the collection's iteration order.
     */
    fun <T> Dispatcher<T>.addAll(t: Collection<T>) = t.forEach { add(it) }

    fun <T> Dispatcher<T>.addAll(vararg t: T) = addAll(t.toList())

    /**
     * Each element goes to the same index it had in the source. Collections and Bundles are
     * converted recursively, and every other value, including a nested Array, is put as it is.
     */
    fun Collection<*>.toJSONArray(): JSONArray {
        val jsonArray = JSONArray()
        this.forEachIndexed { index, any ->
            when (any) {
                is Collection<*> -> {
                    jsonArray.put(index, any.toJSONArray())
                }
                is Bundle -> {
                    jsonArray.put(index, any.toJSONObject())
                }
                else -> {
                    jsonArray.put(index, any)
                }
            }
        }
        return jsonArray
    }

    fun Array<*>.toJSONArray(): JSONArray {
        val jsonArray = JSONArray()
        this.forEachIndexed { index, any ->
            when (any) {
                is Collection<*> -> {
                    jsonArray.put(index, any.toJSONArray())
                }
                is Bundle -> {
                    jsonArray.put(index, any.toJSONObject())
                }
                else -> {
                    jsonArray.put(index, any)
                }
            }
        }
        return jsonArray
    }

    fun Bundle.toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        this.keySet().forEach {
            // JSONObject.put with a null value removes the key, so Bundle entries that hold null
            // do not appear in the result.
            when (val value = this[it]) {
                is Bundle -> {
                    jsonObject.put(it, value.toJSONObject())
                }
                is Collection<*> -> {
                    jsonObject.put(it, value.toJSONArray())
                }
                is Array<*> -> {
                    jsonObject.put(it, value.toJSONArray())
                }
                else -> {
                    jsonObject.put(it, value)
                }
            }
        }
        return jsonObject
    }

    /**
     * Defaults to gzip followed by Base64. The result is plain Base64 text, so decoding it with
     * the platform default charset is lossless.
     */
    fun String.compressAndEncode(
        compress: Compress = GzipCompressor,
        encode: Encode = Base64Encoder
    ): String {
        return String(
            this.toByteArray().compressAndEncode(compress, encode),
            Charset.defaultCharset()
        )
    }

    /**
     * The input must come from compressAndEncode with a matching compressor and encoder, or
     * decoding or unzipping will throw.
     */
    fun String.decodeAndUncompress(
        uncompress: Uncompress = GzipCompressor,
        decode: Decode = Base64Encoder
    ): String {
        return String(
            this.toByteArray().decodeAndUncompress(uncompress, decode),
            Charset.defaultCharset()
        )
    }

    /**
     * Compresses before encoding, because Base64 output would not compress well.
     * decodeAndUncompress applies the steps in the opposite order.
     */
    fun ByteArray.compressAndEncode(compress: Compress, encode: Encode): ByteArray {
        return encode.encode(compress.compress(this))
    }

    fun ByteArray.decodeAndUncompress(uncompress: Uncompress, decode: Decode): ByteArray {
        return uncompress.uncompress(decode.decode(this))
    }

    interface Encode {
        fun encode(byteArray: ByteArray): ByteArray
    }

    interface Decode {
        fun decode(byteArray: ByteArray): ByteArray
    }

    interface Compress {
        fun compress(byteArray: ByteArray): ByteArray
    }

    interface Uncompress {
        fun uncompress(byteArray: ByteArray): ByteArray
    }

    object GzipCompressor : Compress, Uncompress {
        override fun compress(byteArray: ByteArray): ByteArray {
            return ByteArrayOutputStream().use {
                // The inner use block closes the gzip stream before toByteArray runs. Closing is
                // what writes the gzip trailer, and without it the archive would be truncated.
                GZIPOutputStream(it).use { gzip ->
                    gzip.write(byteArray)
                }
                it.toByteArray()
            }
        }

        override fun uncompress(byteArray: ByteArray): ByteArray {
            return ByteArrayInputStream(byteArray).use {
                GZIPInputStream(it).use { gzip ->
                    gzip.readBytes()
                }
            }
        }
    }

    object DeflateCompressor : Compress, Uncompress {
        override fun compress(byteArray: ByteArray): ByteArray {
            return ByteArrayOutputStream().use {
                val deflater = Deflater()
                deflater.reset()
                deflater.setInput(byteArray)
                // finish marks the end of the input, which lets finished() turn true once all
                // compressed output has been drained through the 4096-byte buffer.
                deflater.finish()
                val buffer = ByteArray(4096)
                while (!deflater.finished()) {
                    val byteCount = deflater.deflate(buffer)
                    it.write(buffer, 0, byteCount)
                }
                it.toByteArray()
            }
        }

        override fun uncompress(byteArray: ByteArray): ByteArray {
            return ByteArrayOutputStream().use { output ->
                val decompresser = Inflater()
                decompresser.reset()
                decompresser.setInput(byteArray)
                val buffer = ByteArray(4096)
                // Expects the zlib-wrapped format that the default Deflater produces, so it
                // matches DeflateCompressor.compress.
                while (!decompresser.finished()) {
                    val byteCount = decompresser.inflate(buffer)
                    output.write(buffer, 0, byteCount)
                }
                output.toByteArray()
            }
        }
    }

    object Base64Encoder : Encode, Decode {
        override fun encode(byteArray: ByteArray): ByteArray {
            return Base64.encode(
                byteArray,
                Base64.NO_WRAP or Base64.NO_CLOSE or Base64.NO_PADDING
            )
        }

        override fun decode(byteArray: ByteArray): ByteArray {
            return Base64.decode(
                byteArray,
                Base64.NO_WRAP or Base64.NO_CLOSE or Base64.NO_PADDING
            )
        }
    }
}
