/*
 * Fades the top and bottom of a leanback vertical grid by drawing it into an offscreen layer and
 * masking that layer with a DST_IN rectangle. The rectangle's vertical gradient goes transparent,
 * white, white, transparent. The layer and the gradient both reach past the view by the fade
 * fraction of its height on each side, so the view itself stays opaque and content drawn beyond
 * its edges fades out. The paint is rebuilt on size or fraction changes.
 */
package com.xyz.base.tvwidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import androidx.leanback.widget.VerticalGridView

open class FadeEdgeVerticalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalGridView(
    context,
    attrs,
    defStyleAttr
) {

    private val mLocationOnScreen = IntArray(2)
    private lateinit var paint: Paint
    private var mFadingEdgePercent = 0.1f

    private val mRealDisplaySize by lazy {
        Point().apply { set(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) }
    }

    init {
        setWillNotDraw(false)
        val a = context.obtainStyledAttributes(attrs, R.styleable.FadeEdgeVerticalGridView)
        mFadingEdgePercent =
            a.getFloat(R.styleable.FadeEdgeVerticalGridView_verticalFadingEdgePercent, mFadingEdgePercent)
        a.recycle()
    }

    fun setFadingEdgePercent(percent: Float) {
        mFadingEdgePercent = percent
        updatePaint()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePaint()
    }

    private fun updatePaint() {
        // Converts the fraction into a stop on the stretched gradient. With height 1000 and
        // fraction 0.1 the gradient runs from -100 to 1100, and 0.1/1.2 ≈ 0.083 lands exactly on y
        // = 0. Any non-negative fraction keeps the stops in order.
        val edgeFading: Float = mFadingEdgePercent / (2 * mFadingEdgePercent + 1)
        paint = Paint()
        paint.isAntiAlias = true
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        val top = -height * mFadingEdgePercent
        val bottom = (1 + mFadingEdgePercent) * height
        paint.shader = LinearGradient(
            0f,
            top,
            0f,
            bottom,
            intArrayOf(Color.TRANSPARENT, Color.WHITE, Color.WHITE, Color.TRANSPARENT),
            floatArrayOf(0f, edgeFading, 1 - edgeFading, 1f), Shader.TileMode.CLAMP
        )
    }

    override fun draw(c: Canvas) {
        getLocationOnScreen(mLocationOnScreen)
        val top = -height * mFadingEdgePercent
        val bottom = (1 + mFadingEdgePercent) * height
        // Horizontally the layer covers the whole screen width in view coordinates.
        val left = -mLocationOnScreen[0].toFloat()
        val right: Float = (mRealDisplaySize.x - mLocationOnScreen[0]).toFloat()
        c.saveLayer(left, top, right, bottom, null)
        setWillNotDraw(false)
        super.draw(c)
        c.drawRect(left, top, right, bottom, paint)
        c.restore()
    }

}
