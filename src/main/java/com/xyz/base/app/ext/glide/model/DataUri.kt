/*
 * DataUri wraps an Android Uri as a Glide model whose disk cache key is the full URI text. Its
 * Loader accepts only URIs whose scheme is "data". The Fetcher splits the scheme-specific part at
 * its comma, base64-decodes the second piece and gives Glide a length-aware stream over the bytes.
 * Factory returns a new Loader on each build.
 */
package com.xyz.base.app.ext.glide.model

import android.net.Uri
import android.util.Base64
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.util.ContentLengthInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest

/**
 * Glide model for "data:" URIs carrying a base64 payload after the comma.
 */
data class DataUri(val uri: Uri) :
    Key {
    private val mKey by lazy {
        uri.toString().toByteArray()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(mKey)
    }

    class Loader : ModelLoader<DataUri, InputStream> {
        override fun buildLoadData(
            model: DataUri,
            width: Int,
            height: Int,
            options: Options
        ): ModelLoader.LoadData<InputStream> {
            // The memory key is an ObjectKey over the data class, so two DataUri with equal uris
            // are treated as the same load.
            return ModelLoader.LoadData(ObjectKey(model), Fetcher(model))
        }

        override fun handles(model: DataUri): Boolean {
            return model.uri.scheme == "data"
        }

        class Fetcher(private val model: DataUri) : DataFetcher<InputStream> {
            override fun loadData(
                priority: Priority,
                callback: DataFetcher.DataCallback<in InputStream>
            ) {
                // Decoding runs synchronously on the calling thread, and the stream is delivered
                // straight to the callback.
                model.uri.schemeSpecificPart.let {
                    callback.onDataReady(bufferData(it))
                }
            }

            override fun getDataSource(): DataSource {
                // The data is decoded in memory but reported as REMOTE, which Glide's disk cache
                // strategies take into account.
                return DataSource.REMOTE
            }

            /**
             * Nothing is held open beyond an in-memory stream, so cancel and cleanup have nothing
             * to release.
             */
            override fun cancel() {

            }

            override fun cleanup() {

            }

            override fun getDataClass(): Class<InputStream> {
                return InputStream::class.java
            }

            private fun bufferData(part: String): InputStream {
                val byteArr = arrayData(part)
                // The stream reports the decoded byte count as its content length.
                return ContentLengthInputStream.obtain(
                    ByteArrayInputStream(byteArr),
                    byteArr.size.toLong()
                )
            }

            private fun arrayData(part: String): ByteArray {
                // Exactly one comma is required; text before it is not inspected, and any other
                // number of pieces yields an empty array and so an empty stream.
                val parts = part.split(",")
                if (parts.size != 2) {
                    return byteArrayOf()
                }
                // An invalid payload makes decode throw IllegalArgumentException out of loadData.
                return Base64.decode(parts[1], Base64.DEFAULT)
            }
        }

        class Factory : ModelLoaderFactory<DataUri, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<DataUri, InputStream> {
                return Loader()
            }

            override fun teardown() {
            }
        }
    }
}
