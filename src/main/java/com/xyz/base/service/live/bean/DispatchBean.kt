package com.xyz.base.service.live.bean

/** Where a stream or file is served from: its id, the domains and hosts to try, and until when. */
class DispatchBean(val url: String, val expireTime: Long, val domain: List<Domain>, val hosts: List<Hosts>) {
    class Domain(val domain: String, val scheme: String, val sort: Int, val type: Int)

    class Hosts(val hosts: String, val port: Int, val scheme: String, val sort: Int)
}
