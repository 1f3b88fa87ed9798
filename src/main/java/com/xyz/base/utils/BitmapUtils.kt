/*
 * Builds, recolors, crops, blurs and encodes Android bitmaps through a set of independent helpers
 * on a singleton object. Most helpers take a bitmap or view and return a new bitmap, but tint
 * paints over its input in place. crop reads the real display size so the result matches the
 * screen's aspect ratio, and the Direction constants choose which edge is kept. blur shrinks the
 * input first, then runs repeated RenderScript passes through doBlur, swapping two buffers between
 * passes.
 */
package com.xyz.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import androidx.annotation.RequiresApi
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import java.io.ByteArrayOutputStream
import kotlin.math.atan
import kotlin.math.tan

/**
 * 图片工具类
 */
object BitmapUtils {

    /**
     * 将 Drawable 转换为 Bitmap
     * @param drawable
     * @param w 宽
     * @param h 高
     */
    fun drawableToBitmap(drawable: Drawable, w: Int = drawable.intrinsicWidth, h: Int = drawable.intrinsicHeight): Bitmap {
        //@formatter:off
        val bitmap = createBitmap(w, h, if (drawable.opacity != PixelFormat.OPAQUE)
            Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
        //@formatter:on
        val canvas = Canvas(bitmap)
        // Bounds cover the whole bitmap, so the drawable is stretched to w by h. w and h must be
        // positive, so a drawable whose intrinsic size is -1 needs explicit sizes.
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Recolors inBmp in place: SRC_IN keeps each pixel's alpha and replaces its color with color,
     * so inBmp must be mutable for the Canvas to accept it.
     */
    fun tint(inBmp: Bitmap, @ColorInt color: Int) {
        val paint = Paint().apply {
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        Canvas(inBmp).drawBitmap(inBmp, 0f, 0f, paint)
    }

    /**
     * Renders the view at its current laid-out width and height; a view that has not been measured
     * has zero size, and bitmap creation then fails.
     */
    fun capView(view: View, scale: Float): Bitmap {
        val bitmap = createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun crop(context: Context, source: Bitmap, @Direction direction: Int): Bitmap {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        // Comparing the diagonal angles compares height/width ratios. For example, a 1080x2400
        // screen against a 1000x1000 source takes the first branch: h stays 1000, w = 1000 / 2.222
        // + 0.5 rounds to 450, and CENTER gives x = 275.
        val screenAngle = atan((point.y * 1f / point.x).toDouble())
        val sourceAngle = atan((source.height * 1f / source.width).toDouble())

        val w: Int
        val h: Int
        val x: Int
        val y: Int
        // When the screen is relatively taller, full height is kept and width is trimmed;
        // otherwise full width is kept and height is trimmed. tan(screenAngle) is just the
        // screen's height/width ratio again.
        if (screenAngle > sourceAngle) {
            h = source.height
            w = (h / tan(screenAngle) + 0.5f).toInt()
            x = when (direction) {
                START -> 0
                END -> source.width - w
                else /* CENTER */ -> (source.width - w) / 2
            }
            y = 0
        } else {
            w = source.width
            h = (w * tan(screenAngle) + 0.5f).toInt()
            x = 0
            y = when (direction) {
                START -> 0
                END -> source.height - h
                else /* CENTER */ -> (source.height - h) / 2
            }
        }
        // The returned sub-region of source has the screen's aspect ratio and is placed along the
        // trimmed axis by direction.
        return Bitmap.createBitmap(source, x, y, w, h)
    }

    @Suppress("DEPRECATION")
    fun blur(context: Context, bitmap: Bitmap, radius: Float, scale: Float): Bitmap {
        // The blur runs on the downscaled copy and the result keeps that size; for example, scale
        // 0.25 turns 400x200 into 100x50.
        var inBitmap = bitmap.scale((bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
        var outBitmap = createBitmap(inBitmap.width, inBitmap.height, Bitmap.Config.ARGB_8888)
        // ScriptIntrinsicBlur 的半径上限为 25，更大的半径分多次模糊
        val t = (radius / 25f).toInt()
        // For example, radius 60 gives t = 2 full passes of 25 and a final pass with r = 10.
        val r = radius % 25f
        for (i in 0 until t) {
            doBlur(context, inBitmap, outBitmap, 25f)
            // 交换输入与输出
            inBitmap = outBitmap.apply { outBitmap = inBitmap }
        }

        // When r is 0 (radius a multiple of 25), doBlur returns false and leaves outBitmap
        // untouched. inBitmap, which holds the last pass, is then returned and the spare buffer
        // recycled.
        return if (doBlur(context, inBitmap, outBitmap, r))
            outBitmap.apply { inBitmap.recycle() }
        else
            inBitmap.apply { outBitmap.recycle() }
    }

    @RequiresApi(17)
    @Suppress("DEPRECATION")
    private fun doBlur(context: Context, inBitmap: Bitmap, outBitmap: Bitmap, radius: Float): Boolean {
        // A radius outside (0, 25] is rejected without touching either bitmap; blur relies on this
        // to pick its result.
        if (radius <= 0 || radius > 25) return false
        // A new RenderScript context is created and destroyed on every call; U8_4 matches the
        // ARGB_8888 layout of the bitmaps.
        val rs = RenderScript.create(context)
        val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val allIn: Allocation = Allocation.createFromBitmap(rs, inBitmap)
        val allOut = Allocation.createFromBitmap(rs, outBitmap)
        script.setRadius(radius)
        script.setInput(allIn)
        script.forEach(allOut)
        allOut.copyTo(outBitmap)
        rs.destroy()
        return true
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; the stream's initial capacity
     * is the bitmap's byte count.
     */
    fun Bitmap.toByteArray(): ByteArray = ByteArrayOutputStream(byteCount).let {
        compress(Bitmap.CompressFormat.PNG, 100, it)
        it.toByteArray()
    }

    /**
     * 裁切方向，在 [Bitmap.width] 或 [Bitmap.height] 中定位至水平屏幕或竖直屏幕
     */
    @IntDef(START, END, CENTER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Direction

    /**
     * Values for Direction: START keeps the left or top edge, END keeps the right or bottom, and
     * crop treats CENTER or any other value as trimming both sides equally.
     */
    const val START = 0
    const val END = 1
    const val CENTER = 2
}
