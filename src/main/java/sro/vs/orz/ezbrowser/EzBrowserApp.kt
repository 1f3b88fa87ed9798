package sro.vs.orz.ezbrowser

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.xyz.base.app.yesapi.httpsdns.CompositeDns
import com.xyz.base.utils.Logger
import com.xyz.base.utils.diskcache.EzCache
import com.xyz.module.support.upgrade.UpgradeModule

open class EzBrowserApp : Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so logging is set before onCreate and any setup that logs.
        Logger.configure(false)
    }

    override fun onCreate() {
        super.onCreate()
        // AppSetup runs before the cache and DNS helpers are bound to the application.
        AppSetup.init()
        EzCache.init(this)
        CompositeDns.with(this)
        // The SDK's upgrade screens fill their extras and are routed through ARouter.
        ARouter.init(this)
        // Binds the upgrade download service, with the module as its connection.
        UpgradeModule.init(this)
    }
}
