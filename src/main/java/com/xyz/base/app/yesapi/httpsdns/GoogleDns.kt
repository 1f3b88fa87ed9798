package com.xyz.base.app.yesapi.httpsdns

/**
 * Tried second by CompositeDns, after CloudflareDns.
 */
object GoogleDns : HttpsDns("Google", "https://dns.google/resolve")
