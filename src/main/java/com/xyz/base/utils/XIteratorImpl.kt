package com.xyz.base.utils

class XIteratorImpl<T>(override val list: List<T>) : XIterator<T> {

    private var index = -1

    override fun now(): T? = list.getOrNull(index)

    @Synchronized
    override fun next(finder: XIterator.NextIndexFinder): T? {
        index = finder.find(index, list.size) ?: return null
        return list[index]
    }

    override fun hasNext(finder: XIterator.NextIndexFinder): Boolean = finder.find(index, list.size) != null
}
