/*
 * Base MVP activity that lazily builds its presenter through createPresenter, releases it in
 * onDestroy, and gives empty defaults for the loading and error view callbacks. After creation it
 * also pokes the fragment controller through reflection, and it recreates itself when onStart
 * throws.
 */
package com.xyz.base.app.mvp

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentController

import com.xyz.base.app.mvp.IBaseContract.IPresenter
import com.xyz.base.app.mvp.IBaseContract.IView

abstract class MvpActivity<PRESENTER : IPresenter> constructor(layoutResId: Int = 0) :
    AppCompatActivity(layoutResId),
    IView {
    /**
     * presenter，首次访问时通过createPresenter创建
     */
    val presenter: PRESENTER by lazy { createPresenter() }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Exceptions from this reflection are swallowed, so they do not escape onPostCreate.
        try {
            val mFragments =
                FragmentActivity::class.java.getField("mFragments").get(
                    FragmentController::class.java
                )
            try {
                FragmentController::class.java.getMethod("execPendingActions").invoke(mFragments)
            } catch (e: Exception) {
                FragmentController::class.java.getMethod(
                    "attachHost",
                    Fragment::class.java
                ).invoke(mFragments, null as Fragment?)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onStart() {
        try {
            super.onStart()
        } catch (ignore: java.lang.Exception) {
            // Any exception from super.onStart is handled by recreating the activity rather than
            // propagating.
            recreate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Accessing the lazy presenter here creates it if it was never used, only to release it
        // right away.
        presenter.release()
    }

    /**
     * 创建presenter
     */
    abstract fun createPresenter(): PRESENTER
    override fun showLoading(show: Boolean, loadingText: CharSequence?) {
    }

    override fun showError(error: Throwable, retry: (() -> Unit)?) {
    }
}
