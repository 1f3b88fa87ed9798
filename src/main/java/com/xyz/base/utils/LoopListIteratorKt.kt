/*
 * Builds a LoopListIterator from a list or array, giving null when empty.
 */
package com.xyz.base.utils

fun <T> List<T>.loopListIterator(): LoopListIterator<T>? {
    if (isEmpty()) {
        return null
    }
    return LoopListIterator(this)
}

fun <T> Array<T>.loopListIterator(): LoopListIterator<T>? {
    return toList().loopListIterator()
}
