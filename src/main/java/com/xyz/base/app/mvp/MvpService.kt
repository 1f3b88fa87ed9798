/*
 * Service counterpart of the fragment base: the presenter is built lazily on first read and
 * released in onDestroy, which builds it first if it was never read.
 */
package com.xyz.base.app.mvp

import android.app.Service

abstract class MvpService<PRESENTER : IBaseContract.IPresenter> : Service(), IBaseContract.IView {

    abstract fun createPresenter(): PRESENTER

    val presenter: PRESENTER by lazy { createPresenter() }

    override fun showLoading(show: Boolean, loadingText: CharSequence?) {}

    override fun showError(error: Throwable, retry: (() -> Unit)?) {}

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }
}
