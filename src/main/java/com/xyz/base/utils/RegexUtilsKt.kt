/*
 * Exposes RegexUtils checks as String extensions; isIpOrIpPort passes when either the IP or
 * IP-and-port check does.
 */
package com.xyz.base.utils

/**
 * @Description RegexUtils扩展
 */
fun String.isEmail(): Boolean {
    return RegexUtils.isEmail(this)
}

fun String.isIp(): Boolean {
    return RegexUtils.isIp(this)
}

fun String.isIPAndPort(): Boolean {
    return RegexUtils.isIpAndPort(this)
}

fun String.isIpOrIpPort(): Boolean {
    return this.isIp() || this.isIPAndPort()
}
