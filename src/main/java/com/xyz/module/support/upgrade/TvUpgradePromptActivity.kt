/*
 * Shows a full-screen upgrade prompt with version details and one button. The button installs the
 * APK if it already exists on disk and otherwise starts a download. navigate passes an Upgrade's
 * fields through ARouter, and onCreate injects them, fills the views and starts a CountdownTask on
 * the main-thread handler that clicks the button after ten seconds. The two ways out shown here
 * clear that handler so the countdown stops: a back press when cancelable is true, and the click
 * handler after it acts.
 */
package com.xyz.module.support.upgrade

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.xyz.base.utils.PackageUtils
import com.xyz.module.support.R
import java.io.File

@Route(path = "/support/page/tv/upgrade/upgrade_prompt", extras = -1)
class TvUpgradePromptActivity : AppCompatActivity() {
    @JvmField
    @Autowired(name = "versionCode")
    var versionCode: Long = -1

    @JvmField
    @Autowired(name = "versionName")
    var versionName: String = ""

    @JvmField
    @Autowired(name = "versionDesc")
    var versionDesc: String = ""

    @JvmField
    @Autowired(name = "md5Checksum")
    var md5Checksum: String? = null

    @JvmField
    @Autowired(name = "url")
    var url: String = ""

    @JvmField
    @Autowired(name = "cancelable")
    var cancelable: Boolean = true

    @JvmField
    @Autowired(name = "apkFile")
    var apkFile: String = ""

    @JvmField
    @Autowired(name = "layoutRes")
    var layoutRes: Int = -1

    lateinit var tv_upgrade_log: TextView
    lateinit var tv_ver_info: TextView
    lateinit var btn_upgrade: Button
    /**
     * Shared with CountdownTask through getHandlerFor, so clearing it with a null token removes
     * any pending countdown tick.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun onBackPressed() {
        if (cancelable) {
            // Without this, pending countdown ticks would stay posted after the screen is left.
            mHandler.removeCallbacksAndMessages(null)
            super.onBackPressed()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ARouter.getInstance().inject(this)

        setContentView(if (layoutRes <= 0) R.layout.upgrade_tips_layout else layoutRes)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        tv_upgrade_log = findViewById(R.id.tv_upgrade_log)
        tv_ver_info = findViewById(R.id.tv_ver_info)
        btn_upgrade = findViewById(R.id.btn_upgrade)

        tv_upgrade_log.text = versionDesc
        // For example, versionName 2.1.0 and versionCode 210 show as "2.1.0    210".
        tv_ver_info.text = "$versionName    $versionCode"

        with(btn_upgrade) {
            try {
                // Keep the layout's text if the file can't be checked
                text = if (File(apkFile).exists()) getString(R.string.install)
                else getString(R.string.upgrade)
            } catch (e: Exception) {
            }

            val activity = this@TvUpgradePromptActivity
            setOnClickListener { onUpgradeClick(activity, it) }

            // The 100 ms delay lets the layout settle before the button takes focus, so
            // remote-control keys act on it.
            postDelayed({ focusButton(this) }, 100)

            // Keeps the label before the countdown starts, because CountdownTask rewrites text as
            // tag plus seconds, e.g. "Install(10)".
            tag = text

            // The first tick runs at once, and each later tick is one second after the previous
            // one.
            mHandler.post(CountdownTask(this, activity))
        }
    }

    companion object {
        fun launch(upgrade: Upgrade, apkFile: File, layoutRes: Int?) {
            // canonicalPath can throw IOException before any navigation happens.
            navigate(upgrade, apkFile.canonicalPath, layoutRes)
        }

        fun navigate(upgrade: Upgrade, apkFile: String, layoutRes: Int?) {
            ARouter.getInstance()
                .build("/support/page/tv/upgrade/upgrade_prompt")
                .withLong("versionCode", upgrade.versionCode)
                .withString("versionName", upgrade.versionName)
                .withString("versionDesc", upgrade.description)
                .withString("apkFile", apkFile)
                .withString("url", upgrade.url)
                .withString("md5Checksum", upgrade.md5CheckSum)
                .withBoolean("cancelable", !upgrade.force)
                .withInt("layoutRes", layoutRes ?: -1)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }

        private fun onUpgradeClick(activity: TvUpgradePromptActivity, view: View) {
            try {
                // The file is checked again at click time, so the action can differ from the label
                // set in onCreate.
                if (File(activity.apkFile).exists()) {
                    PackageUtils.install(activity, activity.apkFile, false)
                } else {
                    UpgradeModule.downloadApk(activity.url, activity.md5Checksum)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The countdown is cleared and the screen closed even when install or download
                // throws.
                activity.mHandler.removeCallbacksAndMessages(null)
                activity.finish()
            }
        }

        private fun focusButton(button: Button) {
            if (!button.isFocused) {
                button.requestFocus()
            }
        }

        fun getHandlerFor(activity: TvUpgradePromptActivity) = activity.mHandler
    }
}
