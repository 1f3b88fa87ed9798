/*
 * Fades the left and/or right edge of a leanback horizontal grid. It draws the grid into an
 * offscreen layer, then masks that layer with a DST_IN rectangle whose horizontal gradient runs
 * between transparent and white. The three gradients are rebuilt whenever the size or the fade
 * fraction changes, and draw picks one of them for each frame. The choice depends on where the
 * focused item sits. While the list is at rest, as tracked by the scroll listener, it also depends
 * on whether the outermost children are fully inside the view.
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
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView

open class FadeEdgeHorizontalGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int =
    0) : HorizontalGridView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Each gradient spans 0..width with stops 0, p, 1-p, 1. They stay unset until the first
     * onSizeChanged, and until all three exist draw skips the mask.
     */
    private lateinit var mShaderLeft: LinearGradient
    private lateinit var mShaderLeftAndRight: LinearGradient
    private lateinit var mShaderRight: LinearGradient

    private var mLocationOnScreen: IntArray? = null

    private var mFadingEdgePercent = 0.1f

    /**
     * With DST_IN the layer pixels keep only the alpha of what is drawn over them, so transparent
     * parts of the gradient erase content and white parts leave it unchanged.
     */
    private var paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * Width and height from the resources' display metrics, read once on first use; draw uses them
     * to stretch the layer over the screen area around the view.
     */
    private val mRealDisplaySize by lazy {
        Point().apply { set(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) }
    }

    /**
     * Last state reported by the scroll listener; draw runs the outermost-child checks only while
     * this is idle.
     */
    private var mScrollState: Int = 0
    private val mOnScrollListener: OnScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            mScrollState = newState
        }
    }

    init {
        mFadingEdgePercent = 0.1f
        // Without this flag a view group may skip draw and draw its children directly, which would
        // bypass the override below.
        setWillNotDraw(false)
        val a = context.obtainStyledAttributes(attrs, R.styleable.FadeEdgeHorizontalGridView)
        // A plain fraction such as 0.1, used as a 0..1 gradient stop.
        mFadingEdgePercent =
            a.getFloat(R.styleable.FadeEdgeHorizontalGridView_horizontalFadingEdgePercent, mFadingEdgePercent)
        a.recycle()
        addOnScrollListener(mOnScrollListener)
    }

    /**
     * The value is a fraction of the width; it must stay below 0.5 or the gradient stops 0, p,
     * 1-p, 1 fall out of order.
     */
    fun setFadingEdgePercent(percent: Float) {
        mFadingEdgePercent = percent
        updateShaders()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradients span the current width, so they must be rebuilt after every size change;
        // this is also where they are first created.
        updateShaders()
    }

    private fun updateShaders() {
        mShaderLeft = LinearGradient(
            0f, 0f, width.toFloat(), 0f, intArrayOf(
                Color.TRANSPARENT,
                Color.WHITE,
                Color.WHITE,
                Color.WHITE
            ), floatArrayOf(0f, mFadingEdgePercent, 1f - mFadingEdgePercent, 1f), Shader.TileMode.CLAMP
        )
        mShaderLeftAndRight = LinearGradient(
            0f, 0f, width.toFloat(), 0f, intArrayOf(
                Color.TRANSPARENT,
                Color.WHITE,
                Color.WHITE,
                Color.TRANSPARENT
            ), floatArrayOf(0f, mFadingEdgePercent, 1f - mFadingEdgePercent, 1f), Shader.TileMode.CLAMP
        )
        mShaderRight = LinearGradient(
            0f, 0f, width.toFloat(), 0f, intArrayOf(
                Color.WHITE,
                Color.WHITE,
                Color.WHITE,
                Color.TRANSPARENT
            ), floatArrayOf(0f, mFadingEdgePercent, 1f - mFadingEdgePercent, 1f), Shader.TileMode.CLAMP
        )
    }

    /**
     * Decides which edges stay sharp, sizes the layer, lets the grid draw into it and then masks
     * it with the chosen gradient.
     */
    override fun draw(c: Canvas) {
        // The m8sprow model is drawn without fading
        if (adapter == null || "m8sprow".equals(Build.MODEL, true) || !this::mShaderLeft.isInitialized || !this::mShaderLeftAndRight.isInitialized || !this::mShaderRight.isInitialized) {
            super.draw(c)
            return
        }
        val childFocus = focusedChild
        val curViewHolder = if (childFocus != null) findContainingViewHolder(childFocus) else null
        // An edge stays sharp when the focused item reaches into that edge's fade band. With width
        // 1000 and fraction 0.1, a focused item whose left is 40 lies inside the 100 px band, so
        // the left edge is not faded and the item is not dimmed.
        val isLeftNoFading = curViewHolder != null &&
                curViewHolder.itemView.left < width * mFadingEdgePercent
        val isRightNoFading = curViewHolder != null &&
                curViewHolder.itemView.right > width * (1 - mFadingEdgePercent)
        var leftNoFading = isLeftNoFading
        var rightNoFading = isRightNoFading
        // At rest, an edge also stays sharp when the outermost child on that side lies fully
        // inside the view, for example when the leftmost child's left is 0 or more. With no
        // children both flags stay false and both edges fade.
        if (!isLeftNoFading && mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val child = findClosestChild(View.FOCUS_LEFT)
            val viewHolder = if (child != null) findContainingViewHolder(child) else null
            leftNoFading = viewHolder != null && viewHolder.itemView.left >= 0
        }
        if (!isRightNoFading && mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val child = findClosestChild(View.FOCUS_RIGHT)
            val viewHolder = if (child != null) findContainingViewHolder(child) else null
            rightNoFading = viewHolder != null && viewHolder.itemView.right <= width
        }
        // Screen position is read on every draw into the cached array, so the layer bounds follow
        // moves of the view.
        val location = (mLocationOnScreen ?: IntArray(2).also { mLocationOnScreen = it }).also { getLocationOnScreen(it) }
        // The layer starts as the whole screen area in this view's coordinates, so content drawn
        // outside the view's bounds is kept in the layer.
        val top = -location[1].toFloat()
        val bottom = (mRealDisplaySize.y - location[1]).toFloat()
        var left = -location[0].toFloat()
        var right: Float = (mRealDisplaySize.x - location[0]).toFloat()
        when {
            // Only the right edge fades. The layer is cut at the view's right edge, while CLAMP
            // repeats the white first stop for everything left of 0, so content spilling to the
            // left stays visible.
            leftNoFading && !rightNoFading -> {
                paint.shader = mShaderRight
                right = width.toFloat()
            }

            // Mirror case: only the left edge fades, and the layer ends at x = 0 with content
            // spilling right kept by the white last stop.
            !leftNoFading && rightNoFading -> {
                paint.shader = mShaderLeft
                left = 0f
            }

            // Both flags are true here. With no shader the paint's default opaque color keeps
            // every pixel under DST_IN, so nothing fades.
            leftNoFading -> {
                paint.shader = null
            }

            else -> {
                // Neither edge is sharp, so both sides fade, and CLAMP keeps the mask transparent
                // beyond either edge, erasing content that lies horizontally outside the view.
                paint.shader = mShaderLeftAndRight
            }
        }
        // The grid must be drawn into the layer before the mask rectangle, and restore then
        // composites the masked result onto the canvas.
        c.saveLayer(left, top, right, bottom, null)
        super.draw(c)
        c.drawRect(left, top, right, bottom, paint)
        c.restore()
    }

    /**
     * Returns the child whose edge lies farthest in the given direction: greatest right for
     * FOCUS_RIGHT, smallest left for FOCUS_LEFT, smallest top for FOCUS_UP and smallest bottom for
     * FOCUS_DOWN. Comparisons are strict, so on a tie the earlier child wins; no children or any
     * other direction gives null.
     */
    private fun findClosestChild(direction: Int): View? {
        var theChild: View? = null
        when (direction) {
            View.FOCUS_RIGHT -> {
                val childIter: Iterator<View> = children.iterator()
                if (childIter.hasNext()) {
                    theChild = childIter.next()
                    if (childIter.hasNext()) {
                        var closest = theChild.right
                        do {
                            val v = childIter.next()
                            val far = v.right
                            if (closest < far) {
                                closest = far
                                theChild = v
                            }
                        } while (childIter.hasNext())
                    }
                }
            }
            View.FOCUS_LEFT -> {
                val childIter: Iterator<View> = children.iterator()
                if (childIter.hasNext()) {
                    theChild = childIter.next()
                    if (childIter.hasNext()) {
                        var closest = theChild.left
                        do {
                            val v = childIter.next()
                            val far = v.left
                            if (closest > far) {
                                closest = far
                                theChild = v
                            }
                        } while (childIter.hasNext())
                    }
                }
            }
            View.FOCUS_UP -> {
                val childIter: Iterator<View> = children.iterator()
                if (childIter.hasNext()) {
                    theChild = childIter.next()
                    if (childIter.hasNext()) {
                        var closest = theChild.top
                        do {
                            val v = childIter.next()
                            val far = v.top
                            if (closest > far) {
                                closest = far
                                theChild = v
                            }
                        } while (childIter.hasNext())
                    }
                }
            }
            View.FOCUS_DOWN -> {
                val childIter: Iterator<View> = children.iterator()
                if (childIter.hasNext()) {
                    theChild = childIter.next()
                    if (childIter.hasNext()) {
                        var closest = theChild.bottom
                        do {
                            val v = childIter.next()
                            val far = v.bottom
                            if (closest > far) {
                                closest = far
                                theChild = v
                            }
                        } while (childIter.hasNext())
                    }
                }
            }
        }
        return theChild
    }

}
