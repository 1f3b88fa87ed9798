/*
 * Walks a list by an index, moving one step forward or backward and, when loop is set, wrapping
 * past either end; without loop it stays put at the ends. Every read goes through the private get,
 * and move decides whether the index is updated.
 */
package com.xyz.base.utils

/**
 * @Description 可循环的迭代器
 */
@Deprecated("已弃用", ReplaceWith("com.xyz.base.utils.XIterator"))
class LoopListIterator<T>(val list: List<T>) : Iterator<T> {
    companion object {
        const val FORWARD = 1
        const val BACKWARD = -1
    }

    /**
     * Starts at 0, so the first next() returns the element at index 1; current() gives index 0.
     */
    var index = 0
    var loop = true

    /**
     * Never wraps, whatever loop is, while next() follows loop.
     */
    override fun hasNext(): Boolean {
        return hasNext(false)
    }

    override fun next(): T {
        return next(true)
    }

    fun next(move: Boolean = true): T {
        return get(index + 1, FORWARD, loop, move)
    }

    fun previous(move: Boolean = true): T {
        return get(index - 1, BACKWARD, loop, move)
    }

    private fun get(index: Int, direction: Int, loop: Boolean, move: Boolean): T {
        val (result, finalIndex) = get(index, direction, loop)
        if (move) {
            this.index = finalIndex
        }
        return result
    }

    /**
     * Out of range with loop set, retries at 0 going forward or at lastIndex going backward: size
     * 3, index 2, next() gives element 0 and index 0. Without loop it returns the current element
     * and index.
     */
    private fun get(index: Int, direction: Int, loop: Boolean): Pair<T, Int> {
        return list.getOrNull(index)?.let {
            it to index
        } ?: if (loop) {
            get(if (direction == BACKWARD) list.lastIndex else 0, direction, loop)
        } else {
            current() to currentIndex()
        }
    }

    private fun has(direction: Int, loop: Boolean): Boolean {
        if (list.isEmpty()) {
            return false
        }
        if (loop) {
            return true
        }
        val length = list.size
        val index = index + when (direction) {
            BACKWARD -> -1
            FORWARD -> 1
            else -> 0
        }
        return index in 0 until length
    }

    fun hasNext(loop: Boolean = true): Boolean {
        return has(FORWARD, loop)
    }

    fun hasPrevious(loop: Boolean = true): Boolean {
        return has(BACKWARD, loop)
    }

    fun random(move: Boolean = true): T {
        return get(list.indices.random(), FORWARD, loop, move)
    }

    fun current(): T {
        return list[index]
    }

    fun currentIndex(): Int {
        return index
    }

    fun first(move: Boolean = false): T {
        return get(0, BACKWARD, loop, move)
    }

    fun last(move: Boolean = false): T {
        return get(list.lastIndex, BACKWARD, loop, move)
    }

    fun reset() {
        index = 0
    }

    fun size(): Int {
        return list.size
    }
}
