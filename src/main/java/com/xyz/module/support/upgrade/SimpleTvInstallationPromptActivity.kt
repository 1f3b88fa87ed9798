/*
 * Shows an install prompt reached through ARouter. navigate packs the APK path, a cancelable flag
 * and an optional layout into the route, and onCreate injects them before it inflates the layout.
 * The install button passes the APK path to PackageUtils.install and leaves the screen open.
 */
package com.xyz.module.support.upgrade

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.xyz.base.utils.PackageUtils
import com.xyz.module.support.R
import java.io.File

@Route(path = "/support/page/tv/upgrade/install_prompt", extras = -1)
class SimpleTvInstallationPromptActivity: AppCompatActivity() {
    @JvmField
    @Autowired(name = "cancelable")
    var cancelable: Boolean = true

    @JvmField
    @Autowired(name = "apkFile")
    var apkFile: String = ""

    @JvmField
    @Autowired(name = "layoutRes")
    var layoutRes: Int = -1

    /**
     * When cancelable is false, back presses are ignored, so the prompt can only be left through
     * the install flow.
     */
    override fun onBackPressed() {
        if (cancelable) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView, because layoutRes is only filled in by injection.
        ARouter.getInstance().inject(this)

        // The default of -1, or any value of 0 or less, selects the built-in layout; a custom
        // layout must contain a button with id btn_install.
        setContentView(if (layoutRes <= 0) R.layout.install_tips_layout else layoutRes)

        findViewById<Button>(R.id.btn_install).setOnClickListener {
            onInstallClick(this, it)
        }
    }

    companion object {
        fun launch(file: File, notCancelable: Boolean, layoutRes: Int?) {
            navigate(file.absolutePath, notCancelable, layoutRes)
        }

        /**
         * notCancelable is inverted into the cancelable extra, and a null layoutRes is sent as -1
         * so the default layout is used.
         */
        fun navigate(apkFile: String, notCancelable: Boolean, layoutRes: Int?) {
            ARouter.getInstance()
                .build("/support/page/tv/upgrade/install_prompt")
                .withString("apkFile", apkFile)
                .withBoolean("cancelable", !notCancelable)
                .withInt("layoutRes", layoutRes ?: -1)
                .navigation()
        }

        private fun onInstallClick(activity: SimpleTvInstallationPromptActivity, view: View) {
            PackageUtils.install(activity, activity.apkFile, false)
        }
    }
}
