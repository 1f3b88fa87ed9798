/*
 * Draws a border around an anchor view, or around the parent when no anchor is set, by laying
 * itself out larger than the anchor by four per-side widths with the given drawable as background.
 * Optional ripple and shimmer effects are set as the foreground, inset by the same widths so they
 * cover only the area inside the border. updateDrawable rebuilds that foreground on every flag,
 * colour or duration change and again on attach, because the ripple mask depends on the anchor's
 * visible rect.
 */
package com.xyz.base.tvwidget.focusable

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 用于实现焦点边框效果的控件，可实现涟漪、闪光效果
 * > 使用[enableRipple], [enableShimmer]启用，默认不启用
 *
 * 通常置于[FocusableItemContainer]中使用，可通过[setShimmerColor] [setShimmerDuration]设置闪光效果
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class FocusFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    //上左下右
    private var mTopHeight = 0
    private var mLeftWidth = 0
    private var mBottomHeight = 0
    private var mRightWidth = 0

    //锚点，当锚点为None时，使用父控件作为锚点
    private var mAnchorView = 0

    //是否支持涟漪
    private var mEnableRipple = false

    //闪光效果
    private var mEnableShimmer = false
    private var mShimmerColor = 0
    private var mShimmerDuration = 0

    init {
        // The large elevation keeps the frame above siblings with lower elevation, and a null
        // outline provider means it casts no shadow.
        elevation = 1920f
        outlineProvider = null
    }

    private fun setMAnchorView(value: Int) {
        // NO_ID is folded into ID_NULL so layout and anchorView check a single no-anchor value.
        mAnchorView = if (value == View.NO_ID) Resources.ID_NULL else value
    }


    /**
     * this is android's layout_anchor in constraintLayout
     */
    var anchor: Int
        get() = mAnchorView
        set(anchorViewId) {
            setMAnchorView(anchorViewId)

            // Both sizes are 0 and all four edges are tied to the anchor id, so the laid-out box
            // follows the anchor before layout() widens it.
            val params = FocusableItemContainer.LayoutParams(0, 0)
            params.startToStart = mAnchorView
            params.endToEnd = mAnchorView
            params.topToTop = mAnchorView
            params.bottomToBottom = mAnchorView

            layoutParams = params
        }

    fun setFocusFrame(drawable: Drawable?, leftWidth: Int, topHeight: Int, rightWidth: Int, bottomHeight: Int) {
        mLeftWidth = leftWidth
        mTopHeight = topHeight
        mRightWidth = rightWidth
        mBottomHeight = bottomHeight

        background = drawable
        requestLayout()
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        val group = parent as? ViewGroup
        // Example: with mLeftWidth 4 and l 10 the frame starts at 6; with no anchor and parent
        // paddingLeft 8 it starts at -2, so it also covers the parent's padding.
        if (mAnchorView != Resources.ID_NULL || group == null) super.layout(l - mLeftWidth, t - mTopHeight, r + mRightWidth, b + mBottomHeight)
        else super.layout(l - mLeftWidth - group.paddingLeft, t - mTopHeight - group.paddingTop, r + mRightWidth + group.paddingRight, b + mBottomHeight + group.paddingBottom)
    }

    fun enableRipple(enableInnerForeground: Boolean) {
        mEnableRipple = enableInnerForeground
        updateDrawable()
    }

    fun setShimmerColor(shimmerColor: Int) {
        mShimmerColor = shimmerColor
        updateDrawable()
    }

    fun setShimmerDuration(duration: Int) {
        mShimmerDuration = duration
        updateDrawable()
    }

    fun enableShimmer(enableInnerForeground: Boolean) {
        mEnableShimmer = enableInnerForeground
        updateDrawable()
    }

    private fun updateDrawable() {
        // View foreground is only available from API 23, so earlier levels get no effects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return

        // The mask limits the ripple to the anchor's visible area; with shimmer also on, a shimmer
        // layer shown only in the focused state is added on top.
        foreground = if (mEnableRipple) RippleDrawableEX(ColorStateList.valueOf(Color.parseColor("#1AFFFFFF")), null, createAnchorMask()).apply {
            if (mEnableShimmer) addLayer(StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), ShimmerDrawable(mShimmerColor).apply { setShimmerDuration(mShimmerDuration) })
            })
        }
        else if (mEnableShimmer) StateListDrawableEx().apply {
            addState(intArrayOf(android.R.attr.state_focused), ShimmerDrawable(mShimmerColor).apply { setShimmerDuration(mShimmerDuration) })
        }
        else null
    }

    private inner class RippleDrawableEX(color: ColorStateList, content: Drawable?, mask: Drawable?) : RippleDrawable(color, content, mask) {
        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            // Reads the outer widths on each call, so effects stay inside the border even after
            // setFocusFrame changes them.
            super.setBounds(left + mLeftWidth, top + mTopHeight, right - mRightWidth, bottom - mBottomHeight)
        }

        override fun addLayer(dr: Drawable?): Int {
            // Makes the ripple the callback of the added layer, so the layer's invalidations go
            // through the ripple.
            dr?.callback = this
            return super.addLayer(dr)
        }
    }

    private inner class StateListDrawableEx : StateListDrawable() {
        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(left + mLeftWidth, top + mTopHeight, right - mRightWidth, bottom - mBottomHeight)
        }
    }

    private val anchorView: View?
        get() = if (mAnchorView == Resources.ID_NULL) parent as? ViewGroup else (parent as? ViewGroup)?.findViewById(mAnchorView)

    private fun createAnchorMask(): Drawable {
        val drawable = ColorDrawable(Color.WHITE)

        val localVisibleRect = Rect() //rect所占锚点区域
        // Before attach there is no parent, so the rect, and with it the mask, stays empty.
        anchorView?.getLocalVisibleRect(localVisibleRect)

        drawable.bounds = localVisibleRect //与锚点相交的才显示ripple

        return drawable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Replays the stored flags to rebuild the foreground now that the parent and anchor can be
        // found.
        enableRipple(mEnableRipple)
        enableShimmer(mEnableShimmer)
    }
}
