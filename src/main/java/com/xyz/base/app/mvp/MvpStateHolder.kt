/*
 * List item holder that keeps its own presenter, building it on the first getPresenter call and
 * dropping it on detach or recycle, so the next call builds a fresh one.
 */
package com.xyz.base.app.mvp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.xyz.base.app.adapter.StateHolder

abstract class MvpStateHolder<DATA, PRESENTER : IBaseContract.IPresenter>(itemView: View) :
    StateHolder<DATA>(itemView), IBaseContract.IView {

    constructor(parent: ViewGroup, @LayoutRes layoutRes: Int) : this(
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    )

    abstract fun createPresenter(): PRESENTER

    private var thisPresenter: PRESENTER? = null

    fun getPresenter(): PRESENTER =
        thisPresenter ?: createPresenter().also { thisPresenter = it }

    override fun showLoading(show: Boolean, loadingText: CharSequence?) {}

    override fun showError(error: Throwable, retry: (() -> Unit)?) {}

    override fun onDetach() {
        super.onDetach()
        release()
    }

    override fun onRecycle() {
        super.onRecycle()
        release()
    }

    /**
     * The field is cleared after release so a holder reused for another item never returns the
     * released presenter; with no presenter held, calling this does nothing.
     */
    private fun release() {
        thisPresenter?.release()
        thisPresenter = null
    }
}
