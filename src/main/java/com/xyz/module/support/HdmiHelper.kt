/*
 * Tracks whether an HDMI output is connected and tells listeners when that changes. At init the
 * singleton picks one Impl by device brand: Xiaomi-branded devices get a fixed connected state,
 * others follow the HDMI plug broadcast. Impl owns the state and passes each real change to the
 * registered listeners and one optional callback. Without an Impl, before init or after deInit,
 * the listener and callback calls do nothing and hdmiState reads false.
 */
package com.xyz.module.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaRouter
import android.os.Build
import com.xyz.base.utils.L

object HdmiHelper {
    private var inited: Boolean = false
    private var mImpl: Impl? = null

    /**
     * An Impl whose state has not been reported yet reads true here, because Impl.hdmiState counts
     * unknown as connected.
     */
    val hdmiState: Boolean
        get() = mImpl?.hdmiState == true

    /**
     * Replaces the single callback held by the current Impl rather than adding one, and null
     * clears it. A fresh Impl made by init starts without it, so set it after init.
     */
    fun onHdmiStateChanged(onHdmiStateChanged: ((state: Boolean) -> Unit)? = null) {
        mImpl?.onStateChanged(onHdmiStateChanged)
    }

    fun addOnHdmiStateChangedListener(onHdmiStateChanged: OnHdmiStateChangedListener) {
        mImpl?.addOnHdmiStateChangedListener(onHdmiStateChanged)
    }

    fun removeOnHdmiStateChangedListener(onHdmiStateChanged: OnHdmiStateChangedListener) {
        mImpl?.removeOnHdmiStateChangedListener(onHdmiStateChanged)
    }

    /**
     * The inited guard keeps the first Impl on repeated calls. The brand match ignores case, so
     * "Xiaomi" matches. If building the Impl throws, for example when receiver registration fails,
     * the error is printed and inited stays false, so a later call can retry.
     */
    fun init(context: Context) {
        try {
            if (!inited) {
                mImpl?.release(context)
                val isXiaomi = Build.BRAND.equals("xiaomi", true)
                val impl = if (isXiaomi) ImplAlwaysTrue(context) else ImplBroadcast(context)
                L.i("Use impl >>> $impl")
                mImpl = impl
                inited = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Listeners and the callback live in the released Impl, so they are lost here and must be
     * registered again after the next init.
     */
    fun deInit(context: Context) {
        try {
            if (inited) {
                mImpl?.release(context)
                // Already released; drop it so a later init does not release it twice
                mImpl = null
                inited = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private abstract class Impl(context: Context) {
        private val listeners: MutableList<OnHdmiStateChangedListener> by lazy {
            ArrayList<OnHdmiStateChangedListener>()
        }

        protected var onHdmiStateChanged: ((state: Boolean) -> Unit)? = null

        /**
         * Null and unchanged values are ignored, so only real transitions notify. For example, a
         * plug broadcast of true while state is already true reaches nobody. Listeners run before
         * the field is stored, so reading hdmiState inside a listener still gives the old value.
         */
        protected var state: Boolean? = null
            set(value) {
                if (field == value || value == null) return
                L.i("Hdmi state changed >>> $value")
                listeners.forEach {
                    it.onHdmiStateChanged(value)
                }
                onHdmiStateChanged?.invoke(value)
                field = value
            }

        /**
         * Only an explicit false reads as disconnected; null, meaning nothing reported yet, reads
         * as connected.
         */
        val hdmiState: Boolean
            get() = state != false

        fun onStateChanged(onStateChanged: ((state: Boolean) -> Unit)?) {
            this.onHdmiStateChanged = onStateChanged
        }

        fun addOnHdmiStateChangedListener(onHdmiStateChanged: OnHdmiStateChangedListener) {
            // A listener already present by equals is not added again, so it is notified once per
            // change.
            if (!listeners.contains(onHdmiStateChanged)) {
                listeners.add(onHdmiStateChanged)
            }
        }

        fun removeOnHdmiStateChangedListener(onHdmiStateChanged: OnHdmiStateChangedListener) {
            listeners.remove(onHdmiStateChanged)
        }

        abstract fun release(context: Context)
    }

    private class ImplByMediaRouter(context: Context) : Impl(context) {

        private val cb = object : MediaRouter.Callback() {
            override fun onRouteSelected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
                L.i("onRouteSelected >>> $type, $info")
            }

            override fun onRouteUnselected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
                L.i("onRouteUnselected >>> $type, $info")
            }

            override fun onRouteAdded(router: MediaRouter, info: MediaRouter.RouteInfo) {
                L.i("onRouteAdded >>> $info")
            }

            override fun onRouteRemoved(router: MediaRouter, info: MediaRouter.RouteInfo) {
                L.i("onRouteRemoved >>> $info")
            }

            override fun onRouteChanged(router: MediaRouter?, info: MediaRouter.RouteInfo) {
                L.i("onRouteChanged >>> $info")
                // Connected only when the selected live-video route is named exactly "HDMI". A
                // null router yields null, which compares unequal and sets false.
                state = router?.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO)?.name == "HDMI"
            }

            override fun onRouteGrouped(router: MediaRouter, info: MediaRouter.RouteInfo, group: MediaRouter.RouteGroup, index: Int) {
                L.i("onRouteGrouped >>> $info")
            }

            override fun onRouteUngrouped(router: MediaRouter, info: MediaRouter.RouteInfo, group: MediaRouter.RouteGroup) {
                L.i("onRouteUngrouped >>> $info")
            }

            override fun onRouteVolumeChanged(router: MediaRouter, info: MediaRouter.RouteInfo) {
                L.i("onRouteVolumeChanged >>> $info")
            }
        }

        init {
            val router = context.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
            val selectedRoute = router.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO)
            L.i("Selected route >>> $selectedRoute")
            state = selectedRoute.name == "HDMI"
            router.addCallback(0, cb)
        }

        override fun release(context: Context) {
            (context.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter).removeCallback(cb)
        }

    }

    private class ImplBroadcast(context: Context) : Impl(context) {
        companion object {
            private const val HDMI_PLUGGED_ACTION = "android.intent.action.HDMI_PLUGGED"
        }

        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (HDMI_PLUGGED_ACTION == intent.action) {
                    // A broadcast without a "state" extra counts as unplugged.
                    state = intent.getBooleanExtra("state", false)
                }
            }
        }

        init {
            // Registering in the constructor means creating this Impl starts listening. Receivers
            // registered without a handler run on the main thread, so state changes and listeners
            // run there too.
            context.registerReceiver(receiver, IntentFilter(HDMI_PLUGGED_ACTION))
        }

        override fun release(context: Context) {
            context.unregisterReceiver(receiver)
        }

    }

    private class ImplAlwaysTrue(context: Context) : Impl(context) {
        init {
            // Set in the constructor, before any listener or callback can be attached, so this
            // value is never delivered to them; it only makes hdmiState read true.
            state = true
        }

        override fun release(context: Context) {

        }

    }

    interface OnHdmiStateChangedListener {
        fun onHdmiStateChanged(state: Boolean)
    }
}
