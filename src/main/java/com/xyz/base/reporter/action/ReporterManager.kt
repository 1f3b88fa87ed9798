/*
 * Stores tracked app events in a Room database and sends them to the reporter service, and also
 * runs periodic heartbeat and channel requests. init must run first: it fills the lateinit fields,
 * builds the database and sets the time cursors. monitor then subscribes to real-time rows and
 * sets up the upload trigger chosen by the configured strategy (app launch, a timed service, a
 * repeating timer or a batch count). Every trigger ends in uploadDataToServer, which loads rows by
 * time window or by count, uploads them, deletes them on success and may move lastUPTime.
 * startHB/startPQ open interval streams that call hbRequest, and endHB/endPQ send the window's
 * collected data through errorTimeCallBack before stopping the stream.
 */
package com.xyz.base.reporter.action

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.room.Room
import com.xyz.base.app.rx.RxHelper
import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.reporter.base.Configuration
import com.xyz.base.reporter.command.Constants
import com.xyz.base.reporter.command.UploadStrategy
import com.xyz.base.reporter.data.EventInfoModel
import com.xyz.base.reporter.data.HBCallBackEntity
import com.xyz.base.reporter.data.event.EventInfoEntity
import com.xyz.base.reporter.db.AppDatabase
import com.xyz.base.reporter.listener.BatchDataChangeListener
import com.xyz.base.reporter.listener.SwitchEventObserver
import com.xyz.base.reporter.model.SwitchEvent
import com.xyz.base.reporter.service.TimedService
import com.xyz.base.reporter.utils.NetUtils
import com.xyz.base.reporter.utils.TimeUtils
import com.xyz.base.reporter.utils.TimedTaskUtils
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.auth.api.ServerTimeHolder
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.SPUtils
import com.xyz.base.utils.diskcache.EzCache
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * The lint check is silenced because several subscribe results in this object are not kept.
 */
