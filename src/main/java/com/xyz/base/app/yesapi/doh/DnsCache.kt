package com.xyz.base.app.yesapi.doh

import java.util.concurrent.ConcurrentHashMap

/**
 * The addresses [DoH] found, by host, each kept for the shortest TTL of its answers.
 */
object DnsCache {

    private class Entry(val answers: List<Answer>, val expiresAt: Long)

    private val mEntries = ConcurrentHashMap<String, Entry>()

    /**
     * The answers for [hostname]; an entry past its TTL only when [includeExpired].
     */
    fun get(hostname: String, includeExpired: Boolean): List<Answer>? {
        val entry = mEntries[hostname] ?: return null
        /**
         * An expired entry stays stored until update replaces it. includeExpired lets a caller
         * fall back on it.
         */
        return entry.answers.takeIf { includeExpired || System.currentTimeMillis() < entry.expiresAt }
    }

    /** Stores [answers] for [hostname]; with none, drops what was stored. */
    fun update(hostname: String, vararg answers: Answer) {
        if (answers.isEmpty()) {
            mEntries.remove(hostname)
            return
        }
        // The shortest TTL rules: answers of 300 s and 60 s both expire after 60 s. A TTL of 0
        // expires at once.
        val ttl = answers.minOf { it.ttl }
        // 1000L makes the product a Long, so a large TTL cannot overflow Int.
        mEntries[hostname] = Entry(answers.toList(), System.currentTimeMillis() + ttl * 1000L)
    }
}
