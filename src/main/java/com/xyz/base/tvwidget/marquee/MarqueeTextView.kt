/*
 * A single-line text view that scrolls its text as a marquee only when the text does not fit. Each
 * layout records whether the first line overflows, and enableMarquee waits until that is known
 * before switching ellipsize between MARQUEE and END. While the marquee is started, isSelected
 * reports true, since a TextView marquee runs only when the view is selected or focused.
 */
package com.xyz.base.tvwidget.marquee

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xyz.base.tvwidget.R

class MarqueeTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var delayTime: Int = 1000
    private val mHandler = Handler(Looper.getMainLooper())

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView)
        // Single line is set before the attributes are applied, so the first-line measure in
        // onLayout covers the whole text.
        isSingleLine = true

        typedArray.apply {
            delayTime = getInteger(R.styleable.MarqueeTextView_delayMarquee, delayTime)
            // Before the first layout this only registers a listener, and the marquee decision is
            // made once layout has run.
            enableMarquee(getBoolean(R.styleable.MarqueeTextView_enableMarquee, false))
            recycle()
        }
    }

    override fun isSelected(): Boolean {
        // Reporting selected keeps the marquee running without focus.
        return mIsMarqueeStarted || super.isSelected()
    }

    private var mIsMarqueeStarted = false
    /**
     * Starts the marquee only when enable is true and the latest layout found overflow, otherwise
     * sets END. Later layouts update the overflow flag but do not call this again, so a text
     * change needs another call.
     */
    fun enableMarquee(enable: Boolean) {
        whileIsNeedToSetMarqueeNotNull {
            mIsMarqueeStarted = if (enable && it) {
                startMarquee()
                true
            } else {
                stopMarquee()
                false
            }
        }
    }

    private fun startMarquee() {
        mHandler.removeCallbacksAndMessages("marquee")
        ellipsize = TextUtils.TruncateAt.MARQUEE
    }

    private fun stopMarquee() {
        mHandler.removeCallbacksAndMessages("marquee")
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun setEllipsize(where: TextUtils.TruncateAt?) {
        // Skips calls that would set the same mode again.
        if (ellipsize != where) {
            super.setEllipsize(where)
        }
    }

    fun isMarquessEnable(): Boolean =
            ellipsize == TextUtils.TruncateAt.MARQUEE

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layout?.let {
            // Overflow means the first line is already ellipsized or wider than the content area:
            // width 300 with paddings 20 and 20 leaves 260, so a line width of 280 counts as
            // overflow.
            mIsNeedToSetMarquee = it.getEllipsisCount(0) > 0 || it.getLineWidth(0) > width - totalPaddingLeft - totalPaddingRight
        }
    }

    private var mIsNeedToSetMarquee: Boolean? = null

    // Runs the action once it is known whether the text overflows; waits for the next layout otherwise.
    private fun whileIsNeedToSetMarqueeNotNull(action: (Boolean) -> Unit) {
        // The listener removes itself before retrying, and if the flag is still null the retry
        // registers a new one.
        mIsNeedToSetMarquee?.apply { action.invoke(this) }
                ?: addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        view.removeOnLayoutChangeListener(this)
                        whileIsNeedToSetMarqueeNotNull(action)
                    }
                })
    }
}
