/*
 * Merges the given event listeners into one: each is added to a Dispatcher once, at construction,
 * and every event is handed to that dispatcher's delegate.
 */
package com.xyz.download.support

import android.os.Bundle
import com.xyz.base.utils.Dispatcher
import com.xyz.download.api.EventListener

class CompositeDownloadEventListener(vararg eventListener: EventListener) : EventListener {

    private val mDispatcher = object : Dispatcher<EventListener>("") {}.also {
        eventListener.forEach { l ->
            it.add(l)
        }
    }

    override fun onEvent(bundle: Bundle) {
        mDispatcher.delegateImpl().onEvent(bundle)
    }

}
