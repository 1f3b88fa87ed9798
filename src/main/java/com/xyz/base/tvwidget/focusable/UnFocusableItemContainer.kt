/*
 * Lays out item children as a ConstraintLayout and adds a focus frame view, which sits first in
 * index order but is drawn over the other children. The frame is configured from the
 * FocusableItemContainer attributes: frame drawable, per-side frame sizes, anchor, ripple and
 * shimmer. onMeasure can derive one side from the other through a "w:h" ratio string when that
 * side's layout size is 0. generateLayoutParams reads per-child visibilities for the focused and
 * unfocused states, and onViewAdded applies the one that matches the current focus when the child
 * joins. Children without elevation get their index as elevation, and hooks forward attach changes
 * and aggregated visibility to optional listeners.
 */
package com.xyz.base.tvwidget.focusable

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils

import com.xyz.base.tvwidget.R

import kotlin.math.roundToInt

/**
 * 不可聚焦到的 Item 布局容器。
 * 1. 支持前景 Focus Frame
 * 2. 支持 ViewGroup 的宽高比例常量
 * 3. 支持按焦点状态设置不同的 visibility
 */
open class UnFocusableItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    private var breathAnimator: Animator? = null

    // 宽高比例
    private var mConstraintsRatio = DEFAULT_RATIO_CONSTRAINTS
    /**
     * Width divided by height, parsed from mConstraintsRatio. setMConstraintsRatio keeps the two
     * in step.
     */
    private var mConstraintsRatioF :Float = 0.0f


    private val mInterpolator: OvershootInterpolator = OvershootInterpolator(3f)
    private val mFastOutSlowInInterpolator = mInterpolator

    private var mAnimator: ViewPropertyAnimator? = null

    private var focusFrameLeftWidth = 0
    private var focusFrameTopHeight = 0
    private var focusFrameRightWidth = 0
    private var focusFrameBottomHeight = 0
    @ColorInt
    private var focusFrameShimmerColor = 0
    private var enableFocusFrameShimmer = false
    private var focusFrameShimmerDuration  =0

    /**
     * Inserted at child index 0. It shares this container's drawable state, and
     * getChildDrawingOrder draws it after every other child.
     */
    private val focusFrameView: FocusFrame
    /**
     * Handler bound to the main looper, whatever thread builds the view.
     */
    val mainHandle: Handler

    private var mVisibilityListener: ((Boolean) -> Unit)? = null


    // 是否拦截 onFocusChanged
    private var mIntercept = false
    init {
        println("init = init}")
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.FocusableItemContainer,
            defStyleAttr,
            0
        )
        val enableFocusFrameRipple = typedArray.getBoolean(
            R.styleable.FocusableItemContainer_enableFocusFrameRipple,
            true
        )
        // A missing attribute falls back to the unconstrained "-1:-1". setMConstraintsRatio then
        // caches the float ratio.
        mConstraintsRatio = typedArray.getString(R.styleable.FocusableItemContainer_constraintsRatio)
            ?: DEFAULT_RATIO_CONSTRAINTS
        setMConstraintsRatio(mConstraintsRatio)

        // One shared dimension, defaulting to toPx(54), seeds all four frame sides. Each per-side
        // attribute below falls back to it, so setting only focusFrameWidthAndHeight gives an even
        // frame.
        focusFrameLeftWidth =
            typedArray.getDimension(R.styleable.FocusableItemContainer_focusFrameWidthAndHeight, toPx(54.0f,context))
                .roundToInt()
        focusFrameTopHeight = focusFrameLeftWidth
        focusFrameRightWidth = focusFrameLeftWidth
        focusFrameBottomHeight = focusFrameLeftWidth

        // 但可以重新单独设置
        focusFrameLeftWidth = typedArray.getDimension(
            R.styleable.FocusableItemContainer_focusFrameLeftWidth, focusFrameLeftWidth.toFloat()
        ).roundToInt()
        focusFrameTopHeight = typedArray.getDimension(
            R.styleable.FocusableItemContainer_focusFrameTopHeight, focusFrameTopHeight.toFloat()
        ).roundToInt()
        focusFrameRightWidth = typedArray.getDimension(
            R.styleable.FocusableItemContainer_focusFrameRightWidth, focusFrameRightWidth.toFloat()
        ).roundToInt()
        focusFrameBottomHeight = typedArray.getDimension(
            R.styleable.FocusableItemContainer_focusFrameBottomHeight, focusFrameBottomHeight.toFloat()
        ).roundToInt()

        // The default shimmer color is white with alpha round(255 × 0.3) = 77.
        focusFrameShimmerColor =
            typedArray.getColor(
                R.styleable.FocusableItemContainer_focusFrameShimmerColor,
                ColorUtils.setAlphaComponent(Color.WHITE, (255 * 0.3).roundToInt())
            )

        enableFocusFrameShimmer =
            typedArray.getBoolean(R.styleable.FocusableItemContainer_enableFocusFrameShimmer, false)
        focusFrameShimmerDuration =
            typedArray.getInteger(R.styleable.FocusableItemContainer_focusFrameShimmerDuration, 1000)
        focusFrameView = FocusFrame(context).apply {
            // The frame takes on the container's focused state, so the frame and its shimmer react
            // when the container gains or loses focus.
            isDuplicateParentStateEnabled = true
            val defaultFrame = typedArray.getDrawable(
                    R.styleable.FocusableItemContainer_focusFrame
                )
                    ?: ResourcesCompat.getDrawable(resources, R.drawable.focus, context.theme)

            val anchorViewId =
                typedArray.getResourceId(R.styleable.FocusableItemContainer_focusAnchor, View.NO_ID)
            // The frame drawable comes from the focusFrame attribute or, failing that, the bundled
            // focus drawable. It is sized by the four side values read above, and the anchor is
            // the id from focusAnchor, or NO_ID.
            setFocusFrame(defaultFrame,
                focusFrameLeftWidth,
                focusFrameTopHeight,
                focusFrameRightWidth,
                focusFrameBottomHeight
            )
            anchor = anchorViewId
            enableRipple(enableFocusFrameRipple)

            setShimmerColor(focusFrameShimmerColor)
            enableShimmer(enableFocusFrameShimmer)
            setShimmerDuration(focusFrameShimmerDuration)
        }

        // Index 0 puts the frame first in index order. getChildDrawingOrder then moves it to the
        // end of the drawing pass.
        addView(focusFrameView, 0)
        focusFrameView.visibility = View.INVISIBLE

        // Recycled only after the apply block, which still reads the drawable and anchor
        // attributes from it.
        typedArray.recycle()

        // Descendants get the first chance at focus. The container itself takes focus only when
        // none of them does.
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        isFocusable = true
        isFocusableInTouchMode = true
        clipChildren = false
        clipToPadding = false
        elevation = toPx(12.0f,context)
        // Without this, getChildDrawingOrder is never consulted and the frame would be drawn
        // first.
        setChildrenDrawingOrderEnabled(true)
        setAccessibilityDelegate(null)
        mainHandle = Handler(Looper.getMainLooper())

    }
    private fun setMConstraintsRatio(constraintsRatio: String){
        mConstraintsRatio =constraintsRatio
        mConstraintsRatioF = getConstraintsRatio(mConstraintsRatio)
    }

    /**
     * Reads focusedVisibility and unfocusedVisibility from each child's XML as the strings "0",
     * "1" and "2", which map to VISIBLE, INVISIBLE and GONE. Any other value, or a missing
     * attribute, keeps -1.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): ConstraintLayout.LayoutParams {
        val layoutParams = LayoutParams(super.generateLayoutParams(attrs))

        // 设置 focusedVisibility 和 unfocusedVisibility 的属性
        val attrTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusableItemContainer)
        layoutParams.focusedVisibility = when (attrTypedArray.getString(R.styleable.FocusableItemContainer_focusedVisibility)) {
            "0" -> View.VISIBLE
            "1" -> View.INVISIBLE
            "2" -> View.GONE
            else -> layoutParams.focusedVisibility
        }
        layoutParams.unfocusedVisibility = when (attrTypedArray.getString(R.styleable.FocusableItemContainer_unfocusedVisibility)) {
            "0" -> View.VISIBLE
            "1" -> View.INVISIBLE
            "2" -> View.GONE
            else -> layoutParams.unfocusedVisibility
        }
        attrTypedArray.recycle()

        return layoutParams
    }

    /**
     * Applies the stored visibility once, when the child is added, for the container's current
     * focus. Only a stored value above zero (INVISIBLE or GONE) replaces the child's own
     * visibility.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        val layoutParams = child?.layoutParams
        if (layoutParams is LayoutParams) {
            val visibility = when {
                isFocused && layoutParams.focusedVisibility > 0 -> layoutParams.focusedVisibility
                !isFocused && layoutParams.unfocusedVisibility > 0 -> layoutParams.unfocusedVisibility
                else -> child!!.visibility
            }
            child!!.visibility = visibility
        }

        // 未设置 elevation 的子 View 按其索引设置 elevation
        if (child != null && child.elevation == 0f) {
            child.elevation = indexOfChild(child).toFloat()
        }
    }

    /**
     * Both attach hooks notify the listener after the framework's own handling.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAttachListener?.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAttachListener?.onAttachedToWindow()
    }

    /**
     * These pass-throughs let code change, after construction, what the attributes set on the
     * frame.
     */
    fun enableRipple( enableRipple :Boolean){
        focusFrameView.enableRipple(enableRipple)
    }

    fun enableShimmer(enableShimmer :Boolean){
        focusFrameView.enableShimmer(enableShimmer)
    }

    fun setFocusFrameAnchor(anchorViewId:Int){
        focusFrameView.anchor =anchorViewId
    }


    /**
     * Setting the same string does nothing. A new string re-parses the ratio and requests a layout
     * so that onMeasure applies it.
     */
    var constraintsRatio: String
        get() = mConstraintsRatio
        set(value) {
            if (value == mConstraintsRatio) return
            setMConstraintsRatio(value)
            requestLayout()
        }

    @Deprecated("Android 已有监听 attach changed 的Listener， 无需自行实现")
    private var mAttachListener: AttachListener? = null

    @Deprecated("Android 已有监听 attach changed 的Listener， 无需自行实现")
    interface AttachListener {
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
    }

    @Deprecated("Android 已有监听 attach changed 的Listener， 无需自行实现")
    fun setAttachListener(listener: AttachListener) {
        mAttachListener = listener
    }

    private fun doEnableShadow(enable: Boolean) {
        if (enable && outlineProvider == ViewOutlineProvider.BOUNDS) {
            return
        }
        if (!enable && outlineProvider == null) {
            return
        }
        outlineProvider = if (enable) ViewOutlineProvider.BOUNDS else null
    }

    fun setOnFocusChangeListener(onFocusChangeListener: OnFocusChangeListener, intercept: Boolean) {
        setOnFocusChangeListener(onFocusChangeListener)
        mIntercept = intercept
    }

    // 测量前按宽高比例修改 MeasureSpec
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        val width = layoutParams.width
        val height = layoutParams.height

        // The ratio is used only for a valid "w:h" string and when exactly one layout dimension is
        // 0 (match constraint). That dimension is the one derived.
        if (mConstraintsRatio != DEFAULT_RATIO_CONSTRAINTS // 有效才设置
            && isAvailableConstraintsRatio(mConstraintsRatio)
            && (width != 0 || height != 0) // 不能两个都是0
            && (width == 0 || height == 0) // 至少有一个是0
        ) {
            // For example, ratio "16:9" (about 1.778) with a height spec size of 540 gives a width
            // spec of 960, keeping the width spec's original mode.
            if (width == 0) { // height = MATCH_PARENT/definite pixels
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(heightMeasureSpec) * (mConstraintsRatioF)).roundToInt(),
                    MeasureSpec.getMode(widthMeasureSpec)
                )
            } else if (height == 0) { // width = MATCH_PARENT/definite pixels
                // For example, ratio "16:9" with a width spec size of 960 gives a height spec of
                // round(960 / 1.778) = 540.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(widthMeasureSpec) / (mConstraintsRatioF)).roundToInt(),
                    MeasureSpec.getMode(heightMeasureSpec)
                )
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun stopBreath() {
        breathAnimator?.cancel()
    }

    /**
     * Draws the frame last and shifts each child after it forward by one. With four children and
     * the frame at index 0, the order is 1, 2, 3, 0.
     */
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        val focusFrameIndex = indexOfChild(focusFrameView)
        return when {
            i == childCount - 1 -> focusFrameIndex//Focus 最后渲染
            i >= focusFrameIndex -> i + 1
            else -> i
        }
    }

    /**
     * Forwards the aggregated visibility after the framework has updated its own state.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        mVisibilityListener?.invoke(isVisible)
    }

    fun setVisibilityListener(visibilityListener: (Boolean) -> Unit) {
        mVisibilityListener = visibilityListener
    }

    /**
     * Scales by density relative to 1.5. At density 2.0, the frame default of 54 becomes 72 and
     * the elevation of 12 becomes 16.
     */
    private fun toPx(value: Float, context: Context): Float {
        return (context.resources.displayMetrics.density / 1.5f) * value
    }

     private fun refreshState() {
    }


    /**
     * A value of -1 in either field means unset, which leaves the child's own visibility untouched
     * in onViewAdded.
     */
    class LayoutParams : ConstraintLayout.LayoutParams {
        // 获取焦点时的子 View 可见属性
        var focusedVisibility = -1
            set(value) {
                if (field != value) {
                    field = value
                }
            }
        // 失去焦点时的子 View 可见属性
        var unfocusedVisibility = -1
            set(value) {
                if (field != value) {
                    field = value
                }
            }

        constructor(source: ConstraintLayout.LayoutParams) : super(source)
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams) : super(source)

    }
    companion object {
        private const val TAG = "FocusableItemContainer"
        // 默认不进行比例约束
        const val DEFAULT_RATIO_CONSTRAINTS = "-1:-1"

        /**
         * True only when ':' splits the string into two integers that are both zero or more.
         * "16:9" passes, while "-1:-1", "16" and "a:9" fail.
         */
        fun isAvailableConstraintsRatio(ratioConstraints: String): Boolean {
            val wh = ratioConstraints.split(":")
            if (wh.size != 2) return false
            val width = wh[0].toIntOrNull() ?: -1
            val height = wh[1].toIntOrNull() ?: -1
            return width >= 0 && height >= 0
        }

        /**
         * Divides the first part by the second as floats, without the checks in
         * isAvailableConstraintsRatio. "16:9" gives about 1.778, and the default "-1:-1" gives
         * 1.0.
         */
        fun getConstraintsRatio(ratioConstraints: String): Float {
            val wh = ratioConstraints.split(":")
            return wh[0].toFloat() / wh[1].toFloat()
        }
    }

}
