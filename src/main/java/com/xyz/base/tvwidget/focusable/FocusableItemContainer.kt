/*
 * A ConstraintLayout that restyles itself whenever it gains or loses focus. On focus it shows a
 * focus-frame child, scales up, can start a looping "breath" scale and switches child visibility
 * from per-child layout params; losing focus undoes this. Focus changes pass through
 * onFocusChanged, which can delay a gain, then handleFocus, which ignores repeats via
 * mHandleState, then onGainFocus or onLostFocus. refreshState re-applies the visuals for the
 * current focus on attach, on detach and when a switch changes. ScaleConfig picks the scale from
 * the container width, and onMeasure can derive one side from a "w:h" ratio.
 */
package com.xyz.base.tvwidget.focusable

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import com.xyz.base.tvwidget.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

/**
 * 对于外部 具有焦点的ViewGroup
 * 可动画的ViewGroup 实现获取焦点时底层放大、出现FocusFrame等功能
 */
open class FocusableItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Deprecated callback; the container calls it from its own attach and detach overrides, before
     * clearing pending handler work.
     */
    @Deprecated("Android 已有监听 attach changed 的Listener， 无需自行实现")
    interface AttachListener {
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
    }

    /**
     * 聚焦缩放倍数
     */
    private var focusFrameScale: Float = 1.1F
    /**
     * Width-range scale table parsed from focusFrameScaleConfig; when it is null, handleConfig
     * falls back to focusFrameScale.
     */
    private var mScaleConfig: ScaleConfig? = null

    /**
     * 聚焦缩放时长
     */
    private var focusFrameScaleDuration = 300

    /**
     * 聚焦延迟
     */
    private var focusDelay: Long = 0L

    /**
     * 是否开启聚焦缩放动画
     */
    private var enableFocusAnimation = true

    /**
     * 是否开启FocusFrame显示
     */
    private var enableFocusFrame = true

    /**
     * 是否开启Shadow
     */
    private var enableShadow = false

    /**
     * 是否聚焦后有阴影
     */
    private var mEnableShadowWhenFocused = false

    /**
     * 是否开启呼吸动画
     */
    private var enableBreathAnimation = false

    /**
     * FocusFrame的图片 九宫格宽度
     */
    private var focusFrameLeftWidth: Int = 0
    private var focusFrameTopHeight: Int = 0
    private var focusFrameRightWidth: Int = 0
    private var focusFrameBottomHeight: Int = 0

    /**
     * Default shimmer color is white at about 30% alpha; the focusFrameShimmerColor attribute
     * overrides it.
     */
    private var focusFrameShimmerColor = ColorUtils.setAlphaComponent(Color.WHITE, (0.3 * 255).roundToInt())
    private var enableFocusFrameShimmer = false
    private var focusFrameShimmerDuration = 1000

    private val focusFrameView: FocusFrame

    /**
     * Main-looper handler used only to post a delayed focus gain; every focus change, attach and
     * detach clears it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Last focus state that handleFocus applied, used to skip a second call with the same state;
     * refreshState neither reads nor writes it.
     */
    private val mHandleState = AtomicBoolean(false)

    /**
     * Ratio string and its parsed w/h value; the default "-1:-1" parses to 1.0, but onMeasure
     * ignores the default anyway.
     */
    private var mConstraintsRatio = DEFAULT_RATIO_CONSTRAINTS
    private var mConstraintsRatioF: Float = 0F

    /**
     * Current scale animation, cancelled before each new gain or loss animation so the two never
     * run together.
     */
    private var mAnimator: ViewPropertyAnimator? = null // for focus change
    private var breathAnimator: Animator? = null // for 呼吸动画
    private val mInterpolator = OvershootInterpolator(3f)
    /**
     * Refers to the same OvershootInterpolator(3f) instance, so scaling back on focus loss
     * overshoots too.
     */
    private val mFastOutSlowInInterpolator = mInterpolator

    /**
     * Reads the styled attributes, builds the focus frame and applies the initial switches; the
     * attribute array is recycled only after the frame is configured.
     */
    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.FocusableItemContainer,
            defStyleAttr,
            0
        )

        enableFocusFrame = a.getBoolean(
            R.styleable.FocusableItemContainer_enableFocusFrame,
            enableFocusFrame
        )
        enableFocusAnimation = a.getBoolean(
            R.styleable.FocusableItemContainer_enableFocusAnimation,
            enableFocusAnimation
        )
        focusFrameScale =
            a.getFloat(R.styleable.FocusableItemContainer_focusFrameScale, focusFrameScale)

        // getConfig already catches parse errors and returns a default table, so this runCatching
        // only guards against other throws.
        mScaleConfig = runCatching {
            ScaleConfig.getConfig(
                a.getString(R.styleable.FocusableItemContainer_focusFrameScaleConfig),
                focusFrameScale
            )
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()

        focusFrameScaleDuration = a.getInteger(
            R.styleable.FocusableItemContainer_focusFrameScaleDuration,
            focusFrameScaleDuration
        )
        enableShadow = a.getBoolean(R.styleable.FocusableItemContainer_enableShadow, enableShadow)
        mEnableShadowWhenFocused = a.getBoolean(R.styleable.FocusableItemContainer_enableShadowWhenFocused, mEnableShadowWhenFocused)
        enableBreathAnimation = a.getBoolean(R.styleable.FocusableItemContainer_enableBreathAnimation, enableBreathAnimation)
        // Ripple defaults to on when the attribute is missing.
        val enableFocusFrameRipple =
            a.getBoolean(R.styleable.FocusableItemContainer_enableFocusFrameRipple, true)
        // A constraintsRatio value must be two numbers separated by ':', or getConstraintsRatio
        // throws here during construction.
        setMConstraintsRatio(
            a.getString(R.styleable.FocusableItemContainer_constraintsRatio)
                ?: DEFAULT_RATIO_CONSTRAINTS
        )
        // The shared frame edge size defaults to 54 through toPx, e.g. 54 px at density 1.5 and
        // 108 px at density 3.0.
        focusFrameLeftWidth = a.getDimension(
            R.styleable.FocusableItemContainer_focusFrameWidthAndHeight, 54F.toPx(
                context
            )
        ).roundToInt()
        // All four edges first take the shared size, and each per-side attribute below may
        // override one of them; e.g. shared 20 px with focusFrameLeftWidth 10 px gives left 10 and
        // the other sides 20.
        focusFrameTopHeight = focusFrameLeftWidth
        focusFrameRightWidth = focusFrameLeftWidth
        focusFrameBottomHeight = focusFrameLeftWidth
        focusFrameLeftWidth =
            a.getDimension(
                R.styleable.FocusableItemContainer_focusFrameLeftWidth,
                focusFrameLeftWidth.toFloat()
            ).roundToInt()
        focusFrameTopHeight =
            a.getDimension(R.styleable.FocusableItemContainer_focusFrameTopHeight, focusFrameTopHeight.toFloat()).roundToInt()
        focusFrameRightWidth =
            a.getDimension(R.styleable.FocusableItemContainer_focusFrameRightWidth, focusFrameRightWidth.toFloat()).roundToInt()
        focusFrameBottomHeight =
            a.getDimension(R.styleable.FocusableItemContainer_focusFrameBottomHeight, focusFrameBottomHeight.toFloat()).roundToInt()
        focusFrameShimmerColor = a.getColor(
            R.styleable.FocusableItemContainer_focusFrameShimmerColor,
            focusFrameShimmerColor
        )
        enableFocusFrameShimmer = a.getBoolean(
            R.styleable.FocusableItemContainer_enableFocusFrameShimmer,
            enableFocusFrameShimmer
        )
        focusFrameShimmerDuration = a.getInteger(
            R.styleable.FocusableItemContainer_focusFrameShimmerDuration,
            focusFrameShimmerDuration
        )
        // Delay is read as an integer in milliseconds and widened to Long.
        focusDelay = a.getInteger(R.styleable.FocusableItemContainer_focusDelay, focusDelay.toInt()).toLong()

        // The frame duplicates the container's drawable state, so its drawable can react to the
        // container's focused or pressed state.
        val focusFrame = FocusFrame(context)
        focusFrame.isDuplicateParentStateEnabled = true
        // Falls back to R.drawable.focus when no focusFrame drawable is set.
        val focusFrameDrawable = a.getDrawable(R.styleable.FocusableItemContainer_focusFrame)
            ?: ResourcesCompat.getDrawable(
                focusFrame.resources,
                R.drawable.focus,
                context.theme
            )
        // View.NO_ID when no anchor is set.
        val focusAnchorId = a.getResourceId(R.styleable.FocusableItemContainer_focusAnchor, View.NO_ID)

        // Fixed id so the frame child can be looked up by id.
        focusFrame.id = R.id.focusable_item_container_focus_frame_id
        focusFrame.setFocusFrame(
            focusFrameDrawable,
            focusFrameLeftWidth,
            focusFrameTopHeight,
            focusFrameRightWidth,
            focusFrameBottomHeight
        )
        focusFrame.anchor = focusAnchorId
        focusFrame.enableRipple(enableFocusFrameRipple)
        focusFrame.setShimmerColor(focusFrameShimmerColor)
        focusFrame.enableShimmer(enableFocusFrameShimmer)
        focusFrame.setShimmerDuration(focusFrameShimmerDuration)

        // The frame is inserted at index 0 and starts invisible; getChildDrawingOrder still draws
        // it last.
        addView(focusFrame, 0)
        focusFrame.visibility = View.INVISIBLE
        focusFrameView = focusFrame

        a.recycle()

        // Descendants get the first chance at focus; the container takes focus only if none of
        // them do.
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        isFocusable = true
        isFocusableInTouchMode = true
        // Lets children, such as the frame, draw outside the container's bounds.
        clipChildren = false
        clipToPadding = false

        // Each call runs refreshState; the view is not focused yet, so this takes the focus-lost
        // path and starts the scale-to-1 animation only on the main thread.
        enableFocusAnimation(enableFocusAnimation)
        enableFocusFrame(enableFocusFrame)
        enableShadow(enableShadow)

        // Base elevation of 12 scaled by toPx; the shadow itself depends on the outline set in
        // doEnableShadow.
        elevation = 12F.toPx(context)
        // Needed so the framework calls getChildDrawingOrder.
        isChildrenDrawingOrderEnabled = true
        accessibilityDelegate = null
    }

    /**
     * Keeps the ratio string and its parsed float in step; every write of the ratio goes through
     * here.
     */
    private fun setMConstraintsRatio(s: String) {
        mConstraintsRatio = s
        mConstraintsRatioF = getConstraintsRatio(mConstraintsRatio)
    }

    /**
     * Assigning an equal string does nothing; a new value re-parses and requests layout.
     */
    var constraintsRatio: String
        get() = mConstraintsRatio
        set(value) {
            if (value != mConstraintsRatio) {
                setMConstraintsRatio(value)
                requestLayout()
            }
        }

    /**
     * support layout params
     */
    override fun generateLayoutParams(attrs: AttributeSet?): ConstraintLayout.LayoutParams {
        // Wraps the base params in this class's LayoutParams; the visibility attributes are
        // strings "0", "1" and "2", mapped to VISIBLE, INVISIBLE and GONE; any other value keeps
        // -1, meaning leave as is.
        val params = LayoutParams(super.generateLayoutParams(attrs))
        val a = context.obtainStyledAttributes(attrs, R.styleable.FocusableItemContainer)
        params.focusedVisibility = when (a.getString(R.styleable.FocusableItemContainer_focusedVisibility)) {
            "0" -> View.VISIBLE
            "1" -> View.INVISIBLE
            "2" -> View.GONE
            else -> params.focusedVisibility
        }
        params.unfocusedVisibility = when (a.getString(R.styleable.FocusableItemContainer_unfocusedVisibility)) {
            "0" -> View.VISIBLE
            "1" -> View.INVISIBLE
            "2" -> View.GONE
            else -> params.unfocusedVisibility
        }
        a.recycle()
        return params
    }

    /**
     * 在添加完View时设置View的初始焦点状态
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        val params = child?.layoutParams
        if (child != null && params is LayoutParams) {
            // Sets the new child's visibility from the params for the current focus state; only
            // values above zero (INVISIBLE, GONE) are applied here, and anything else keeps the
            // child's visibility.
            child.visibility =
                if (isFocused && params.focusedVisibility > 0) {
                    params.focusedVisibility
                } else if (!isFocused) {
                    if (params.unfocusedVisibility > 0) params.unfocusedVisibility else child.visibility
                } else {
                    child.visibility
                }
        }
        // A child with zero elevation gets its index as its elevation, so later children stack
        // above earlier ones; e.g. the child at index 2 gets 2.
        if (child != null && child.elevation == 0F) {
            child.elevation = indexOfChild(child).toFloat()
        }
    }

    /**
     * Drops any pending delayed gain, re-applies the visuals for the current focus, then stops the
     * breath animation.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAttachListener?.onDetachedFromWindow()
        mHandler.removeCallbacksAndMessages(null)
        refreshState()
        stopBreath()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAttachListener?.onAttachedToWindow()
        // Clears pending work and re-applies the visuals; a focused view restarts the breath
        // through the gain animation's end callback.
        mHandler.removeCallbacksAndMessages(null)
        refreshState()
    }

    /**
     * 是否开启聚焦框涟漪
     */
    fun enableRipple(enableRipple: Boolean) {
        focusFrameView.enableRipple(enableRipple)
    }

    /**
     * 设置扫光
     */
    fun enableShimmer(enableShimmer: Boolean) {
        focusFrameView.enableShimmer(enableShimmer)
    }

    /**
     * 设置聚焦框的锚定 View
     */
    fun setFocusFrameAnchor(anchor: Int) {
        // Sets the anchor view id on the focus frame.
        focusFrameView.anchor = anchor
    }

    /**
     * 设置聚焦的 delay
     */
    fun setFocusDelay(delay: Long) {
        // Affects later gains only; a gain already posted keeps the delay it was posted with.
        this.focusDelay = delay
    }

    private var mAttachListener: AttachListener? = null
    @Deprecated("Android 已有监听 attach changed 的Listener， 无需自行实现")
    fun setAttachListener(attachListener: AttachListener) {
        mAttachListener = attachListener
    }

    /**
     * 是否开启聚焦缩放动画
     */
    fun enableFocusAnimation(enable: Boolean) {
        // Re-applies the visuals at once through refreshState, as the other switches below do.
        this.enableFocusAnimation = enable
        refreshState()
    }

    /**
     * 是否开启FocusFrame显示
     */
    fun enableFocusFrame(enable: Boolean) {
        this.enableFocusFrame = enable
        refreshState()
    }

    /**
     * 是否开启呼吸动画
     */
    fun enableBreathAnimation(enable: Boolean) {
        this.enableBreathAnimation = enable
        refreshState()
    }

    /**
     * 是否开启Shadow
     */
    fun enableShadow(enable: Boolean) {
        // Applies the outline first, then stores the flag that handleFocus reads on each later
        // focus change.
        doEnableShadow(enable)
        this.enableShadow = enable
    }

    /**
     * The elevation shadow is shown by giving the view a BOUNDS outline and removed by setting a
     * null outline; the early returns skip reassigning an unchanged provider.
     */
    private fun doEnableShadow(enable: Boolean) {
        this.apply {
            if (enable && this.outlineProvider == ViewOutlineProvider.BOUNDS) {
                return@apply
            }
            if (!enable && this.outlineProvider == null) {
                return@apply
            }
            outlineProvider = if (enable) {
                ViewOutlineProvider.BOUNDS
            } else {
                null
            }
        }
    }

    /**
     * Re-runs only the gain or loss visuals; it does not touch mHandleState, child visibilities or
     * the shadow, and does nothing while intercepting.
     */
    private fun refreshState() {
        if (mIntercept) return
        if (isFocused) {
            onGainFocus()
        } else {
            onLostFocus()
        }
    }

    private var mIntercept = false
    /**
     * With intercept set to true, onFocusChanged and refreshState skip all built-in focus
     * handling, leaving it to the given listener.
     */
    fun setOnFocusChangeListener(
        onFocusChangeListener: OnFocusChangeListener,
        intercept: Boolean
    ) {
        setOnFocusChangeListener(onFocusChangeListener)
        mIntercept = intercept
    }

    /**
     * Clears a pending delayed gain first, so a loss that arrives before the delay ends cancels
     * it; e.g. with a 200 ms delay, gain at 0 ms and loss at 100 ms, the gain never runs and
     * handleFocus(false) returns early because the state is already false.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (mIntercept) return
        mHandler.removeCallbacksAndMessages(null)
        if (focusDelay <= 0L) {
            handleFocus(gainFocus)
            return
        }
        if (gainFocus) {
            mHandler.postDelayed({
                handleFocus(true)
            }, focusDelay)
        } else {
            handleFocus(false)
        }
    }

    private fun handleFocus(gainFocus: Boolean) {
        Log.v(TAG, "$this handle focus >>> $gainFocus, ${mHandleState.get()}")
        // getAndSet returns the previous state, so a repeat of the same state is ignored.
        if (mHandleState.getAndSet(gainFocus) == gainFocus) {
            Log.w(TAG, "same focus state")
            return
        }
        // enableShadow 为总开关
        // mEnableShadowWhenFocused 才是聚焦后是否出现阴影
        doEnableShadow(this.enableShadow && (!gainFocus || mEnableShadowWhenFocused))

        if (gainFocus) {
            onGainFocus()
        } else {
            onLostFocus()
        }
        // Only real visibility constants are applied, so params left at -1 keep the child's
        // current visibility.
        val configVisibility = listOf(
            View.VISIBLE,
            View.INVISIBLE,
            View.GONE
        )
        val start = System.currentTimeMillis()
        children.toList().filter { it.layoutParams is LayoutParams }.forEach {
            val params = it.layoutParams as LayoutParams
            if (gainFocus && configVisibility.contains(params.focusedVisibility)) {
                it.visibility = params.focusedVisibility
            } else if (!gainFocus && configVisibility.contains(params.unfocusedVisibility)) {
                it.visibility = params.unfocusedVisibility
            }
        }
        val end = System.currentTimeMillis()
        // Redraws, since child visibility and the frame may have changed.
        invalidate()
    }

    /**
     * Hides the frame and animates the scale back to 1 over 300 ms; any failure is printed rather
     * than thrown.
     */
    private fun onLostFocus() {
        runCatching {
            stopBreath()

            focusFrameView.visibility = View.INVISIBLE

            mAnimator?.cancel()
            mAnimator = animate()
                .scaleX(1F)
                .scaleY(1F)
                .setInterpolator(mFastOutSlowInInterpolator)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        stopBreath()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                .setDuration(300)
                .safelyStart()
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Shows or hides the frame per enableFocusFrame, then scales. With animation off and the scale
     * already at 1, no animation runs, so the breath animation does not start.
     */
    private fun onGainFocus() {
        runCatching {
            showAndUpdateFocusFrame()

            mAnimator?.cancel()
            Log.i(TAG, "cancel animator: $mAnimator")
            Log.i(TAG, "enableFocusAnimation: $enableFocusAnimation")

            if (enableFocusAnimation) {
                // E.g. with table "[0,1080):1.05;[1080,10000]:1.1", width 500 gives 1.05, width
                // 1200 gives 1.1 and width 20000 gives focusFrameScale.
                val handleConfig =
                    ScaleConfig.handleConfig(width, mScaleConfig, focusFrameScale)
                Log.i(TAG, "scale $handleConfig")
                mAnimator = animate()
                    .scaleX(handleConfig)
                    .scaleY(handleConfig)
                    .setDuration(focusFrameScaleDuration.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            stopBreath()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The breath animation starts only after the focus scale finishes; a
                            // cancel stops it instead.
                            startBreath()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            stopBreath()
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                    .setInterpolator(mInterpolator)
                    .safelyStart()
            } else if (scaleX != 1F || scaleY != 1F) {
                // With animation off, a leftover scale is returned to 1 before breathing.
                mAnimator = animate()
                    .scaleX(1F)
                    .scaleY(1F)
                    .setDuration(300)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            stopBreath()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            startBreath()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            stopBreath()
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                    .setInterpolator(mInterpolator)
                    .safelyStart()
            }
        }.onFailure {
            it.printStackTrace()
        }

    }

    private fun startBreath() {
        // A detached view does not breathe; attaching again refreshes the state and restarts it.
        if (!enableBreathAnimation || !isAttachedToWindow) return
        // Cancels the previous breath animation before a new one replaces it.
        breathAnimator?.cancel()
        // The breath swings from the current scale to 0.05 above it, e.g. 1.1 to 1.15, repeating
        // forever.
        val scaleX = ObjectAnimator.ofFloat(
            this,
            "scaleX",
            scaleX,
            scaleX + 0.05f
        ).apply {
            repeatCount = ValueAnimator.INFINITE
        }
        val scaleY = ObjectAnimator.ofFloat(
            this,
            "scaleY",
            scaleY,
            scaleY + 0.05f
        ).apply {
            repeatCount = ValueAnimator.INFINITE
        }
        val animator = AnimatorSet()
        animator.playTogether(scaleX, scaleY)
        // The set's duration of 4000 ms is applied to both child animators, and they begin 10000
        // ms after start.
        animator.duration = 4000
        animator.interpolator = BreathInterpolator()
        animator.startDelay = 10000
        breathAnimator = animator.safelyStart()
    }

    /**
     * The ratio applies only when it is not the default, both parts are non-negative integers, and
     * exactly one of the layout width or height is 0; the other side's measure size is then scaled
     * and the original mode kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layoutWidth = layoutParams.width
        val layoutHeight = layoutParams.height
        if (mConstraintsRatio != DEFAULT_RATIO_CONSTRAINTS && isAvailableConstraintsRatio(mConstraintsRatio)
            && !(layoutWidth == 0 && layoutHeight == 0) && (layoutWidth == 0 || layoutHeight == 0)) {
            var widthMeasureSpec = widthMeasureSpec
            var heightMeasureSpec = heightMeasureSpec
            if (layoutWidth == 0) {
                // E.g. ratio "16:9" with a height size of 180 gives width 180 × 16/9 = 320.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(heightMeasureSpec) * mConstraintsRatioF).roundToInt(),
                    MeasureSpec.getMode(widthMeasureSpec)
                )
            } else if (layoutHeight == 0) {
                // E.g. ratio "16:9" with a width size of 320 gives height 320 / (16/9) = 180.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(widthMeasureSpec) / mConstraintsRatioF).roundToInt(),
                    MeasureSpec.getMode(heightMeasureSpec)
                )
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Cancels the breath animation and leaves the scale at its value at that moment.
     */
    private fun stopBreath() {
        breathAnimator?.cancel()
    }

    private fun showAndUpdateFocusFrame() {
        if (enableFocusFrame) {
            focusFrameView.visibility = View.VISIBLE
        } else {
            focusFrameView.visibility = View.INVISIBLE
        }
    }

    /**
     * Maps a drawing position to a child index. The last position draws the frame, and each
     * position from the frame's index on draws the child one index higher; positions before the
     * frame's index are unchanged.
     */
    override fun getChildDrawingOrder(childCount: Int, index: Int): Int {
        // E.g. with 4 children and the frame at index 0, positions 0, 1, 2 draw children 1, 2, 3
        // and position 3 draws the frame.
        val focusFrameIndex = indexOfChild(focusFrameView)
        return when {
            index == childCount - 1 -> focusFrameIndex
            index >= focusFrameIndex -> index + 1
            else -> index
        }
    }

    /**
     * Single listener for aggregated visibility; each set replaces the previous one.
     */
    private var mVisibilityListener: ((Boolean) -> Unit)? =  null

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        mVisibilityListener?.invoke(isVisible)
    }

    fun setVisibilityListener(l: (Boolean) -> Unit) {
        mVisibilityListener = l
    }

    /**
     * Scales by density / 1.5, so a value equals pixels at density 1.5; e.g. 54 at density 2.0
     * gives 72.
     */
    private fun Float.toPx(context: Context): Float {
        return this * (context.resources.displayMetrics.density / 1.5F)
    }

    /**
     * 按宽度区间配置 FocusableItemContainer 的聚焦缩放倍数
     */
    class ScaleConfig(
        val config: MutableMap<IntRange, Float>
    ) {
        /**
         * Parses and looks up width-to-scale tables.
         */
        companion object {
            /**
             * configStr : [0,1080):1.05;[1080,10000]:1.1
             */
            fun getConfig(configStr: String?, defaultScale: Float): ScaleConfig {
                // Entries are split on ';' and then on ':', and entries with fewer than 2 parts
                // are dropped. "[a,b]" gives a..b, "[a,b)" gives a until b, and ranges opening
                // with '(' or without brackets give 0..0. A repeated range keeps its last value.
                // E.g. "[0,1080):1.05;[1080,10000]:1.1" gives 0..1079 → 1.05 and 1080..10000 →
                // 1.1.
                return try {
                    if (configStr != null) {
                        val configList = configStr.split(";")
                        val nestedConfig = configList.map {
                            it.split(":")
                        }.filter {
                            it.size >= 2
                        }
                        ScaleConfig(
                            nestedConfig.associate {
                                val range = when {
                                    it.first().contains("[") && it.first().contains("]") -> {
                                        val rangeStr = getRangeList(it.first(), "[", "]")
                                        IntRange(rangeStr[0], rangeStr[1])  //[0, 200]
                                    }
                                    it.first().contains("(") && it.first().contains(")") -> {
                                        IntRange(0, 0) //(0, 200)
                                    }
                                    it.first().contains("[") && it.first().contains(")") -> {
                                        val rangeStr = getRangeList(it.first(), "[", ")")
                                        rangeStr[0] until rangeStr[1] //[0, 200)
                                    }
                                    it.first().contains("(") && it.first().contains("]") -> {
                                        IntRange(0, 0) //(0, 200]
                                    }
                                    else -> {
                                        IntRange(0, 0)
                                    }
                                }
                                // A non-numeric scale throws here, and the catch below replaces
                                // the whole table with the default.
                                val value = (it[1].toFloat())

                                range to value
                            }.toMutableMap()
                        )
                    } else {
                        // Without a config string, a single range 0..10000 maps to defaultScale.
                        ScaleConfig(mutableMapOf(IntRange(0, 10000) to defaultScale))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ScaleConfig(mutableMapOf(IntRange(0, 10000) to defaultScale))
                }
            }

            /**
             * Removes the bracket characters and splits on ',', so spaces make toInt throw and a
             * single number makes rangeStr[1] throw; both fall back to the default table.
             */
            private fun getRangeList(string: String, left: String, right: String): List<Int> {
                return string
                    .replace(left, "")
                    .replace(right, "")
                    .split(",")
                    .map { it.toInt() }
            }

            /**
             * Takes the first range containing the width, in the order the entries were listed,
             * and otherwise uses defaultScale; the width is the laid-out width, which setting the
             * scale does not change.
             */
            fun handleConfig(
                width: Int,
                config: ScaleConfig?,
                defaultScale: Float
            ): Float {
                if (config != null) {
                    val toList = config.config.toList()
                    val contains = toList.firstOrNull {
                        it.first.contains(width)
                    }
                    return contains?.second ?: defaultScale
                } else {
                    return defaultScale
                }
            }
        }
    }

    /**
     * Container layout params carrying per-child visibility for focused and unfocused states; -1
     * means unset.
     */
    class LayoutParams : ConstraintLayout.LayoutParams {

        var focusedVisibility = -1

        var unfocusedVisibility = -1

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        constructor(p: ViewGroup.LayoutParams?) : super(p)

        constructor(source: ConstraintLayout.LayoutParams) : super(source)

        constructor(width: Int, height: Int) : super(width, height)
    }

    /**
     * Starts the animator only on the main thread; otherwise it is returned unstarted, and callers
     * still store it.
     */
    private fun <T : Animator> T.safelyStart(): T {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start()
        }
        return this
    }

    /**
     * start() here only begins the animation at once; a ViewPropertyAnimator also starts on its
     * own once its properties are set.
     */
    private fun ViewPropertyAnimator.safelyStart(): ViewPropertyAnimator {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start()
        }
        return this
    }

    companion object {
        private val TAG = "FocusableItemContainer"

        /**
         * 默认的宽高比 看成 1:1
         */
        const val DEFAULT_RATIO_CONSTRAINTS = "-1:-1"

        /**
         * Both parts must parse as non-negative integers; "16:9" passes, while "1.5:1" and the
         * default "-1:-1" fail.
         */
        fun isAvailableConstraintsRatio(ratioConstraints: String): Boolean {
            val split = ratioConstraints.split(":")
            if (split.size != 2) return false
            val w = split[0].toIntOrNull() ?: -1
            val h = split[1].toIntOrNull() ?: -1
            return w >= 0 && h >= 0
        }

        /**
         * Returns width divided by height as a float, e.g. "16:9" gives about 1.778; input without
         * ':' or with non-numeric parts throws.
         */
        fun getConstraintsRatio(ratioConstraints: String): Float {
            val split = ratioConstraints.split(":")
            val w = split[0].toFloat()
            val h = split[1].toFloat()
            return w / h
        }
    }
}
