package com.xyz.base.service.rxcache

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Cache(val strategy: ServiceCacheStrategy, val cachePrefix: String = "")
