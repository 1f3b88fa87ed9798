/*
 * Draws a diagonal light band across its bounds and sweeps it once from the top-left to the
 * bottom-right each time its state turns focused while the window has focus. onBoundsChange builds
 * a three-stop LinearGradient along the bounds' diagonal and sets it on the paint. A ValueAnimator
 * moves mShimmerTranslate from -1 to 1, and each draw turns that value into an offset on the
 * gradient's local matrix. Both gradient ends are transparent and clamped, so the band lies
 * outside the bounds at both ends of the run.
 */
package com.xyz.base.tvwidget.focusable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

internal class ShimmerDrawable(color: Int) : Drawable() {
    private val mShimmerGradientMatrix = Matrix()

    private val mShimmerPaint: Paint = Paint()
    /**
     * Null until the first onBoundsChange. Color and width changes reach the shader only when it
     * is rebuilt there.
     */
    private var mShimmerLinearGradient: LinearGradient?=null
    private var mShimmerDuration: Int = 1000
    private val mBoundF: RectF = RectF()

    private var mShimmerColor = color
    /**
     * The band is centred at 0.5 of the diagonal, so the default 0.8 gives stops at 0.1, 0.5 and
     * 0.9.
     */
    private var mShimmerWidth = 0.8 // 光泽宽度 [0,1]
    /**
     * Sweep position in [-1, 1], written by the animator. It is multiplied by the bounds size to
     * offset the gradient.
     */
    private var mShimmerTranslate = 0.0f
    private var mShimmerAnimator: ValueAnimator? = null

    private var mFocused = false

    override fun draw(canvas: Canvas) {
        onDrawShimmer(canvas)
    }

    override fun setAlpha(alpha: Int) {
        mShimmerPaint.alpha = alpha
        invalidateSelf()
    }

    fun setShimmerColor(color: Int) {
        mShimmerColor = color
        invalidateSelf()
    }

    fun setShimmerWidth(width: Double) {
        mShimmerWidth = width
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mShimmerPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val left = bounds.left.toFloat()
        val top = bounds.top.toFloat()
        val right = bounds.right.toFloat()
        val bottom = bounds.bottom.toFloat()
        // The gradient runs corner to corner as transparent, color, transparent. CLAMP keeps every
        // point beyond the first and last stops transparent.
        mShimmerLinearGradient = LinearGradient(
            left,
            top,
            right,
            bottom,
            intArrayOf(Color.TRANSPARENT, mShimmerColor, Color.TRANSPARENT),
            floatArrayOf(
                (0.5 - mShimmerWidth / 2).toFloat(),
                0.5f,
                (0.5 + mShimmerWidth / 2).toFloat()
            ),
            Shader.TileMode.CLAMP
        )
        mShimmerPaint.shader = mShimmerLinearGradient
        invalidateSelf()
    }

    private fun onDrawShimmer(canvas: Canvas) {
        val save = canvas.save()
        try {
            // Both axes move by the same fraction, so the band travels along the diagonal. For
            // example, 200×100 bounds at translate 0.5 shift the gradient by (100, 50).
            val translateX = bounds.width() * mShimmerTranslate
            val translateY = bounds.height() * mShimmerTranslate
            mShimmerGradientMatrix.setTranslate(translateX, translateY)
            mShimmerLinearGradient?.setLocalMatrix(mShimmerGradientMatrix)
            mBoundF.set(bounds)
            canvas.drawRoundRect(mBoundF, 0F, 0F, mShimmerPaint)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    fun setShimmerDuration(duration: Int) {
        mShimmerDuration = duration
    }

    /**
     * A sweep starts only on the change from unfocused to focused, so repeated state updates while
     * focused don't restart it. Losing window focus stops the animation but leaves mFocused as it
     * was.
     */
    override fun onStateChange(state: IntArray): Boolean {
        val isWindowFocused =
            state.contains(android.R.attr.state_window_focused) // 是否处于窗口焦点上
        println("[ShimmerDrawable] isWindowFocused = $isWindowFocused")
        if (!isWindowFocused) {
            stopShimmer()
            return super.onStateChange(state)
        }
        val isFocused = state.contains(android.R.attr.state_focused) // View是否拥有焦点
        println("[ShimmerDrawable] isFocused = $isFocused")
        if (!mFocused && isFocused) {
            mFocused = true
            startShimmer()
        } else if (!isFocused) {
            mFocused = false
            stopShimmer()
        }
        return super.onStateChange(state)
    }

    private fun startShimmer() {
        // Cancels any run still in progress, so two animators never write mShimmerTranslate at
        // once.
        mShimmerAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(-1.0f, 1.0f).also {
            it.duration = mShimmerDuration.toLong()
        }
        animator.addUpdateListener {
            mShimmerTranslate = it.animatedValue as Float
            invalidateSelf()
        }
        animator.start()
        mShimmerAnimator = animator
    }

    private fun stopShimmer() {
        mShimmerAnimator?.cancel()
    }

}
