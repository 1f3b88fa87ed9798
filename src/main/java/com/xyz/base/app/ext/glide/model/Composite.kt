/*
 * Composite renders a list of Glide models as a single square-grid image. Its Loader creates a
 * Fetcher. For each model, the Fetcher synchronously loads a center-cropped bitmap sized to one
 * grid cell, and uses a Solid built from a faint white colour in place of any model whose load
 * throws. CompositeBitmapDrawable lays these bitmaps out row by row with padding and spacing, then
 * draws them onto a new ARGB_8888 bitmap of the requested size. Only after drawing are the Glide
 * targets cleared; the result is then passed to Glide as an encoded byte stream.
 */
package com.xyz.base.app.ext.glide.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.request.FutureTarget
import com.xyz.base.utils.BitmapUtils
import com.xyz.base.utils.L
import com.xyz.base.utils.kt.sizeOf1080p
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import kotlin.math.roundToInt

/**
 * Glide model that renders several models as a square grid into one bitmap.
 */
class Composite(val model: Array<Any>, val spacing: Int? = null) : Key {
    /**
     * Each model's toString and the spacing (as "null" when unset) are joined with ", ", so the
     * same models in the same order with the same spacing share a disk cache key, while reordering
     * them changes it.
     */
    private val mKey by lazy { (model.toList() + spacing).joinToString().toByteArray() }
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(mKey)
    }

    class CompositeBitmapDrawable(private val bitmaps: List<Bitmap>) : Drawable() {
        companion object {
            // Smallest n with n * n >= bmSize
            fun getSplitSize(bmSize: Int): Int {
                // For 5 bitmaps, 2*2=4 falls short and 3 is returned; 4 gives 2; 0 matches the
                // first element, 0, which draw treats as nothing to draw.
                return (0..bmSize).first {
                    it * it >= bmSize
                }
            }
        }

        override fun draw(canvas: Canvas) {
            val n = getSplitSize(bitmaps.size)
            if (n == 0) {
                return
            }
            // Cell width is the content width minus n-1 gaps, divided by n: 300 wide, no padding,
            // spacing 6, n=3 gives (300-12)/3 = 96, so cells start at x 0, 102 and 204.
            // Integer-division leftovers stay empty at the right and bottom.
            val cw = bounds.width() - mPaddingLeft - mPaddingRight
            val w = (cw - (n - 1) * mSpacing) / n
            val ch = bounds.height() - mPaddingTop - mPaddingBottom - ((n - 1) * mSpacing)
            val h = ch / n
            // Cells fill row-major, so with n=3 index 4 lands at row 1, column 1; each rect is
            // computed from the origin and then shifted by the left and top padding.
            for (index in mGird.indices) {
                val row = index / n
                val col = index % n
                val l = col * (w + mSpacing)
                val t = row * (h + mSpacing)
                val r = l + w
                val b = t + h
                mGird[index].set(l, t, r, b)
                mGird[index].offset(mPaddingLeft, mPaddingTop)
            }
            // Both lists have bitmaps.size entries, so zip pairs every bitmap with one cell; each
            // source is scaled from its full extent into its cell.
            mGird.zip(bitmaps).map {
                canvas.drawBitmap(
                    it.second,
                    Rect(0, 0, it.second.width, it.second.height),
                    it.first,
                    Paint()
                )
            }
        }

        private var mPaddingLeft: Int = 0
        private var mPaddingTop: Int = 0
        private var mPaddingRight: Int = 0
        private var mPaddingBottom: Int = 0
        private var mSpacing: Int = 0
        /**
         * Padding and spacing only take effect on the next draw, which recomputes every cell from
         * the current bounds.
         */
        fun setPadding(l: Int, t: Int, r: Int, b: Int) {
            mPaddingLeft = l
            mPaddingTop = t
            mPaddingRight = r
            mPaddingBottom = b
            invalidateSelf()
        }

        fun setSpacing(spacing: Int) {
            mSpacing = spacing
            invalidateSelf()
        }

        /**
         * One reusable Rect per bitmap, overwritten on each draw.
         */
        private val mGird = Array(bitmaps.size) {
            Rect()
        }

        /**
         * Alpha and colour filters are ignored; every bitmap is drawn with a fresh default Paint.
         */
        override fun setAlpha(alpha: Int) {
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        @Suppress("DEPRECATION")
        override fun getOpacity(): Int {
            // Padding, gaps and unused grid cells are left undrawn, so the result can have
            // transparent areas.
            return PixelFormat.TRANSLUCENT
        }
    }

    class Loader(private val context: Context, private val registry: Registry) : ModelLoader<Composite, InputStream> {
        override fun buildLoadData(
            model: Composite,
            width: Int,
            height: Int,
            options: Options
        ): ModelLoader.LoadData<InputStream> {
            // The Composite itself is the load key, so its updateDiskCacheKey identifies the
            // result.
            return ModelLoader.LoadData(model, Fetcher(model, width, height))
        }

        override fun handles(model: Composite): Boolean {
            return true
        }

        /**
         * The DataCallback methods here only log; the actual result goes to the callback passed to
         * loadData.
         */
        inner class Fetcher(private val model: Composite, private val width: Int, private val height: Int) :
            DataFetcher<InputStream>, DataFetcher.DataCallback<Any> {
            private val mModels by lazy { model.model }
            override fun loadData(
                priority: Priority,
                callback: DataFetcher.DataCallback<in InputStream>
            ) {
                // Each cell request is the full size divided by n, ignoring spacing: 300x300 with
                // 5 models asks for 100x100 per model.
                val splitWidth = (width / CompositeBitmapDrawable.getSplitSize(mModels.size))
                val splitHeight = (height / CompositeBitmapDrawable.getSplitSize(mModels.size))
                // Translucent white placeholder for a cell whose model failed to load
                val loadFailedSolid: (Exception) -> Solid = {
                    Solid(
                        Color.argb(
                            (Color.alpha(Color.WHITE) * 0.1).roundToInt(),
                            Color.red(Color.WHITE),
                            Color.green(Color.WHITE),
                            Color.blue(Color.WHITE)
                        )
                    )
                }
                val targets = mutableListOf<FutureTarget<Bitmap>>()
                // Each load blocks on get() in turn, on the calling thread. Every target,
                // including placeholder ones, is recorded so it can be cleared later; an exception
                // from the placeholder load itself propagates out of loadData.
                val resources = mModels.mapNotNull {
                    try {
                        Glide.with(context).asBitmap()
                            .centerCrop()
                            .load(it)
                            .submit(splitWidth, splitHeight).also { target -> targets += target }.get()
                    } catch (e: Exception) {
                        Glide.with(context).asBitmap()
                            .centerCrop()
                            .load(loadFailedSolid(e))
                            .submit(splitWidth, splitHeight).also { target -> targets += target }
                            .get()
                    }
                }
                val d = CompositeBitmapDrawable(resources)
                d.setBounds(Rect(0, 0, width, height))
                // Spacing falls back to 6.sizeOf1080p(context) when the Composite sets none.
                d.setSpacing(model.spacing ?: 6.sizeOf1080p(context))
                val r = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                d.draw(Canvas(r))
                // Clear only after draw has copied the sources into r; Glide owns them and takes
                // them back. They must not be used after this.
                targets.map {
                    Glide.with(context).clear(it)
                }
                // The drawn bitmap is re-encoded through BitmapUtils.toByteArray, so Glide
                // receives it as stream data like any other source.
                callback.onDataReady(ByteArrayInputStream(with(BitmapUtils) { r.toByteArray() }))
            }

            override fun getDataSource(): DataSource {
                // The data is assembled locally but reported as REMOTE; Glide's disk cache
                // strategies consult this value.
                return DataSource.REMOTE
            }

            override fun onDataReady(data: Any?) {
                L.d("onDataReady >>> $data")
            }

            override fun onLoadFailed(e: Exception) {
                L.d("onLoadFailed >>> $e")
            }

            /**
             * Cancel does nothing, so a running loadData finishes all its blocking loads.
             */
            override fun cancel() {

            }

            override fun cleanup() {

            }

            override fun getDataClass(): Class<InputStream> {
                return InputStream::class.java
            }
        }

        class Factory(private val context: Context, private val registry: Registry) :
            ModelLoaderFactory<Composite, InputStream> {
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Composite, InputStream> {
                // Each build call returns a new Loader sharing the factory's context and registry.
                return Loader(context, registry)
            }

            override fun teardown() {
            }
        }
    }
}
