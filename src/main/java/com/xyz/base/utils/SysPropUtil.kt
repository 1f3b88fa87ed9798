/*
 * Gives static string get and set for named properties through a swappable Impl backend. By
 * default the backend reaches android.os.SystemProperties by reflection, and setImpl can switch
 * every later call to another Impl, such as the Settings.Global one. Neither built-in Impl lets a
 * failure reach the caller.
 */
package com.xyz.base.utils

import android.content.Context

/**
 * 系统属性
 *
 * @example
 *          SysPropUtil.get("demo", "test_value")
 */
object SysPropUtil {

    /**
     * Takes effect for all later get and set calls across the process.
     */
    fun setImpl(impl: Impl) {
        this.sImpl = impl
    }

    @JvmStatic
    fun get(key: String, defValue: String): String {
        return sImpl[key, defValue]
    }

    @JvmStatic
    fun set(key: String, value: String) {
        sImpl.set(key, value)
    }

    interface Impl {
        operator fun get(key: String, defValue: String): String
        fun set(key: String, value: String)
    }

    private var sImpl: Impl = SystemPropertiesImpl()

    /**
     * 实现
     *
     */
    class SystemPropertiesImpl : Impl {

        // The lazy lookup delays reflection until first use, and a lookup failure is thrown there
        // and caught by get or set.
        private val systemPropertiesGet by lazy { Class.forName("android.os.SystemProperties").getMethod("get", String::class.java) }
        private val systemPropertiesSet by lazy { Class.forName("android.os.SystemProperties").getMethod("set", String::class.java, String::class.java) }

        override operator fun get(key: String, defValue: String): String = try {
            ((systemPropertiesGet.invoke(null, key) ?: defValue) as String).ifEmpty { defValue }
        } catch (e: Throwable) {
            defValue
        }

        override fun set(key: String, value: String) {
            try {
                // SystemProperties.set is static, so Method.invoke ignores the receiver argument
                // passed here.
                systemPropertiesSet.invoke(Class.forName("android.os.SystemProperties"), key, value)
            } catch (e: Throwable) {
                // Any Throwable is printed and swallowed, so callers get no sign that the write
                // failed.
                e.printStackTrace()
            }
        }

    }

    /**
     * SettingsGlobal
     *
     */
    class SettingsGlobalImpl(private val context: Context) : Impl {

        override operator fun get(key: String, defValue: String): String {
            // An absent key (null) or a thrown exception yields defValue; unlike
            // SystemPropertiesImpl, an empty stored string is returned as is.
            return runCatching {
                android.provider.Settings.Global.getString(context.contentResolver, key)
            }.getOrNull() ?: defValue
        }

        override fun set(key: String, value: String) {
            // The result of putString and any exception are discarded.
            runCatching {
                android.provider.Settings.Global.putString(context.contentResolver, key, value)
            }
        }

    }

}
