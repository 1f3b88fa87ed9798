/*
 * Tells whether a value is a String or a boxed Int, Long, Float, Double, Byte, Short, Char or
 * Boolean, using Kotlin type checks.
 */
package com.valsazo.okone.util

object TypeUtils {
    fun isPrimitiveOrString(obj: Any): Boolean = with(obj) {
        javaClass.isPrimitive ||
                obj is Int ||
                obj is Long ||
                obj is Float ||
                obj is Double ||
                obj is Byte ||
                obj is Short ||
                obj is Char ||
                obj is Boolean ||
                obj is String
    }
}
