package com.xyz.base.utils

/**
 * An iterator over [list] that can move in any direction a [NextIndexFinder] gives. It starts before
 * the first element, so [now] is null until the first move.
 */
interface XIterator<T> {

    val list: List<T>

    /** The element at the current position, null before the first move. */
    fun now(): T?

    val now: T? get() = now()

    /** Moves on by [finder] and returns the element there, or null (without moving) when there is none. */
    fun next(finder: NextIndexFinder = NextIndexFinder.Default.FORWARD_LOOP): T?

    fun hasNext(finder: NextIndexFinder = NextIndexFinder.Default.FORWARD): Boolean

    fun interface NextIndexFinder {
        /** The index to move to from [index] (-1 before the first move) in a list of [size], or null. */
        fun find(index: Int, size: Int): Int?

        enum class Default(private val finder: NextIndexFinder) : NextIndexFinder {
            FORWARD({ index, size -> (index + 1).takeIf { it < size } }),
            FORWARD_LOOP({ index, size -> if (size == 0) null else (index + 1) % size }),
            BACKWARD({ index, size -> (index - 1).takeIf { it in 0 until size } }),
            BACKWARD_LOOP({ index, size -> if (size == 0) null else if (index <= 0) size - 1 else index - 1 }),
            HEAD({ _, size -> 0.takeIf { size > 0 } }),
            TAIL({ _, size -> (size - 1).takeIf { size > 0 } });

            override fun find(index: Int, size: Int): Int? = finder.find(index, size)
        }
    }
}
