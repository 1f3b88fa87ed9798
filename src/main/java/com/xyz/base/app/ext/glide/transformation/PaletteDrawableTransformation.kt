/*
 * Turns a loaded Drawable into a flat backdrop: one color picked from the image by Palette, with a
 * translucent white-to-black diagonal gradient laid over it. The color is held in a map shared by
 * all instances and keyed by the constructor's key, so Palette runs only on the first transform
 * for a key and later images under that key reuse that color. The disk cache key is the same
 * string plus a fixed suffix.
 */
package com.xyz.base.app.ext.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette

import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.roundToInt

/**
 * @desc : 返回一个Drawable
 */
class PaletteDrawableTransformation(private val key: String) : Transformation<Drawable> {

    companion object {
        private val mCache = ConcurrentHashMap<String, Int>()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((key + ".palette").toByteArray())
    }

    override fun transform(
        context: Context,
        resource: Resource<Drawable>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Drawable> {

        val newColor = mCache.getOrPut(key) {
            // Renders the drawable at the output size in RGB_565, which has no alpha channel and
            // uses two bytes per pixel; this copy is only used for color analysis.
            val toTransform = resource.get().toBitmap(outWidth, outHeight, Bitmap.Config.RGB_565)
            // Ignore pure white and pure black pixels
            val palette = Palette.from(toTransform)
                .addFilter { rgb, _ -> rgb != Color.WHITE && rgb != Color.BLACK }
                .generate()
            // The bitmap is no longer needed once the palette exists, since only the chosen color
            // leaves this block.
            toTransform.recycle()

            // Falls back from dark vibrant to vibrant to light vibrant; if none exists, the result
            // is black at alpha 179 (255 * 0.7 = 178.5, rounded up).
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

        // The solid color is the bottom layer, and the gradient is drawn over it from top-right to
        // bottom-left: white at alpha 26 (25.5 rounded) to black at alpha 77 (76.5 rounded).
        val layerDrawable = LayerDrawable(
            arrayOf(
                ColorDrawable(newColor),
                GradientDrawable(
                    GradientDrawable.Orientation.TR_BL,
                    intArrayOf(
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
                        )
                    )
                )
            )
        )

        // The result wraps the new LayerDrawable, not the incoming resource.
        return SimpleResource(layerDrawable)
    }

}