@SuppressLint("CheckResult")
object ReporterManager : SwitchEventObserver,
    BatchDataChangeListener {
    /**
     * Largest gap, in milliseconds, between a stored lastUPTime and server time that init still
     * accepts; 259200000 ms is three days, so a cursor four days old is replaced by the current
     * time.
     */
    const val DATA_TIME_OUT_TIME = 259200000
    /**
     * Created by monitor, not init; until then it is null, so trackEvent's run block is skipped
     * and nothing is saved.
     */
    private var mEventStatisticsManager: EventStatisticsManager? = null
    private var mSwitchEventManager: SwitchEventManager? = null
    /**
     * Repeating upload timer from startTimer; it is replaced on each start and disposed by
     * unMonitor.
     */
    var upLoadDatatimer: Disposable? = null
    /**
     * unMonitor disposes every live entry of this map.
     */
    var hbTimerMap: MutableMap<AppType, Disposable?> = mutableMapOf()
    /**
     * Stream from startPQ; endPQ's default request sends the channel window only while this is
     * non-null, and endPQ then sets it back to null.
     */
    var chResDisposable: Disposable? = null
    /**
     * Stream from startHB; endHB's default request sends the heartbeat window only while this is
     * non-null.
     */
    var hbDisposable: Disposable? = null
    /**
     * Start of the heartbeat data window; only init and resetHBTime set it, so each window runs
     * from the last reset to the moment getErrorTimeAndSend runs.
     */
    var lastHBTime = 0L
        set(value) {
            field = value
            L.i("lastHBTime change $field")
        }
    /**
     * End of the heartbeat window, set to server time by getErrorTimeAndSend and by resetHBTime.
     */
    var currentHBTime = 0L
        set(value) {
            field = value
            L.i("currentHBTime change $field")
        }
    /**
     * Start of the TIME upload window, persisted under "lastUPTime"; it moves forward only after a
     * successful upload that returned fewer rows than batchValue.
     */
    var lastUPTime = 0L
    /**
     * End of the window used by the latest uploadDataToServer call.
     */
    var currentUPTime = 0L
    /**
     * Start of the channel window; like lastHBTime, only init and resetPQTime change it.
     */
    private var lastchTime = 0L
    private var currentchTime = 0L
    /**
     * Set false while uploadDataToServer is querying; onBatchDataChanged starts an upload only
     * while it is true. It goes back to true on an empty result, on an error, or once the inner
     * upload has been started.
     */
    var canSend = AtomicBoolean(true)
    lateinit var context: Context
        private set
    /**
     * Built in init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var appDB: AppDatabase
    private lateinit var mEventInfoModel: EventInfoModel
    /**
     * Holds the uploadDataToServer queries; the error handlers in monitor clear it, which also
     * cancels queries still pending.
     */
    private lateinit var disposable: CompositeDisposable

    var hbVodTimer: Disposable? = null
    private var realDisposable: Disposable? = null
    private var deleteBackUpDisposable: Disposable? = null
    /**
     * Supplies the user type and the collected data for heartbeat and channel windows; when null,
     * both windows send an empty entity and userType falls back to GUEST.
     */
    var errorTimeCallBack: HeardBeatErrorTimeCallBack? = null
    /**
     * Channel interval taken from the "lastch-time-interval" response header; 0 means startPQ uses
     * config.heardBeatTime. The value is used as minutes by createInterval.
     */
    var lastCHIntervalTime = AtomicInteger(0)
    /**
     * Heartbeat interval from the "lst-interval" header, with 0 meaning config.heardBeatTime, in
     * minutes like the channel interval.
     */
    var lastHBIntervalTime = AtomicInteger(0)
    /**
     * Its type code is passed to every heardbeat call made by hbRequest.
     */
    var heardBeartType: HeardBeartType = HeardBeartType.TV
    var appType = AppType.LIVE
    var isForeground: Boolean = false
    var enableLog: Boolean = false

    /**
     * Null until init; most methods read it with !!, so calling them before init throws
     * NullPointerException.
     */
    var config: Configuration? = null
        private set
    /**
     * Preference store named "Reporter", used here to keep lastUPTime across restarts.
     */
    var spUtils: SPUtils? = null
    /**
     * Turned true by getAndSet before the setup block runs, so isInitialized reports true as soon
     * as init has started.
     */
    private val mIsInitialized = AtomicBoolean(false)
    /**
     * Last count reported by onBatchDataChanged; after an upload the batch data is reset only when
     * this reached batchValue.
     */
    private var mBatchCount = 0
    var app_status = 0


    fun isInitialized(): Boolean {
        return mIsInitialized.get()
    }

    /**
     * Only the first call does any work; later calls log a warning and return.
     */
    fun init(config: Configuration) {
        if (mIsInitialized.getAndSet(true)) {
            L.w("already init report manager!!")
            return
        }

        synchronized(ReporterManager::class.java) {
            this.config = config
            context = config.context
            heardBeartType = config.heardBeartType
            appType = config.appType
            spUtils = SPUtils.getInstance(context.applicationContext, "Reporter")
            mEventInfoModel = EventInfoModel()
            EzCache.init(context)
            disposable = CompositeDisposable()

            // No migrations are added, so with fallbackToDestructiveMigration a schema version
            // change drops the stored events rather than failing to open the database.
            appDB = Room.databaseBuilder(
                context, AppDatabase::class.java, "anime_info"
            ).addMigrations(
            ).fallbackToDestructiveMigration().build()
            // Server time is preferred so that all cursors share the clock used for event times;
            // device time is used when none is held.
            val serverTimeMillis = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
            lastchTime = serverTimeMillis
            currentchTime = serverTimeMillis
            lastHBTime = serverTimeMillis
            currentHBTime = serverTimeMillis
            // When the key is missing the default is the current time, so a first run starts its
            // window now; a null spUtils yields 0.
            lastUPTime = spUtils?.getLong("lastUPTime", serverTimeMillis) ?: 0
            // A stored 0 stays 0, so the window starts at the epoch. A value less than three days
            // from now is kept. Anything older, for example 345600000 ms ago, is replaced by now
            // and written back, so the window restarts at the current time.
            lastUPTime = if (lastUPTime == 0L) {
                0
            } else if (abs(serverTimeMillis - lastUPTime) < DATA_TIME_OUT_TIME) {
                lastUPTime
            } else {
                spUtils?.put("lastUPTime", serverTimeMillis)
                serverTimeMillis
            }
            // Sets up the provider whose reporter and locate services are used by the uploads,
            // heartbeats and ipApiBean.
            ServiceProvider.init(context)
            L.i("init report manager")
        }
    }

    /**
     * Registered only under the APP_LAUNCH and LAUNCH_PERIOD_BATCH strategies; it needs init,
     * since config is read with !!.
     */
    override fun switchEventChanged(switchEvent: SwitchEvent) {
        isForeground = switchEvent.isForeground
        val activityCount = switchEvent.activityCount
        val foregroundtTime = switchEvent.foregroundtTime
        val backgroundTime = switchEvent.backgroundTime

        // One activity and no background time is treated as a cold start: status becomes
        // APP_STARTUP and, under the two launch strategies, a TIME upload runs. Every other event
        // sets APP_RUNNING.
        if (activityCount == 1 && backgroundTime <= 0) {
            app_status = Constants.APP_STARTUP
            when (config!!.uploadStrategy) {
                UploadStrategy.APP_LAUNCH, UploadStrategy.LAUNCH_PERIOD_BATCH -> {
                    if (enableLog) {
                        L.v("Launch to upload")
                    }
                    uploadDataToServer(
                        UploadType.TIME
                    )
                }
                else -> {}
            }
        } else {
            app_status = Constants.APP_RUNNING
        }
        if (enableLog) {
            L.d("ReporterManager-->switchEventChanged()_mBatchCount==" + mBatchCount)
        }
    }

    /**
     * Must follow init; it throws when config is null and when the context is not an Application.
     */
    fun monitor() {
        synchronized(ReporterManager::class.java) {
            if (config == null) {
                throw NullPointerException("Monicat: The injected 'Configuration' INSTANCE is null.")
            }
            // The previous real-time subscription is dropped first, so a repeated monitor call
            // does not upload the same rows twice.
            realDisposable?.dispose()
            // Each emission is the list of rows flagged for real-time send; throttleWithTimeout
            // waits for two quiet seconds, so a burst of inserts yields one upload of the latest
            // list, and empty lists are dropped.
            realDisposable =
                appDB.eventInfoDao().loadAllByRealTimeSend(true).throttleWithTimeout(2, java.util.concurrent.TimeUnit.SECONDS)
                    .filter {
                        if (it.isNotEmpty()) {
                            true
                        } else {
                            if (enableLog) {
                                L.v("过滤请求")
                            }
                            false
                        }
                    }.flatMap { list ->
                        // Sent rows are removed once the server accepts them, so a later change
                        // does not upload them again.
                        uploadData(list).doOnNext { if (it.code == RESULT.SUCCESS) appDB.eventInfoDao().deleteAll(list) }
                    }

                    .compose(RxHelper.io2Main())
                    .subscribe({
                                   L.i("订阅数据上传成功$it")
                               }, {
                                   // An error ends this stream and clears the composite,
                                   // cancelling pending uploadDataToServer queries; the stream
                                   // stays stopped until monitor runs again.
                                   disposable.clear()
                                   it.printStackTrace()

                               }, {})

            // The backup-trimming stream is replaced in the same way as the real-time one.
            deleteBackUpDisposable?.dispose()

            // findIndex gets the configured backUpEventMaxAmount, and every row it emits is
            // deleted as it arrives.
            deleteBackUpDisposable =
                appDB.backUpDao().findIndex(config!!.backUpEventMaxAmount).doOnNext {
                    appDB.backUpDao().delete(it)
                    L.i("备份数据删除$it")
                }
                    .compose(RxHelper.io2Main()).subscribe({
                                                               L.i("删除备份成功$it")
                                                           }, {
                                                               disposable.clear()
                                                               it.printStackTrace()

                                                           }, {})
            val isDebug = config!!.isDebug
            val uploadStrategy = config!!.uploadStrategy
            // Both managers are created once and reused by later monitor calls.
            if (mSwitchEventManager == null) {
                mSwitchEventManager = SwitchEventManager()
            }

            if (mEventStatisticsManager == null) {
                mEventStatisticsManager = EventStatisticsManager()
            }

            // This check runs after the two database streams above have already started.
            require(context is Application) {
                "The injected context is not an INSTANCE of the application," + " and therefore the ActivityLifecycleCallbacks is not registered."
            }
            val application = context as Application
            // The switch-event manager sees activity changes through these callbacks, which is how
            // switchEventChanged gets called.
            application.registerActivityLifecycleCallbacks((mSwitchEventManager as Application.ActivityLifecycleCallbacks))

            // APP_LAUNCH uploads on a cold start, TIMED_TASK schedules TimedService at triggerTime
            // repeating daily, PERIOD starts the timer, BATCH listens for counts, and
            // LAUNCH_PERIOD_BATCH combines all three triggers; other values set nothing up.
            when (uploadStrategy) {
                UploadStrategy.APP_LAUNCH -> mSwitchEventManager?.addSwitchEventObserver(this)
                UploadStrategy.TIMED_TASK -> {
                    val timeMillis = config!!.triggerTime
                    if (enableLog) {
                        L.d(
                            "ReporterManager-->monitor()_TIMED_TASK_timeMillis==" + timeMillis +
                                    " triggerTime==" + TimeUtils.timeLongToDateStr(timeMillis, "")
                        )
                    }
                    TimedTaskUtils.startTimedTask(
                        context,
                        timeMillis,
                        86400000L, // one day in milliseconds
                        TimedService::class.java,
                        TimedService.ACTION_TIMEDSERVICE_TIMED_UPLOAD
                    )
                }
                UploadStrategy.PERIOD -> {
                    if (enableLog) {
                        L.d("ReporterManager-->monitor()_periodTime==" + config!!.periodTime)
                    }
                    // periodTime is used as minutes, and the first tick comes at once, so an
                    // upload starts during monitor.
                    startTimer()
                }
                UploadStrategy.BATCH ->
                {
                    mEventStatisticsManager?.setBatchDataChangeListener(this)
                    mEventStatisticsManager?.initBatchData()
                }
                UploadStrategy.LAUNCH_PERIOD_BATCH -> {
                    mSwitchEventManager?.addSwitchEventObserver(this)
                    startTimer()
                    mEventStatisticsManager?.setBatchDataChangeListener(this)
                    mEventStatisticsManager?.initBatchData()
                }
                else -> {}
            }
        }
    }

    /**
     * Stops the upload timer, the vod timer and every entry of hbTimerMap; the real-time and
     * backup streams, the heartbeat and channel streams and the lifecycle callbacks are left as
     * they are.
     */
    fun unMonitor() {
        synchronized(ReporterManager::class.java) {
            if (upLoadDatatimer != null) {
                if (!upLoadDatatimer!!.isDisposed) {
                    upLoadDatatimer!!.dispose()
                    if (enableLog) {
                        L.v("定时器关闭")
                    }
                }
            }
            if (hbVodTimer != null) {
                if (!hbVodTimer!!.isDisposed) {
                    hbVodTimer!!.dispose()
                    if (enableLog) {
                        L.v("vod 心跳关闭")
                    }
                }
            }

            hbTimerMap.forEach { (_, disposable) ->
                if (disposable != null && !disposable.isDisposed) {
                    disposable.dispose()
                }
            }

        }
    }

    /**
     * Acts only under BATCH or LAUNCH_PERIOD_BATCH. With batchValue 50, a count of 50 while
     * canSend is true starts a BATCH upload; a count of 49, or any count while an upload is
     * querying, only stores the number.
     */
    override fun onBatchDataChanged(batchCount: Int) {
        if (enableLog) {
            L.v("onBatchDataChanged $batchCount")
        }
        val uploadStrategy = config!!.uploadStrategy
        if (uploadStrategy == UploadStrategy.BATCH || UploadStrategy.LAUNCH_PERIOD_BATCH == uploadStrategy) {
            val batchValue = config!!.batchValue
            synchronized(ReporterManager::class.java) {
                mBatchCount = batchCount
                if (enableLog) {
                    L.d("ReporterManager-->onBatchDataChanged()_mBatchCount==$mBatchCount")
                }
                if (enableLog) {
                    L.d("ReporterManager-->atomicInteger==" + canSend.get())
                }
                if (batchCount >= batchValue && canSend.get()) {
                    uploadDataToServer(UploadType.BATCH)
                }
            }
        }
    }

    /**
     * Short form: device, package and language fields are filled from the initialized context
     * before delegating to the full trackEvent.
     */
    fun trackEvent(
        businessId: Int,
        triggeringTime: Long,
        businessData: String,
        extend: String = "",
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        trackEvent(
            businessId,
            DeviceUtil.getMac(),
            DeviceUtil.getXyzSn(context),
            triggeringTime,
            context.packageName,
            PackageUtils.getPackageVersionName(context, context.packageName),
            Locale.getDefault().language,
            businessData,
            extend,
            realTimeSend,
            sendToServer,
            PackageUtils.getPackageVersionCode(context, context.packageName)
        )
    }

    /**
     * Does nothing until monitor has created the statistics manager; any exception is printed and
     * the event is dropped.
     */
    fun trackEvent(
        businessId: Int,
        mac: String,
        sn: String,
        triggeringTime: Long,
        packageName: String,
        appversion: String,
        systemLanguage: String,
        businessData: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
        appVersionCode: Long,
    ) {
        try {
            mEventStatisticsManager?.run {
                val tag = getTag()
                val upgradeTime = PackageUtils.getPackageUpgradeTime(context, packageName)
                val hardware = SvcHelper.getHardware()
                val software = SvcHelper.getSoftware()
                // Separators are removed and the result upper-cased, so an isp of "Foo-Net, Inc."
                // becomes "FOONETINC"; a missing lookup gives "".
                val isp = ipApiBean?.isp ?: ""; val ispTrim =
                    isp.replace(",", "").replace("|", "")
                        .replace(".", "")
                        .replace(" ", "")
                        .replace("_", "")
                        .replace("-", "")
                        .uppercase()
                // Each network lookup is wrapped so that a failure becomes "" or 0 rather than
                // losing the event.
                val nt = kotlin.runCatching {
                    NetUtils.getNetWorkType(context)
                }.getOrDefault("")

                val ip = kotlin.runCatching {
                    ipApiBean?.query ?: ""
                }.getOrDefault("")

                val countryCode = kotlin.runCatching {
                    (ipApiBean?.countryCode) ?: ""
                }.getOrDefault("")

                // VPN and proxy states are sent as 1 or 0.
                val isVpn =
                    kotlin.runCatching { if (NetworkUtils.isVPNOpened(context)) 1 else 0 }.getOrDefault(
                        0
                    )

                val isProxy = kotlin.runCatching {
                    if (NetworkUtils.isProxyEnabled(context)) {
                        1
                    } else {
                        0
                    }
                }.getOrDefault(0)

                // GUEST (value 9) is used when no callback is set.
                val userType = errorTimeCallBack?.userType?.value
                    ?: HeardBeatErrorTimeCallBack.UserType.GUEST.value

                // The arguments are positional up to the ISP value, so their order must match
                // saveEventInfo's parameter list.
                saveEventInfo(
                    businessId,
                    mac,
                    sn,
                    triggeringTime,
                    packageName,
                    appversion,
                    systemLanguage,
                    tag,
                    upgradeTime,
                    hardware,
                    software,
                    businessData,
                    extend,
                    realTimeSend,
                    sendToServer,
                    null,
                    ispTrim,
                    netType = nt,
                    ip = ip,
                    country_code = countryCode,
                    isProxy = isProxy,
                    isVpn = isVpn,
                    userType = userType,
                    v = appVersionCode
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends business id 1, the same number as AppType.VOD.type, with the current server time as
     * trigger time.
     */
    fun trackVodEvent(
        context: Context,
        businessData: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        val mac = DeviceUtil.getMac()
        val sn = DeviceUtil.getXyzSn(context)
        val triggeringTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        val packageName = context.packageName
        val appversion = PackageUtils.getPackageVersionName(context, context.packageName)
        val systemLanguage = Locale.getDefault().language
        trackEvent(
            1,
            mac,
            sn,
            triggeringTime,
            packageName,
            appversion,
            systemLanguage,
            businessData,
            extend,
            realTimeSend,
            sendToServer,
            PackageUtils.getPackageVersionCode(context, context.packageName)
        )

    }

    /**
     * The error number is passed on unchanged as the business data.
     */
    fun trackVoderrorEvent(
        context: Context,
        errorNum: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        trackVodEvent(context, errorNum, extend, realTimeSend, sendToServer)
    }

    fun trackVodDataEvent(
        context: Context,
        albumId: String,
        seriesId: String,
        postion: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        // For albumId "A", seriesId "S" and postion "7" this builds "A|S7".
        val businessData = "$albumId|$seriesId$postion"

        trackVodEvent(context, businessData, extend, realTimeSend, sendToServer)
    }

    fun trackLiveDataEvent(
        context: Context,
        errorNum: String,
        channelNo: String,
        postion: Long,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        // For errorNum "E1", channelNo "12" and postion 3000 this builds "E1|12|3000".
        val businessData = "$errorNum|$channelNo|$postion"

        trackLiveEvent(context, businessData, extend, realTimeSend, sendToServer)
    }

    /**
     * Sends business id 2, the same number as AppType.LIVE.type.
     */
    fun trackLiveEvent(
        context: Context,
        businessData: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        val mac = DeviceUtil.getMac()
        val sn = DeviceUtil.getXyzSn(context)
        val triggeringTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        val packageName = context.packageName
        val appversion = PackageUtils.getPackageVersionName(context, context.packageName)
        val systemLanguage = Locale.getDefault().language
        trackEvent(
            2,
            mac,
            sn,
            triggeringTime,
            packageName,
            appversion,
            systemLanguage,
            businessData,
            extend,
            realTimeSend,
            sendToServer,
            PackageUtils.getPackageVersionCode(context, context.packageName)
        )
    }

    fun trackLooperDataEvent(
        context: Context,
        channelId: String,
        seriesId: String,
        postion: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        // For channelId "C", seriesId "S" and postion "7" this builds "C|S7".
        val businessData = "$channelId|$seriesId$postion"

        trackLooperEvent(context, businessData, extend, realTimeSend, sendToServer)
    }

    fun trackLooperErrorEvent(
        context: Context,
        businessData: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        trackLooperEvent(context, businessData, extend, realTimeSend, sendToServer)
    }

    /**
     * Sends business id 3, the same number as AppType.LOOP.type.
     */
    fun trackLooperEvent(
        context: Context,
        businessData: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        val mac = DeviceUtil.getMac()
        val sn = DeviceUtil.getXyzSn(context)
        val triggeringTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        val packageName = context.packageName
        val appversion = PackageUtils.getPackageVersionName(context, context.packageName)
        val systemLanguage = Locale.getDefault().language
        trackEvent(
            3,
            mac,
            sn,
            triggeringTime,
            packageName,
            appversion,
            systemLanguage,
            businessData,
            extend,
            realTimeSend,
            sendToServer,
            PackageUtils.getPackageVersionCode(context, context.packageName)
        )
    }

    /**
     * Sends business id 6 with the current server time as trigger time.
     */
    fun trackLoginEvent(
        context: Context,
        businessData: String,
        extend: String,
        realTimeSend: Boolean = false,
        sendToServer: Boolean = true,
    ) {
        val mac = DeviceUtil.getMac()
        val sn = DeviceUtil.getXyzSn(context)
        val triggeringTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        val packageName = context.packageName
        val appversion = PackageUtils.getPackageVersionName(context, context.packageName)
        val systemLanguage = Locale.getDefault().language
        trackEvent(
            6,
            mac,
            sn,
            triggeringTime,
            packageName,
            appversion,
            systemLanguage,
            businessData,
            extend,
            realTimeSend,
            sendToServer,
            PackageUtils.getPackageVersionCode(context, context.packageName)
        )
    }

    /**
     * Asks the model for batchCount stored rows; uploadDataToServer passes config.batchValue here.
     */
    fun uploadDataToServerByBatchCount(batchCount: Int = 0): Single<List<EventInfoEntity>> {
        return mEventInfoModel.loadNumEventInfo(appDB, batchCount)
    }

    /**
     * Rows between startTime and endTime, with batchValue passed to the model as the cap.
     */
    fun uploadDataToServerByTime(
        startTime: Long,
        endTime: Long
    ): Single<List<EventInfoEntity>> {
        return mEventInfoModel.loadNumBetweenTimeEventInfo(appDB, config!!.batchValue, startTime, endTime)
    }

    /**
     * Needs init and config; the query runs on the io scheduler and the caller returns at once.
     */
    fun uploadDataToServer(type: UploadType) {
        if (enableLog) {
            L.v("上传数据")
        }
        // Blocks batch-triggered uploads until this run has settled.
        canSend.set(false)
        currentUPTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        L.i("uploadDataToServer currentUPTime = $currentUPTime")
        L.i("uploadDataToServer lastUPTime = $lastUPTime")
        L.i("uploadDataToServer currentUPTime $currentUPTime -lastUPTime $lastUPTime = ${currentUPTime - lastUPTime}")

        // Added to the composite so that an error in monitor's streams can cancel a pending query.
        disposable.add(
            when (type) {
                UploadType.TIME -> {
                    uploadDataToServerByTime(lastUPTime, currentUPTime)
                }
                UploadType.BATCH -> {
                    uploadDataToServerByBatchCount(config!!.batchValue)
                }
            }
                .filter { info ->
                    if (info.isNotEmpty()) {
                        true
                    } else {
                        canSend.set(true)
                        false
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ info ->
                    L.i("订阅上传数据上传成功$info")
                    // This inner upload is not added to the composite and is not awaited: canSend
                    // and the batch reset below run right away; the rows are deleted and the cursor
                    // moved only once the server accepts the data.
                    val upTime = currentUPTime
                    uploadData(info).subscribe({
                        when (it.code) {
                            RESULT.SUCCESS -> {
                                L.e("上传成功")
                                appDB.eventInfoDao().deleteAll(info)
                                // The cursor moves to this upload's end time and is persisted, so
                                // the next TIME upload starts where this one stopped; after a
                                // restart, init reuses it only if it is less than
                                // DATA_TIME_OUT_TIME away from the server time. A full batch may
                                // have left rows of the window behind, so the cursor then stays.
                                if (info.size < config!!.batchValue) {
                                    lastUPTime = upTime
                                    spUtils?.put("lastUPTime", lastUPTime)
                                    L.i("lastUPTime change $lastUPTime")
                                }
                            }
                            else -> {
                                L.e(" uploadDataToServer上传失败${it.message},${it.code}")

                            }
                        }
                    }, {
                        it.printStackTrace()
                    })
                    canSend.set(true)
                    // Batch data is reset only when the last count reached batchValue; for example
                    // mBatchCount 50 with batchValue 50 calls initBatchData, while 30 leaves it
                    // alone.
                    when (config!!.uploadStrategy) {
                        UploadStrategy.BATCH, UploadStrategy.LAUNCH_PERIOD_BATCH -> {
                            mEventStatisticsManager?.run {
                                if (mBatchCount >= config!!.batchValue) {
                                    initBatchData()
                                    if (enableLog) {
                                        L.d(
                                            "ReporterManager-->uploadDataToServer()_initBatchData()  is  called_mBatchCount==" + mBatchCount
                                        )
                                    }
                                } else {
                                    if (enableLog) {
                                        L.d(
                                            "ReporterManager-->uploadDataToServer()_initBatchData() is not  called==" + mBatchCount
                                        )
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }, {
                    // On a failed query no rows are touched and the cursor stays, so the next TIME
                    // upload covers the same window again.
                    L.e("上传error$it")
                    canSend.set(true)
                })
        )
    }

    /**
     * Errors are turned into an empty stream, so callers get neither a result nor an error on
     * failure: rows stay stored and cursors stay put.
     */
    private fun uploadData(list: List<EventInfoEntity>): Flowable<RESULT<ResultBody>> {
        return ServiceProvider.getReporterService().uploadData(list.list2String()).onErrorResumeNext { _: Throwable ->
            Flowable.empty()
        }.onExceptionResumeNext(Flowable.empty())
    }

    /**
     * Any running timer is disposed before the new one starts, so only one timer is active; the
     * period is in minutes and the first tick fires at once.
     */
    private fun startTimer(period: Long = config!!.periodTime) {
        if (upLoadDatatimer != null) {
            if (!upLoadDatatimer!!.isDisposed) {
                upLoadDatatimer!!.dispose()
                if (enableLog) {
                    L.v("定时器关闭")
                }
            }
        }

        val s = "config!!.periodTime = " + config!!.periodTime
        if (enableLog) {
            L.v(s)
        }
        if (enableLog) {
            L.v("定时器启动")
        }
        upLoadDatatimer = Flowable.interval(
            0, period, TimeUnit.MINUTES
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe {
            uploadDataToServer(UploadType.TIME)

        }
    }

    /**
     * The default request sends the channel window only while a stream from startPQ exists,
     * because it is called before that stream is disposed and cleared; passing null just stops the
     * stream.
     */
    fun endPQ(
        appType: AppType,
        channelNoOrAlbumNo: String,
        route: String? = null,
        extend: String = "",
        request: ((AppType, String) -> Unit)? = { appType, id ->
            if (ReporterManager.chResDisposable != null) {
                this.getDataTimeAndSend(appType, id, route, extend)
                    .compose(RxHelper.io2Main())
                    .doOnError {
                        if (enableLog) {
                            it.printStackTrace()
                            L.e("情求抛出异常${it.message}")
                        }
                    }.subscribe({
                        if (enableLog) {
                            L.v("上传时间返回")
                            L.v(it.toString())
                        }
                    }, {
                        if (enableLog) {
                            L.e("错误上传${it.message}")
                        }
                        it.printStackTrace()
                    }, {})
            }
        }
    ) {
        request?.invoke(appType, channelNoOrAlbumNo)
        if (chResDisposable != null && !chResDisposable!!.isDisposed) {
            chResDisposable!!.dispose()
        }
        chResDisposable = null
    }

    /**
     * The interval is the header value stored by an earlier response, else config.heardBeatTime:
     * with lastCHIntervalTime 0 and heardBeatTime 5 the requests run every 5 minutes, and after a
     * header of "10" every 10.
     */
    fun startPQ(
        appType: AppType,
        channelNoOrAlbumNo: String,
        route: String? = null,
        delay: Long = config!!.heardBeatTime,
        time: Long = config!!.heardBeatTime,
        extend: String = ""
    ) {
        val heardBeatTime: Long = if (lastCHIntervalTime.get() == 0) {
            config!!.heardBeatTime
        } else {
            lastCHIntervalTime.get().toLong()
        }
        L.i("startPQ apptype is${appType} channelNo is $channelNoOrAlbumNo delay $delay time $time interval $heardBeatTime")

        // A stream left running by an earlier startPQ is stopped before it is replaced.
        chResDisposable?.dispose()
        // Both the delay and the period use heardBeatTime, so the first request waits one full
        // interval.
        chResDisposable = createChannelRes(
            heardBeatTime, heardBeatTime, appType, channelNoOrAlbumNo, route, extend
        ).compose(RxHelper.io2Main())
            .subscribe({ res ->
                when (res?.code) {
                    RESULT.SUCCESS -> {
                        if (enableLog) L.v("${res?.toString()}")
                        // A "lastch-time-interval" header value becomes the interval for the next
                        // startPQ call; the running stream keeps its own interval.
                        res?.headers?.firstNotNullOfOrNull { (k, v) ->
                            if (k == "lastch-time-interval") {
                                v.toInt()
                            } else {
                                null
                            }
                        }?.let { lastCHIntervalTime.set(it) }
                    }
                    else -> {
                        L.i(" out space")
                        if (chResDisposable != null && !chResDisposable!!.isDisposed) {
                            chResDisposable!!.dispose()
                        }
                        // A non-success response restarts the stream from scratch; this call
                        // passes no extend, so the new stream uses "".
                        startPQ(appType, channelNoOrAlbumNo, route)
                    }

                }

            }, {
                L.i(" out error")
                if (chResDisposable != null && !chResDisposable!!.isDisposed) {
                    chResDisposable!!.dispose()
                }
                // On error the stream is restarted with the same interval and extend.
                startPQ(appType, channelNoOrAlbumNo, route, heardBeatTime, heardBeatTime, extend)
            }, {

            })
    }

    /**
     * Both heartbeat cursors are set to now, so the next window starts empty.
     */
    fun resetHBTime() {
        val serverTimeMillis = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        lastHBTime = serverTimeMillis
        currentHBTime = lastHBTime
    }

    /**
     * Both channel cursors are set to now, so the next channel window starts empty.
     */
    fun resetPQTime() {
        val serverTimeMillis = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        lastchTime = serverTimeMillis
        currentchTime = lastchTime
    }

    /**
     * The default request sends the heartbeat window only while hbDisposable exists; it does not
     * pass an extend block. startHB calls this with a null request just to stop the previous
     * stream.
     */
    fun endHB(
        appType: AppType,
        channelNoOrAlbumNo: String,
        route: String? = null,
        request: ((AppType) -> Unit)? = {
            L.i("currentHBTime is $currentHBTime")
            if (hbDisposable != null) {
                this.getErrorTimeAndSend(it, channelNoOrAlbumNo, route)
                    .compose(RxHelper.io2Main())
                    .subscribe({
                        if (enableLog) {
                            L.v("心跳返回")
                            L.v(it.toString())
                        }
                    }, {
                        if (enableLog) {
                            L.e("错误上传心跳$channelNoOrAlbumNo")
                        }
                        it.printStackTrace()
                    }, {})

            }
        }
    ) {
        request?.invoke(appType)
        L.i("endHB appType $appType channelNoOrAlbumNo $channelNoOrAlbumNo route $route request ${request}")
        if (hbDisposable != null && !hbDisposable!!.isDisposed) {
            L.i("endHB   hbDisposable  dispose")
            hbDisposable!!.dispose()
        }
        hbDisposable = null
    }

    /**
     * Only one heartbeat stream runs at a time because the old one is stopped first. A non-success
     * response restarts it with the default delay and time, while an error only disposes it
     * without restarting.
     */
    fun startHB(
        appType: AppType,
        delay: Long = config!!.heardBeatTime,
        time: Long = config!!.heardBeatTime,
        channelNoOrAlbumNo: String,
        route: String?,
        extendBlock: (() -> String)? = null
    ) {
        // With lastHBIntervalTime 0 the configured heardBeatTime is used, otherwise the
        // "lst-interval" value from the last successful response.
        val heardBeatTime = if (lastHBIntervalTime.get() == 0) {
            config!!.heardBeatTime
        } else {
            lastHBIntervalTime.get().toLong()
        }
        L.i("startHB apptype is${appType}} delay $delay time $time interval $heardBeatTime")
        endHB(appType, channelNoOrAlbumNo, request = null)
        L.i("startHB ${appType.type} interval currentHBTime == $currentHBTime lastHBTime ==${lastHBTime}")
        hbDisposable = createHeardBeat(
            heardBeatTime, heardBeatTime, appType, channelNoOrAlbumNo, route, extendBlock
        ).compose(RxHelper.io2Main())
            .subscribe({
                if (it?.code == RESULT.SUCCESS) {
                    if (enableLog) L.v("心跳返回${it?.toString()}")
                    it?.headers?.firstNotNullOfOrNull { (k, v) ->
                        if (k == "lst-interval") {
                            v.toInt()
                        } else {
                            null
                        }
                    }?.let { lastHBIntervalTime.set(it) }
                } else {
                    L.i(" out space")
                    if (hbDisposable != null && !hbDisposable!!.isDisposed) {
                        hbDisposable!!.dispose()
                    }
                    startHB(
                        appType,
                        channelNoOrAlbumNo = channelNoOrAlbumNo,
                        route = route,
                        extendBlock = extendBlock
                    )
                }
            }, {
                L.i(" out  error")
                if (hbDisposable != null && !hbDisposable!!.isDisposed) {
                    hbDisposable!!.dispose()
                }
            }, {})
    }

    /**
     * The window runs from lastchTime to now; both ends are copied into locals so later changes to
     * the fields do not alter this request.
     */
    private fun getDataTimeAndSend(
        appType: AppType,
        channelNoOrAlbumNo: String,
        route: String? = null,
        extend: String = ""
    ): Flowable<RESULT<ResultBody>> {
        val serverTimeMillis = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        currentchTime = serverTimeMillis

        val localCurrentCHTime = currentchTime
        val localLastCHTime = lastchTime



        return getdataTimeByTypeForTransfer(
            appType,
            this.mEventInfoModel,
            appDB,
            localLastCHTime,
            localCurrentCHTime,
            route,
            channelNoOrAlbumNo
        ).flatMap {
            // Old channel data up to the window end is dropped through the callback before the
            // request is sent.
            errorTimeCallBack?.removeOldTFData(localCurrentCHTime)
            // Stored backups are uploaded alongside, and they are deleted once that upload emits a
            // result.
            appDB.backUpDao().loadAll().subscribe({ backUps ->
                                                      uploadData(backUps)
                                                          .subscribe({
                                                                          appDB.backUpDao().deleteAll(backUps)
                                                                      }, {
                                                                          it.printStackTrace()
                                                                      })
                                                  }) {}
            L.v("getDataTimeAndSend Entity $it.")
            // The window is serialized with getTime, double quotes are stripped, and the text is
            // encoded with the app context before it is sent.
            hbRequest(
                appType.type, EncodeUtil.encodeStr(
                    getTime(
                        getTag(), appType.type, localLastCHTime, localCurrentCHTime, it.time, route, channelNoOrAlbumNo,
                        businessData = it.data.toList().list2String()
                    ).toString().replace(
                        "\"", ""
                    ), config!!.context
                ), extend = extend
            ).doOnNext { res ->
                // Sent rows are removed only when the server accepts them; if the request is
                // cancelled they are written back with updateAll.
                if (res.code == RESULT.SUCCESS) appDB.eventInfoDao().deleteAll(it.data)
            }.doOnCancel {
                appDB.eventInfoDao().updateAll(it.data)
            }
        }
    }

    /**
     * Ticks count in minutes; the filter is checked on each tick, so a false result skips that
     * tick without ending the stream.
     */
    private fun createInterval(
        delay: Long, time: Long, appType: AppType, filter: (AppType) -> Boolean
    ): Flowable<Long> {
        return Flowable.interval(
            delay,
            time,
            TimeUnit.MINUTES
        )
            .filter { filter.invoke(appType) }
    }

    /**
     * Requests are sent only when both delay and time are positive.
     */
    private fun createChannelRes(
        delay: Long,
        time: Long,
        appType: AppType,
        channelNoOrAlbumNo: String,
        route: String? = null,
        extend: String = ""
    ): Flowable<RESULT<ResultBody>> {
        // flatMap lets a new tick start a request while an earlier one is still pending.
        return createInterval(
            delay, time, appType
        ) { delay > 0 && time > 0 }.flatMap {
            L.e("开启频道请求${appType.type},${route.asRoute()}")

            hbRequest(appType.type, EncodeUtil.encodeStr(getStart(getTag(), channelNoOrAlbumNo, route), config!!.context), extend = extend)
        }

    }

    /**
     * Every tick passes, because the filter gets the same appType it is compared with; extendBlock
     * is called on each tick, so each request carries the current extend value.
     */
    private fun createHeardBeat(
        delay: Long,
        time: Long,
        appType: AppType,
        channelNoOrAlbumNo: String,
        route: String? = null,
        extendBlock: (() -> String)? = null
    ): Flowable<RESULT<ResultBody>> {
        return createInterval(
            delay, time, appType
        ) { it == appType }.flatMap {
            hbRequest(
                appType.type,
                EncodeUtil.encodeStr(getStart(getTag(), channelNoOrAlbumNo, route).toString(), config!!.context),
                extend = extendBlock?.invoke() ?: ""
            )
        }
    }

    /**
     * Like getDataTimeAndSend, but for the heartbeat window from lastHBTime to now; only
     * currentHBTime is moved.
     */
    private fun getErrorTimeAndSend(
        appType: AppType,
        channelNoOrAlbumNo: String,
        route: String? = null,
        extendBlock: (() -> String)? = null
    ): Flowable<RESULT<ResultBody>> {
        val serverTimeMillis = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        currentHBTime = serverTimeMillis


        val localCurrentHBTime = currentHBTime
        val localLastHBTime = lastHBTime
        L.i("localCurrentHBTime ${appType.type}  = $localCurrentHBTime")

        return getTimeForHB(
            appType,
            this.mEventInfoModel,
            appDB,
            localLastHBTime,
            localCurrentHBTime,
            route,
            channelNoOrAlbumNo
        ).flatMap {
            errorTimeCallBack?.removeOldHBData(localCurrentHBTime)
            L.v("getErrorTimeAndSend  Entity $it")
            hbRequest(
                appType.type,

                EncodeUtil.encodeStr(
                    getTime(
                        getTag(),
                        appType.type,
                        localLastHBTime,
                        localCurrentHBTime,
                        businessData = it.data.toJSON(),
                        businessId = channelNoOrAlbumNo
                    ).toString(),
                    config!!.context
                ), extend = extendBlock?.invoke() ?: ""
            ).doOnNext { res ->
                L.i("hbRequest  onNext")
                // Rows of the window are deleted one by one only after a successful response.
                if (res.code == RESULT.SUCCESS) it?.data?.run {
                    this.forEach {
                        appDB.eventInfoDao().delete(it)
                        L.i(it.toString())
                        L.i("心跳回调 shanchu 数据 $it")
                    }
                }
            }
        }
    }

    /**
     * Builds an event with the same fields that trackEvent stores, serializes it, strips double
     * quotes and sends it with the heartbeat type code. Unlike trackEvent, its network lookups are
     * not wrapped, so an exception from them reaches the caller's stream, while request errors
     * become an empty stream.
     */
    private fun hbRequest(businessId: Int, businessData: String, extend: String = ""): Flowable<RESULT<ResultBody>> {
        val reporterService = ServiceProvider.getReporterService()
        return reporterService.heardbeat(
            EventInfoEntity(businessId,
                            DeviceUtil.getMac(),
                            DeviceUtil.getXyzSn(context),
                            ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis(),
                            context.packageName,
                            PackageUtils.getPackageVersionName(context, context.packageName),
                            Locale.getDefault().language,
                            getTag(),
                            PackageUtils.getPackageUpgradeTime(
                                context, context.packageName
                            ),
                            SvcHelper.getHardware(),
                            SvcHelper.getSoftware(),
                            businessData,

                            extend,
                            true,
                            false,
                            null,
                            ipApiBean?.isp?.replace(",", "")?.replace("|", "")?.replace(".", "")?.replace(" ", "")?.replace("_", "")?.replace("-", "")
                                ?.uppercase()
                                ?: "",
                            netType = NetUtils.getNetWorkType(context),
                            ip = ipApiBean?.query ?: "",
                            country_code = ipApiBean?.countryCode ?: "",
                            isVpn = if (NetworkUtils.isVPNOpened(context)) {
                                1
                            } else {
                                0
                            },
                            isProxy = if (NetworkUtils.isProxyEnabled(context)) {
                                1
                            } else {
                                0
                            },
                            userType = errorTimeCallBack?.userType?.value
                                ?: HeardBeatErrorTimeCallBack.UserType.GUEST.value,
                            v = PackageUtils.getPackageVersionCode(context, context.packageName)
                            ).toString().replace("\"", ""), heardBeartType.type.toString()
        ).onErrorResumeNext { _: Throwable ->
            Flowable.empty()
        }.onExceptionResumeNext(Flowable.empty())
    }


    /**
     * Falls back to one empty entity when there is no callback or its result is null, so the
     * flatMap in getErrorTimeAndSend still sends a request.
     */
    private fun getTimeForHB(
        appType: AppType,
        eventInfoModel: EventInfoModel,
        appDB: AppDatabase,
        startTime: Long,
        endTime: Long,
        route: String? = null,
        channelNoOrAlbumNo: String
    ): Flowable<HBCallBackEntity> {
        errorTimeCallBack?.run {
            return timeForHB(
                eventInfoModel,
                appDB,
                startTime,
                endTime,
                appType, route, channelNoOrAlbumNo
            ) ?: Flowable.just(HBCallBackEntity.empty())
        }
        return Flowable.just(HBCallBackEntity.empty())
    }

    /**
     * The default timeForPQ returns Flowable.never(), so with a callback that does not override it
     * no channel request is ever sent from endPQ.
     */
    private fun getdataTimeByTypeForTransfer(
        appType: AppType,
        eventInfoModel: EventInfoModel,
        appDB: AppDatabase,
        startTime: Long,
        endTime: Long,
        route: String? = null,
        channelNoOrAlbumNo: String
    ): Flowable<HBCallBackEntity> {
        errorTimeCallBack?.run {
            return timeForPQ(
                eventInfoModel,
                appDB,
                startTime,
                endTime,
                appType,
                route,
                channelNoOrAlbumNo
            ) ?: Flowable.just(HBCallBackEntity.empty())
        }
        return Flowable.just(HBCallBackEntity.empty())
    }

    /**
     * Implemented by the app to supply the collected window data and to drop old data once a
     * window has been sent.
     */
    interface HeardBeatErrorTimeCallBack {
        enum class UserType(val value: Int) {
            VIP(1), GUEST(9)
        }

        /**
         * Sent as userType in every tracked event and heartbeat, as value 1 for VIP or 9 for
         * GUEST.
         */
        val userType: UserType

        fun timeForHB(
            model: EventInfoModel,
            appDatabase: AppDatabase,
            startTime: Long,
            endTime: Long,
            appType: AppType,
            route: String? = null,
            channelNoOrAlbumNo: String
        ): Flowable<HBCallBackEntity>

        fun timeForPQ(
            model: EventInfoModel,
            appDatabase: AppDatabase,
            startTime: Long,
            endTime: Long,
            appType: AppType,
            route: String? = null,
            channelNoOrAlbumNo: String
        ): Flowable<HBCallBackEntity> {

            return Flowable.never()
        }

        /**
         * Called with the window end just before the heartbeat request goes out.
         */
        fun removeOldHBData(lastTime: Long)

        fun removeOldTFData(lastTime: Long)

    }


    /**
     * Each read calls getIpInfo again, so the separate reads in trackEvent and hbRequest may see
     * different results.
     */
    val ipApiBean: IpApiBean?
        get() = ServiceProvider.getLocateService().getIpInfo()


    // Define an enum to represent the different app types.
    enum class AppType(val type: Int) {
        // The type value is sent as the business id of heartbeat and channel requests.
        LIVE(2), VOD(1), LOOP(3), PB(4), TD(5), KTV(6), MV(7), MUSIC(8)
    }

    /**
     * The type value goes as the second argument of every heardbeat call.
     */
    enum class HeardBeartType(val type: Int) {
        MOBILE(7), //移动应用
        TV(5), //电视
        DEPLOY(13) //部署服务
    }


    /**
     * Joins four parts with "-": package name, md5Encode16 of the APK signature plus salt, the
     * package upgrade time, and md5Encode16 of sn, mac, Build.TIME, upgrade time and salt. A
     * change to any input, such as an app upgrade, changes the tag.
     */
    private fun getTag(): String {
        return context.packageName + "-" + EncodeUtil.md5Encode16(
            PackageUtils.getApkFileSignature(context, context.packageName) + getSalt()
        ) + "-" + PackageUtils.getPackageUpgradeTime(
            context, context.packageName
        ).toString() + "-" + EncodeUtil.md5Encode16(
            DeviceUtil.getXyzSn(context) + DeviceUtil.getMac() + Build.TIME + PackageUtils.getPackageUpgradeTime(context, context.packageName) + getSalt()
        )
    }

    /**
     * The returned string enters both hashes in getTag, so changing it changes every tag sent.
     */
    private fun getSalt(): String {
        return "SALT_PLACEHOLDER"
    }

    /**
     * TIME loads rows between lastUPTime and now, and BATCH loads up to batchValue rows regardless
     * of time.
     */
    enum class UploadType {
        TIME, BATCH
    }

}
