/*
 * Turns a solid color into a Glide image by filling a bitmap of the requested size and encoding it
 * as PNG. Solid is both the model and its cache key, so equal colors share cache entries. The
 * factory builds a stateless Loader, and the Loader gives each request a Fetcher that renders the
 * PNG in memory and delivers it at once.
 */
package com.xyz.base.app.ext.glide.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.security.MessageDigest

data class Solid(private val color: Int) : Key {

  /**
   * Resolves the color resource against the context's theme when the object is built, so only the
   * resulting ARGB value is kept and hashed.
   */
  constructor(context: Context, @ColorRes colorRes: Int) :
          this(ResourcesCompat.getColor(context.resources, colorRes, context.theme))

  /**
   * The disk key is the unpadded lowercase hex of the ARGB int: opaque red 0xFFFF0000 gives
   * "ffff0000", and fully transparent 0 gives "0".
   */
  override fun updateDiskCacheKey(messageDigest: MessageDigest) =
          messageDigest.update(Integer.toHexString(color).toByteArray())

  class Loader : ModelLoader<Solid, InputStream> {

    class Factory : ModelLoaderFactory<Solid, InputStream> {

      override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Solid, InputStream> =
              Loader()

      override fun teardown() {
        // Do nothing
      }
    }

    override fun buildLoadData(model: Solid, width: Int, height: Int, options: Options): LoadData<InputStream>? =
            LoadData(model, Fetcher(model, width, height, options))

    override fun handles(model: Solid): Boolean = true

    class Fetcher(
            private val color: Solid,
            private val width: Int,
            private val height: Int,
            private val options: Options
    ) : DataFetcher<InputStream> {

      override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
        val outputStream = ByteArrayOutputStream()
        // The nested Fetcher may read Solid's private color. toBitmap draws the drawable across a
        // new bitmap of width by height, so every pixel gets that color.
        ColorDrawable(color.color)
                .toBitmap(width, height)
                .compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        callback.onDataReady(ByteArrayInputStream(outputStream.toByteArray()))
      }

      /**
       * Nothing outlives loadData, because the byte streams exist only inside that call.
       */
      override fun cleanup() {
        // Do nothing
      }

      override fun cancel() {
        // Do nothing
      }

      override fun getDataClass(): Class<InputStream> = InputStream::class.java

      override fun getDataSource(): DataSource = DataSource.LOCAL
    }
  }
}
