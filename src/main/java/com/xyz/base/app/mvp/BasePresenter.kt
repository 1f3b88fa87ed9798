/*
 * Base presenter that holds context, view and model, and acts as a main-thread coroutine scope
 * tied to mJob. release tears down in a fixed order: subclass hook, model, coroutines, then queued
 * Handler work.
 */
package com.xyz.base.app.mvp

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.xyz.base.app.mvp.IBaseContract.IModel
import com.xyz.base.app.mvp.IBaseContract.IPresenter
import com.xyz.base.app.mvp.IBaseContract.IView

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * @describe 界面逻辑处理，协调副view/dialog/menu等，协调model进行数据传递
 */
abstract class BasePresenter<VIEW : IView, MODEL : IModel> constructor(
    protected val context: Context, protected val view: VIEW, protected val model: MODEL
) : IPresenter, CoroutineScope {
    /**
     * 主任务，release时取消
     */
    private val mJob: CompletableJob = Job()

    /**
     * 主线程
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    override val coroutineContext: CoroutineContext =
        mHandler.asCoroutineDispatcher(
            "presenter"
        ) + mJob

    final override fun release() {
        // onRelease runs first, while the model and scope are still usable.
        onRelease()
        model.release()
        // runCatching keeps a failing cancel from skipping the later steps; once this.cancel has
        // cancelled mJob, coroutines launched in this scope are cancelled at once.
        runCatching {
            mJob.cancelChildren()
        }
        runCatching {
            this.cancel()
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    open fun onRelease() {
    }
}
