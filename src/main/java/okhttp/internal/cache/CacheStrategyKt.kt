/*
 * Pairs the network request and cached response a strategy chose.
 */
package okhttp.internal.cache

import okhttp3.Request
import okhttp3.Response

data class CacheStrategyKt(
    val networkRequest: Request?,
    val cacheResponse: Response?,
)
