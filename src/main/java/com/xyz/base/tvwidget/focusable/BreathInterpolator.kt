/*
 * Maps animation progress to a breathing pulse: a sine rise from 0 to 1 over the first third, then
 * a slower squared-sine fall back to 0.
 */
package com.xyz.base.tvwidget.focusable

import android.animation.TimeInterpolator
import kotlin.math.pow
import kotlin.math.sin

class BreathInterpolator : TimeInterpolator {
    override fun getInterpolation(input: Float): Float {
        val pi = 3.1416f
        // share of the cycle spent rising
        val riseRatio = 0.33333334f
        val t = 6 * input
        // Equals riseRatio*6 = 2, so t in [0,2) rises, [2,6) falls, and input outside [0,1) gives
        // 0.
        val riseEnd = (1 - (1 - riseRatio)) * 6
        val riseLength = 6 * riseRatio

        return when {
            t >= 0 && t < riseEnd -> (sin((pi / riseLength * (t - riseLength / 2)).toDouble()) * 0.5 + 0.5).toFloat()
            t >= riseEnd && t < 6 -> (sin((pi / ((1 - riseRatio) * 6) * (t - (3 - riseRatio) * 6 / 2)).toDouble()) * 0.5 + 0.5).pow(2).toFloat()
            else -> 0f
        }
    }

}
