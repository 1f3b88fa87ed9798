/*
 * Counts down ten seconds on a button, showing its tag text plus the seconds left, and clicks it
 * at zero; each run reposts itself after one second.
 */
package com.xyz.module.support.upgrade

import android.widget.Button

class CountdownTask(
    private val button: Button,
    private val activity: TvUpgradePromptActivity
) : Runnable {
    private val totalSeconds = 10
    private var elapsed = 0

    override fun run() {
        button.text = "${button.tag}(${totalSeconds - elapsed})"

        if (elapsed >= totalSeconds) {
            button.callOnClick()
        } else {
            TvUpgradePromptActivity.getHandlerFor(activity).postDelayed(this, 1000)
            elapsed++
        }
    }
}
