/*
 * Base fragment that builds its presenter on first read through createPresenter and releases it in
 * onDestroyView; the loading and error callbacks do nothing unless overridden.
 */
package com.xyz.base.app.mvp

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class MvpFragment<PRESENTER : IBaseContract.IPresenter>(
    @LayoutRes contentLayoutId: Int
) : Fragment(contentLayoutId), IBaseContract.IView {

    abstract fun createPresenter(): PRESENTER

    val presenter: PRESENTER by lazy { createPresenter() }

    override fun showLoading(show: Boolean, loadingText: CharSequence?) {}

    override fun showError(error: Throwable, retry: (() -> Unit)?) {}

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.release()
    }
}
