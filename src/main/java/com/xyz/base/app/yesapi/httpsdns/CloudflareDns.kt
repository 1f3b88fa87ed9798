package com.xyz.base.app.yesapi.httpsdns

/**
 * Tried first by CompositeDns, before GoogleDns.
 */
object CloudflareDns : HttpsDns("Cloudflare", "https://cloudflare-dns.com/dns-query")
