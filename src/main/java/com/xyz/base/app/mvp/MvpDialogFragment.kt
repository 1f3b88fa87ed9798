package com.xyz.base.app.mvp

import android.util.SparseArray

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

abstract class MvpDialogFragment<PRESENTER : IBaseContract.IPresenter>(
    @LayoutRes contentLayoutId: Int
) : DialogFragment(contentLayoutId) {

    private val presenterMap by lazy {
        SparseArray<PRESENTER>()
    }

    /**
     * Presenters are keyed by the current view's hash, falling back to this fragment's own hash
     * before a view exists or after it is gone.
     */
    private fun getPresenterMapKey(): Int = view?.hashCode() ?: hashCode()

    abstract fun createPresenter(): PRESENTER

    val presenter: PRESENTER
        get() {
            var presenter = presenterMap[getPresenterMapKey()]
            if (presenter == null) {
                presenter = createPresenter()
                presenterMap.put(getPresenterMapKey(), presenter)

                trimPresenter()
            }
            return presenter
        }

    /**
     * Releases and removes every presenter that is not under the current key.
     */
    private fun trimPresenter() {
        (presenterMap.size() - 1 downTo 0).forEach {
            val key = presenterMap.keyAt(it)
            if (key != getPresenterMapKey()) {
                val presenter = presenterMap.valueAt(it)
                presenter?.release()
                presenterMap.removeAt(it)
            }
        }
    }

    /**
     * After the view is gone, reading presenter may create a fresh one under the fragment's hash,
     * which trimPresenter keeps.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.release()
        trimPresenter()
    }
}
