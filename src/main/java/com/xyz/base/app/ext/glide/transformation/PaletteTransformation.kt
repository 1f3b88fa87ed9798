/*
 * Replaces a loaded bitmap with a pooled bitmap of the requested size, painted in one color drawn
 * from the image and covered by a translucent diagonal gradient. The color comes from Palette on
 * the first transform for a given key and is then served from a map shared by every instance.
 * Apart from that color, none of the image's pixels reach the output.
 */
package com.xyz.base.app.ext.glide.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import androidx.palette.graphics.Palette

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.roundToInt

class PaletteTransformation(private val key: String) : BitmapTransformation() {

    companion object {
        private val mCache = ConcurrentHashMap<String, Int>()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((key + ".palette").toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        // Palette reads the incoming bitmap as it is, without resizing it first.
        val newColor = mCache.getOrPut(key) {
            // Ignore pure white and pure black pixels
            val palette = Palette.from(toTransform)
                .addFilter { rgb, _ -> rgb != Color.WHITE && rgb != Color.BLACK }
                .generate()

            palette.darkVibrantSwatch?.rgb
                ?: palette.vibrantSwatch?.rgb
                ?: palette.lightVibrantSwatch?.rgb
                ?: Color.argb(
                    (255 * 0.7).roundToInt(),
                    Color.red(Color.BLACK),
                    Color.green(Color.BLACK),
                    Color.blue(Color.BLACK)
                )
        }

        val paint = Paint()
        // The gradient line runs from (outWidth, 0) to (0, outHeight), so it goes top-right to
        // bottom-left. Its colors are white at alpha 26 and black at alpha 77.
        paint.shader = LinearGradient(
            outWidth.toFloat(),
            0F,
            0F,
            outHeight.toFloat(),
            Color.argb(
                (255 * 0.1).roundToInt(),
                Color.red(Color.WHITE),
                Color.green(Color.WHITE),
                Color.blue(Color.WHITE)
            ),
            Color.argb(
                (255 * 0.3).roundToInt(),
                Color.red(Color.BLACK),
                Color.green(Color.BLACK),
                Color.blue(Color.BLACK)
            ),
            Shader.TileMode.REPEAT
        )
        // The output size and ARGB_8888 config come from the request, not from the source bitmap.
        val bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Fills the whole bitmap with the palette color first, then drawPaint covers every pixel
        // with the gradient on top of it.
        canvas.drawColor(newColor)
        canvas.drawPaint(paint)
        return bitmap
    }

}
