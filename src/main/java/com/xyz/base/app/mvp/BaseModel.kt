/*
 * Base model whose coroutine scope dispatches onto the main thread through its own Handler;
 * release drops everything still queued on that Handler before calling onRelease.
 */
package com.xyz.base.app.mvp

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.xyz.base.app.mvp.IBaseContract.IModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * @describe 数据（持久+临时）获取，业务功能判断，实体变化，多持久化数据转临时数据
 */
abstract class BaseModel constructor(protected val context: Context) : IModel,
    CoroutineScope {
    /**
     * 主线程
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Reading mHandler here creates it during construction, even though it is declared lazy.
     */
    override val coroutineContext: CoroutineContext = mHandler.asCoroutineDispatcher(
        "presenter"
    )

    final override fun release() {
        mHandler.removeCallbacksAndMessages(null)
        onRelease()
    }

    open fun onRelease() {
    }
}
