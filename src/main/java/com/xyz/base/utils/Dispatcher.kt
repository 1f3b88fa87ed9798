package com.xyz.base.utils

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Fans calls out to a set of listeners of the interface T: a call on [proxy] reaches every listener
 * added, in the order they were added. Subclasses name T as their type argument.
 */
open class Dispatcher<T : Any>(val name: String) {

    private val mListeners = CopyOnWriteArrayList<T>()

    @Suppress("UNCHECKED_CAST")
    private val mProxy: T by lazy {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val clazz = (if (type is ParameterizedType) type.rawType else type) as Class<T>
        Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "$name${mListeners}"
                }
            } else {
                mListeners.forEach {
                    try {
                        method.invoke(it, *(args ?: emptyArray()))
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                }
                null
            }
        } as T
    }

    fun proxy(): T = mProxy

    fun addListener(listener: T) {
        mListeners.addIfAbsent(listener)
    }

    fun removeListener(listener: T) {
        mListeners.remove(listener)
    }

    fun listeners(): List<T> = mListeners

    fun clearListeners() {
        mListeners.clear()
    }
}
