/*
 * Extension helpers for resource lookup, screen-relative sizing, toasts, in-place collection
 * filtering, view-tree and looper checks. Every sizing helper multiplies by scaleOf or
 * scaleOfDensity, which read the current display metrics on each call. selfUserHandle is resolved
 * once and reused by the service helpers that start or bind services as the current user.
 */
package com.xyz.base.utils.kt

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * With no args the string is returned unformatted, so a literal % in it stays as is; otherwise the
 * args fill its format specifiers.
 */
fun Int.stringRes(context: Context, vararg args: Any): String {
    return if (args.isEmpty()) context.resources.getString(this)
    else context.resources.getString(this, *args)
}

fun getText(resId: Int, context: Context): CharSequence = context.getText(resId)

/**
 * Only strictly positive values count; 0 and negatives are invalid.
 */
fun Long.isValid(): Boolean = this > 0

fun Int.intRes(context: Context): Int {
    return context.resources.getInteger(this)
}

fun Int.dimensionRes(context: Context): Float {
    return context.resources.getDimension(this)
}

/**
 * A null theme falls back to the context's own theme.
 */
fun Int.drawableRes(context: Context, theme: Resources.Theme? = null): Drawable? {
    return ResourcesCompat.getDrawable(context.resources, this, theme ?: context.theme)
}

fun Int.intArrRes(context: Context): IntArray {
    return context.resources.getIntArray(this)
}

fun Int.strArrRes(context: Context): Array<String> {
    return context.resources.getStringArray(this)
}

/**
 * On a 1280-pixel-wide screen the scale is 1280 / 1920 ≈ 0.667, so 30 becomes 20 after rounding.
 */
fun Int.sizeOf1080p(context: Context): Int {
    return (this * context.scaleOf(1920f)).roundToInt()
}

fun Long.sizeOf1080p(context: Context): Long {
    return (this * context.scaleOf(1920f)).roundToLong()
}

fun Float.sizeOf1080p(context: Context): Float {
    return this * context.scaleOf(1920f)
}

fun Int.sizeOf720p(context: Context): Int {
    return (this * context.scaleOf(1280f)).roundToInt()
}

fun Long.sizeOf720p(context: Context): Long {
    return (this * context.scaleOf(1280f)).roundToLong()
}

fun Float.sizeOf720p(context: Context): Float {
    return this * context.scaleOf(1280f)
}

/**
 * Screen width in pixels divided by w; if resources or metrics are null the scale is 1, leaving
 * sizes unchanged.
 */
fun Context.scaleOf(w: Float): Float {
    return resources?.displayMetrics?.widthPixels?.div(w) ?: 1f
}

/**
 * At 320 dpi against a base of 240 the scale is 1.333, so 30.sizeOf240Dpi() gives 40.
 */
fun Context.scaleOfDensity(w: Float): Float {
    return resources?.displayMetrics?.densityDpi?.div(w) ?: 1f
}

fun Float.sizeOf240Dpi(context: Context): Float {
    return this * context.scaleOfDensity(240f)
}

fun Int.sizeOf240Dpi(context: Context): Int {
    return (this * context.scaleOfDensity(240f)).roundToInt()
}

@SuppressLint("ShowToast")
fun Int.toast(context: Context, duration: Int = Toast.LENGTH_SHORT): Toast {
    return context.resources.getString(this)
        .toast(context, duration)
}

@SuppressLint("ShowToast")
fun String.toast(context: Context, duration: Int = Toast.LENGTH_SHORT): Toast {
    val toast = Toast.makeText(context, this, duration)
    toast.show()
    return toast
}

/**
 * Changes the receiver in place through its iterator and returns the removed elements in iteration
 * order, empty if none match.
 */
fun <T> MutableIterable<T>.removeBy(remove: (T) -> Boolean): List<T> {
    val into = ArrayList<T>()
    val it = iterator()
    while (it.hasNext()) {
        val next = it.next()
        if (remove(next)) {
            it.remove()
            into.add(next)
        }
    }
    return into
}

/**
 * Starts at the view's parent, so a view is not its own descendant; a detached view gives false.
 */
fun ViewGroup.isDescendant(view: View): Boolean {
    var temp = view.parent
    while (temp != null) {
        if (this == temp) return true
        temp = temp.parent
    }
    return false
}

fun Looper?.isMain(): Boolean {
    return this == Looper.getMainLooper()
}

/**
 * Computed on first access only; any failure, such as the field lookup throwing, leaves it null
 * for the rest of the process.
 */
val selfUserHandle: UserHandle? by lazy {
    runCatching {
        val clazz = UserHandle::class.java
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return@runCatching UserHandle.getUserHandleForUid(Process.myUid())
        } else {
            // Older platforms only expose the handle through a hidden field
            val field = clazz.getField("CURRENT_OR_SELF")
            field.isAccessible = true
            return@runCatching field.get(null) as UserHandle
        }
    }.getOrNull()
}
