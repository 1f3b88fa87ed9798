package com.xyz.base.service.rxcache

enum class ServiceCacheStrategy {
    /** the cached answer while it is fresh, else the service */
    OnlyCacheTimeout,

    /** the cached answer whatever its age, else the service */
    OnlyCache,

    /** always the service */
    OnlyRemote,

    None
}
