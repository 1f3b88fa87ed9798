/*
 * Produces PNG bytes of an installed package's launcher icon for Glide, using PkgIcon as both the
 * model and its cache key. Loader.Factory creates Loader, and Loader wraps each model in a Fetcher
 * together with the requested size. The Fetcher looks up the icon through PackageUtils, scales it,
 * compresses it to PNG and hands Glide an in-memory stream. Because context is a constructor
 * property of the data class, two PkgIcons for the same package but different contexts are not
 * equal.
 */
package com.xyz.base.app.ext.glide.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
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
import com.xyz.base.utils.PackageUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.security.MessageDigest

@Deprecated("在Android 11会有莫名其妙的bug，导致图标无法正常加载，不建议使用")
data class PkgIcon(
        private val context: Context,
        val pkg: String
) : Key {

  /**
   * The key is the package name followed directly by its version code, so "com.foo" at version 12
   * hashes "com.foo12". Updating the package changes the key, so the stale disk-cache entry is no
   * longer used.
   */
  override fun updateDiskCacheKey(messageDigest: MessageDigest) =
          messageDigest.update("$pkg${PackageUtils.getPackageVersionCode(context, pkg)}".toByteArray())

  class Loader(private val context: Context) : ModelLoader<PkgIcon, InputStream> {

    class Factory(private val context: Context) : ModelLoaderFactory<PkgIcon, InputStream> {

      override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PkgIcon, InputStream> =
              Loader(context)

      override fun teardown() {
        // Do nothing.
      }
    }

    override fun buildLoadData(model: PkgIcon, width: Int, height: Int, options: Options): LoadData<InputStream>? =
            LoadData(model, Fetcher(context, model, width, height, options))

    override fun handles(model: PkgIcon): Boolean = true

    class Fetcher(
            private val context: Context,
            private val pkgIcon: PkgIcon,
            private val width: Int,
            private val height: Int,
            private val options: Options
    ) : DataFetcher<InputStream> {

      /**
       * Runs synchronously on Glide's worker thread and reports exactly one outcome, either a
       * failure or a stream.
       */
      override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
        // When there is no icon, onLoadFailed is called and the let block's return leaves
        // loadData, so onDataReady is never reached.
        val icon = PackageUtils.getPackageIcon(context, pkgIcon.pkg)
                ?: callback.onLoadFailed(Exception("Load package icon is null >>> ${pkgIcon.pkg}"))
                        .let { return }
        val outputStream = ByteArrayOutputStream()
        // The bitmap is stretched to exactly width by height with filtering, without keeping the
        // icon's aspect ratio; 48 by 96 yields a 48 by 96 image.
        Bitmap.createScaledBitmap(icon.toBitmap(), width, height, true).apply {
          // PNG is lossless, so the quality value of 100 has no effect here.
          compress(Bitmap.CompressFormat.PNG, 100, outputStream)
          // The bytes are already in the stream, so the scaled bitmap can be released immediately,
          // unless it is the icon's own bitmap, which the drawable and its other users still hold.
          if (this !== (icon as? BitmapDrawable)?.bitmap) recycle()
        }
        callback.onDataReady(ByteArrayInputStream(outputStream.toByteArray()))
      }

      /**
       * The streams live only in memory and are not kept in fields, so there is nothing to close.
       */
      override fun cleanup() {
        // Do nothing.
      }

      /**
       * No lock or request is held, so there is nothing to interrupt; a started load runs to
       * completion.
       */
      override fun cancel() {
        // Do nothing.
      }

      override fun getDataClass(): Class<InputStream> = InputStream::class.java

      override fun getDataSource(): DataSource = DataSource.LOCAL
    }
  }
}
