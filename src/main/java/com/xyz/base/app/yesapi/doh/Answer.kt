package com.xyz.base.app.yesapi.doh

/**
 * One address a DoH server gave for a host, valid for [ttl] seconds.
 */
data class Answer(val ip: String, val ttl: Int)
