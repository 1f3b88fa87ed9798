/*
 * Application entry point that wires process-wide services in onCreate and watches activity
 * lifecycles. initOkhttpClient runs early in onCreate, ahead of the reporter and upgrade setup.
 * Two counters detect foreground and background. Ten minutes after the app goes to background, a
 * URL replacement list is fetched and saved in OrzPreference, and returning sooner cancels that
 * fetch. PageCache is cleared once no activity remains.
 */
package sro.vs.orz.ezbrowser

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.xyz.base.app.DefaultActivityLifecycleCallbacks
import com.xyz.base.app.rx.io2Main
import com.xyz.base.reporter.action.ReporterManager
import com.xyz.base.reporter.base.Configuration
import com.xyz.base.reporter.command.UploadStrategy
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.svc.SvcSecInstance
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.diskcache.EzCache
import com.xyz.module.upgrade.UpgradeManager
import com.xyz.module.upgrade.UpgradeReporterListener

import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

import okhttp3.OkHttpClient

class OrzApp : Application() {

    /**
     * Runs at construction, before attachBaseContext and onCreate, so DeviceUtil.impl is set
     * before getMac is called.
     */
    init {
        DeviceUtil.impl = GPDeviceUtilImpl()
        Logger.getLogger(OkHttpClient::class.java.name).level = Level.FINE
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        L.enable = false
    }

    override fun onCreate() {
        super.onCreate()
        SvcSecInstance.mac = DeviceUtil.getMac()
        val context = this@OrzApp
        EzCache.init(context)
        initOkhttpClient(context)
        initReporter(context)
        initUpgrade()
        startService()
        registerActivityLifecycleCallbacks(object : DefaultActivityLifecycleCallbacks() {

            // Activities created but not yet destroyed, while mStarted counts those started but
            // not stopped.
            private var mCreated = 0
            private var mStarted = 0
            private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                mCreated++
            }

            // Only the step from 0 to 1 counts as foreground. When A opens B, B starts (2) before
            // A stops (1), so the count never reaches 0 and no background event fires.
            override fun onActivityStarted(activity: Activity) {
                mStarted++
                if (mStarted == 1) onAppForeground()
            }

            override fun onActivityStopped(activity: Activity) {
                mStarted--
                if (mStarted == 0) onAppBackground()
            }

            override fun onActivityDestroyed(activity: Activity) {
                mCreated--
                if (mCreated == 0) PageCache.clear()
            }

            private fun onAppForeground() {
                L.d("onAppForeground")
                // Cancels a pending updateUrlList if the app returns within ten minutes. Each
                // background follows a foreground, so at most one is queued.
                mHandler.removeCallbacksAndMessages(null)
            }

            private fun onAppBackground() {
                L.d("onAppBackground")
                mHandler.postDelayed({ updateUrlList() }, TimeUnit.MINUTES.toMillis(10))
            }
        })
    }

    private fun initUpgrade() {
        UpgradeManager.init(this)

        UpgradeManager.startPeriodicUpgrade(this, UpgradeReporterListener(this, UpgradeReporterListener.Type.AUTO))
    }

    private fun initReporter(context: Context) {
        // Reporter setup failures are caught so they do not abort onCreate.
        try {
            Configuration.Builder(context)
                    .setHeardBeatTime(5)
                    .setPeriodTime(5)
                    .setUploadStrategy(UploadStrategy.LAUNCH_PERIOD_BATCH)
                    .setBatchValue(1000) // 1000条限制
                    .setAppType(ReporterManager.AppType.VOD)
                    .build().let {
                        ReporterManager.init(it)
                        ReporterManager.monitor()
                    }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startService() {
    }

    /**
     * Created on the first successful update.
     */
    private val mOrzPreference by lazy { OrzPreference(this@OrzApp) }

    private fun updateUrlList() {
        L.d("updateUrlList start")

        ServiceProvider.getProductService().orzUrlReplacement
                .io2Main()
                .subscribe({ data ->
                    L.d("updateUrlList success >>> $data")

                    // Entries with a null url or replace are dropped, and null replacements are
                    // removed. A repeated url keeps its last entry, e.g. a→[x,null], a→[y], b→null
                    // gives {a=[y]}.
                    data.data.result.filter { it.url != null && it.replace != null }
                            .associateBy({ it.url!! }, { it.replace!!.filterNotNull() }).let {
                                mOrzPreference.setUrlReplacement(it)
                            }

                }, { e ->
                    L.d("updateUrlList fail >>> $e")
                })
    }
}
