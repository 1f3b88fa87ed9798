package com.xyz.base.app.mvp

import android.util.SparseArray

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

abstract class MvpDialogFragment<PRESENTER : IBaseContract.IPresenter>(
    @LayoutRes contentLayoutId: Int
) : DialogFragment() {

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
     * Releases and removes every presenter that is not keyed to the current view.
     */
    private fun trimPresenter() {
        (presenterMap.size() - 1 downTo 0).forEach {
            val key = presenterMap.keyAt(it)
            // A missing view compares against zero, not the fragment's hash, so once the view is
            // gone every entry is released and removed.
            if (key != view?.hashCode() ?: 0) {
                val presenter = presenterMap.valueAt(it)
                presenter?.release()
                presenterMap.removeAt(it)
            }
        }
    }

    /**
     * After the view is gone, reading presenter may create a fresh one under the fragment's hash;
     * trimPresenter then releases and drops it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.release()
        trimPresenter()
    }
}
