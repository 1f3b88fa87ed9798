/*
 * Contract for opening a DiskLruCache by tag and for clearing stored caches.
 */
package com.xyz.base.utils.diskcache

import com.jakewharton.disklrucache.DiskLruCache

interface DiskLruCacheFactory {
    fun clear()

    fun create(tag: String): DiskLruCache
}
