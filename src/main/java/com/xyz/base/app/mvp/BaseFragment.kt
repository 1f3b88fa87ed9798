/*
 * Turns a fragment's lifecycle into three subclass hooks: initView once a view exists,
 * onVisibilityChanged when userVisibleHint flips, and loadData on first visibility.
 * setUserVisibleHint, onViewCreated, onStart and onStop each run callAll, which tries the hooks in
 * that order and then records the current hint. Four flags hold the shared state, and a fresh
 * inflation in onCreateView clears the init and load flags so both hooks run again for the new
 * view.
 */
package com.xyz.base.app.mvp

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

/**
 * @describe Fragment
 * 在界面创建、可见状态变化时分别调用initView，onVisibilityChanged，loadData
 */
abstract class BaseFragment constructor(private val mLayoutRes: Int) : Fragment() {
    /**
     * Held weakly, so onCreateView reuses the inflated view only while it is still reachable.
     */
    private var mContentView: WeakReference<View>? = null
    private var lastVisibleToUser = false
    private var hasInitializedView = false
    private var hasLoadedData = false

    /**
     * 子类数据主动刷新调用，控制自动刷新闭环
     */
    fun markDataLoaded() {
        // Calling this before the fragment becomes visible stops callLoadData from calling
        // loadData for the current view.
        hasLoadedData = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        callAll()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mContentView?.get() == null) {
            val root = inflater.inflate(mLayoutRes, container, false)
            mContentView = WeakReference(root)
            // A newly inflated view needs initView and loadData to run again.
            hasInitializedView = false
            hasLoadedData = false
        }
        return mContentView!!.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callAll()
    }

    override fun onStart() {
        super.onStart()
        callAll()
    }


    override fun onStop() {
        super.onStop()
        callAll()
    }

    /**
     * 依次调用初始化界面、可见性变化、加载数据，并记录当前可见状态
     */
    private fun callAll() {
        callInitView()
        callVisibilityChanged()
        callLoadData()

        // Recorded after the hooks so the next callAll compares against it. Example:
        // setUserVisibleHint(false) before the view exists skips every hook but still records
        // false, so the later onViewCreated sees no change and does not load.
        lastVisibleToUser = userVisibleHint
    }

    /**
     * 初始化Fragment，callAll的第一步：视图存在时调用一次initView
     */
    private fun callInitView() {
        if (!hasInitializedView) {
            val contentView = mContentView?.get()
            if (contentView != null) {
                initView(contentView)
                hasInitializedView = true
            }
        }
    }

    protected abstract fun initView(contentView: View)

    /**
     * 必须于init之后
     */
    private fun callVisibilityChanged() {
        // With no earlier setUserVisibleHint call, the hint defaults to true while
        // lastVisibleToUser starts false, so the first callAll after initView reports
        // onVisibilityChanged(true).
        if (hasInitializedView && lastVisibleToUser != userVisibleHint) {
            onVisibilityChanged(userVisibleHint)
        }
    }

    /**
     * 显示/隐藏状态改变（onVisibilityChanged）
     *
     * @param isVisible 是否对用户可见
     */
    open fun onVisibilityChanged(isVisible: Boolean) {}


    /**
     * 必须于视图创建之后
     */
    private fun callLoadData() {
        if (userVisibleHint && hasInitializedView && !hasLoadedData) {
            loadData()
            hasLoadedData = true
        }
    }

    /**
     * 首次加载数据：Fragment对用户可见且界面已初始化时调用
     */
    protected abstract fun loadData()


    override fun getContext(): Context? {
        // Returns the content view's context, so it is null before inflation or once the weakly
        // held view is gone.
        return mContentView?.get()?.context
    }

    /**
     * 回调activity的focus
     *
     * @param focus   焦点
     */
    open fun onWindowFocusChanged(focus: Boolean) {}

    /**
     * 回调触屏事件
     *
     * @param motionEvent 事件
     * @return 是否拦截
     */
    open fun onTouchEventDispatched(motionEvent: MotionEvent): Boolean {
        return false
    }

    /**
     * 回调按键事件
     *
     * @param keyEvent 事件
     * @return 是否拦截
     */
    open fun onKeyEventDispatched(keyEvent: KeyEvent): Boolean {
        return false
    }
}
