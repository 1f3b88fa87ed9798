/*
 * Recognises registered sequences of released key codes and counts touches inside an entry area.
 * Each key combination is keyed by the hashCode of its concatenated KEYCODE_ names. Parallel
 * SparseArrays hold the names, the concatenated decimal codes, a match buffer and the callbacks.
 * onKeyEventDispatch feeds every buffer and calls onDetected with the combination's key when a
 * buffer matches. Registering the same combination again overwrites its entries and empties its
 * buffer.
 */
package com.xyz.module.support.backdoor

import android.util.SparseArray
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * 后门检测器
 *
 */
class BackdoorDetector {

    /**
     * 后门检测监听器
     */
    interface DetectListener {
        /**
         * index is the hash key of the matched combination, or 0 from the touch path.
         */
        fun onDetected(index: Int)
    }

    /** 后门触屏触发计数器 */
    private var mBackdoorTouchCount: Int = 0

    /** 后门按键字符对应按键码的集合 */
    private val mKeysCodeArray = SparseArray<String>()

    /** 后门按键字符对应按键名称的集合 */
    private val mKeysArray = SparseArray<String>()

    /** 操作缓冲区 */
    private val mBufferArray = SparseArray<StringBuilder>()

    /** 后门检测回调事件，key为后门按键字符对应的hashCode  */
    private val mDetectListeners = SparseArray<DetectListener>()

    /**
     * One key can have both a listener and a function. onDetected invokes both.
     */
    private val mDetectFuncs = SparseArray<(Int) -> Unit>()

    fun release() {
        mDetectListeners.clear()
    }

    fun getBackdoorKeyString(bdId: Int): String {
        // For an unregistered bdId, SparseArray.get returns null, and the non-null String return
        // then throws.
        return mKeysArray.get(bdId)
    }

    fun getBackdoorShortKeyString(bdId: Int): String {
        // For example, "KEYCODE_VOLUME_UPKEYCODE_VOLUME_DOWN" becomes "VOLUME_UPVOLUME_DOWN".
        return mKeysArray.get(bdId).replace("KEYCODE_", "")
    }

    fun getBackdoorKeyCodeString(bdId: Int): String {
        return mKeysCodeArray.get(bdId)
    }

    /**
     * 添加后门按键
     *
     * @param keys 按键码组合
     * @param detectListener  后门检测回调事件
     */
    fun addBackdoorKeys(keys: Array<Int>, detectListener: DetectListener) {
        val keysCode = StringBuilder()
        val keysString = StringBuilder()
        for (key in keys) {
            // Codes are joined with no separator, so keys 24 and 25 give "2425".
            keysCode.append(key)
            keysString.append(KeyEvent.keyCodeToString(key))
        }
        // 用hashCode作为key
        val hashCode = keysString.toString().hashCode()
        // 字符串KEYCODE保存
        mKeysArray.put(hashCode, keysString.toString())
        // 键码保存
        mKeysCodeArray.put(hashCode, keysCode.toString())
        // 建立缓冲区
        mBufferArray.put(hashCode, StringBuilder())
        // 保存监听器
        mDetectListeners.put(hashCode, detectListener)
    }

    /**
     * 添加后门按键
     *
     * @param keys 按键码组合
     * @param detectFunc  后门检测回调
     */
    fun addBackdoorKeys(keys: IntArray, detectFunc: (Int) -> Unit) {
        val keysCode = StringBuilder()
        val keysString = StringBuilder()
        for (key in keys) {
            keysCode.append(key)
            keysString.append(KeyEvent.keyCodeToString(key))
        }
        // 用hashCode作为key
        val hashCode = keysString.toString().hashCode()
        // 字符串KEYCODE保存
        mKeysArray.put(hashCode, keysString.toString())
        // 键码保存
        mKeysCodeArray.put(hashCode, keysCode.toString())
        // 建立缓冲区
        mBufferArray.put(hashCode, StringBuilder())
        // 保存回调
        mDetectFuncs.put(hashCode, detectFunc)
    }

    /**
     * 按键事件分发
     *
     * 将当前键码追加到每一个后门按键的缓冲区，
     * 如果缓冲区与后门按键键码组合相同，则触发回调并清空该缓冲区；
     * 如果缓冲区不再是键码组合的开头部分，则清空该缓冲区。
     *
     * @param event 按键事件
     */
    fun onKeyEventDispatch(event: KeyEvent) {
        // 作为后门判断依据的是抬起的键码
        if (event.action == KeyEvent.ACTION_UP) {
            // 当前的键码
            val currKeyCodeString = event.keyCode.toString()
            // Every registered combination sees every key-up event, each in its own buffer.
            for (index in 0 until mKeysCodeArray.size()) {

                // 当前的后门按键键码组合
                val key = mKeysCodeArray.keyAt(index)
                val bdKeyCode = mKeysCodeArray.valueAt(index)

                // 当前后门按键的操作缓冲区
                val buffer = mBufferArray.get(key)
                // For combination "2425": releasing 24 gives "24", a prefix, which is kept.
                // Releasing 25 then gives "2425", which fires. Releasing 24, 24 makes "2424",
                // which is cleared and not restarted, so a following 25 gives "25" and nothing
                // fires.
                buffer.append(currKeyCodeString)

                if (bdKeyCode == buffer.toString()) {
                    // 检测到后门按键
                    onDetected(key)
                    // Emptying the buffer after a match lets the same sequence fire again.
                    buffer.delete(0, buffer.length)
                } else if (!bdKeyCode.startsWith(buffer.toString())) {
                    // 如果没有成功，且缓冲区头部不正确，则清空缓冲区
                    buffer.delete(0, buffer.length)
                }
            }
        }
    }

    private fun onDetected(index: Int) {
        mDetectListeners.get(index)?.onDetected(index)
        mDetectFuncs.get(index)?.invoke(index)
    }

    /**
     * 触屏事件分发
     *
     * 在后门入口区域内连续按下10次则触发后门
     *
     * @param ev 触屏事件
     */
    fun onTouchEventDispatch(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 在后门入口内
            if (isInBackdoorEntry(ev.rawX, ev.rawY)) {
                // Pre-increment, so the tenth consecutive in-area ACTION_DOWN fires with id 0,
                // then the count restarts.
                if (++mBackdoorTouchCount == 10) {
                    // 计数器为10时执行后门回调的onDetected方法
                    onDetected(0)
                    // 重置计数器
                    mBackdoorTouchCount = 0
                }
            } else {
                // 重置计数器
                mBackdoorTouchCount = 0
            }
        }
    }

    // 触屏后门入口未启用，始终返回false
    private fun isInBackdoorEntry(x: Float, y: Float): Boolean {
        // Because this returns false, every ACTION_DOWN resets the counter and the touch path
        // never reaches onDetected.
        return false
    }
}
