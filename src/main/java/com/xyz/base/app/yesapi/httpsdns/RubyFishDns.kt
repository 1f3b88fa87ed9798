/*
 * Binds the HTTPS resolver to the RubyFish endpoint under the type "RubyFish".
 */
package com.xyz.base.app.yesapi.httpsdns

object RubyFishDns : HttpsDns("RubyFish", "https://dns.rubyfish.cn/dns-query")
