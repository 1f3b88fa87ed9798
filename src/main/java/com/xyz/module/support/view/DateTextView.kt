/*
 * Formats the current time with a SimpleDateFormat built once from the view's attributes and shows
 * it as the text. The text is set once during construction and then about once a second while the
 * view is attached. Attaching posts a runnable that reposts itself on the view's handler, and
 * detaching removes it.
 */
package com.xyz.module.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.xyz.module.support.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Text view that shows the current time in the format given by the `dateFormat` attribute.
 */
class DateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var dateFormat: SimpleDateFormat
    private var updateInterval: Long

    init {
        // The TypedArray has to be recycled after both attributes are read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.DateTextView)
        dateFormat =
            SimpleDateFormat(a.getString(R.styleable.DateTextView_dateFormat) ?: DEFAULT_DATE_FORMAT)
        updateInterval = a.getInt(R.styleable.DateTextView_updateInterval, 60000).toLong()
        a.recycle()
        // Sets the text at once, so a time shows before attachment starts the loop.
        update()
    }

    private val runnable = object : Runnable {
        override fun run() {
            update()
            // Reposting itself keeps the refresh going until removeCallbacks cancels it.
            handler.postDelayed(this, 1000)
        }
    }

    private fun start() {
        handler.post(runnable)
    }

    private fun stop() {
        handler.removeCallbacks(runnable)
    }

    private fun update() {
        this.text = dateFormat.format(Date(System.currentTimeMillis()))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels this view's pending refresh so the loop does not keep running after detach.
        stop()
    }

    companion object {
        /**
         * Used when the attribute is missing: 12-hour hours and minutes with no AM/PM marker.
         */
        private const val DEFAULT_DATE_FORMAT = "hh:mm"
    }
}
