/*
 * Maps a local port to a remote proxy port: 8080 and 8081 each draw from a fixed range.
 */
package com.xyz.udp

import kotlin.random.Random

object Utils {

    fun Int.toUdpProxyRemotePort(
        fallback: Int = (40011..40040).random(Random)
    ): Int {
        return when (this) {
            8080 -> {
                (40011..40040).random(Random)
            }

            8081 -> {
                (50011..50018).random(Random)
            }

            else -> {
                // The default fallback is drawn anew on each call.
                fallback
            }
        }
    }
}
