package com.xyz.download.api

import android.os.Bundle

/**
 * Receives a download's events as bundles (the keys [DownloadListener] reads).
 */
fun interface EventListener {
    fun onEvent(bundle: Bundle)
}

/** The bundle one event is written into. */
class Event(val bundle: Bundle = Bundle())

/** Writes one event with [block] and hands it to this listener. */
fun EventListener.onEvent(block: Event.() -> Unit) {
    onEvent(Event().apply(block).bundle)
}
