package sro.vs.orz.ezbrowser

import com.xyz.base.app.APP
import com.xyz.base.service.ServiceProvider

/**
 * The set-up that runs first when the app starts: the services the screens call. The application
 * is the one AppInitialContentProvider, created before the application's onCreate, hands on.
 */
object AppSetup {
    fun init() {
        // The !! throws if APP.INSTANCE is still null, that is, if this runs before the
        // application is handed on.
        ServiceProvider.init(APP.INSTANCE!!)
    }
}
