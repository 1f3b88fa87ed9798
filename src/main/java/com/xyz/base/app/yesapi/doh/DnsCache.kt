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
        return entry.answers.takeIf { includeExpired || System.currentTimeMillis() < entry.expiresAt }
    }

    fun update(hostname: String, vararg answers: Answer) {
        val ttl = answers.minOfOrNull { it.ttl } ?: 0
        mEntries[hostname] = Entry(answers.toList(), System.currentTimeMillis() + ttl * 1000L)
    }
}
