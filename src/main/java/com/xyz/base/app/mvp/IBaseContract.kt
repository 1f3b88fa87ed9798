package com.xyz.base.app.mvp

/**
 * @describe 接口约束
 */
interface IBaseContract {
    /**
     * release is called when the display lifecycle ends, e.g. from MvpActivity.onDestroy.
     */
    interface IPresenter {
        /**
         * 显示生命周期结束时
         */
        fun release()
    }

    /**
     * BasePresenter.release calls model release after its own onRelease.
     */
    interface IModel {
        /**
         * 逻辑生命周期结束
         */
        fun release()
    }

    interface IView {
        /**
         * 界面加载提示
         *
         * @param show        加载中or完成加载
         * @param loadingText 加载提示
         */
        fun showLoading(show: Boolean, loadingText: CharSequence? = null)

        /**
         * 界面错误提示
         *
         * @param error 错误信息
         * @param retry 重新尝试加载动作
         */
        fun showError(error: Throwable, retry: (() -> Unit)? = null)
    }
}
