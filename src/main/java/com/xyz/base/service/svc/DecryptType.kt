/*
 * Selects how data is decrypted: not at all, shared key, or device-specific key.
 */
package com.xyz.base.service.svc

enum class DecryptType {
    /**
     * 无需解密
     */
    NONE,

    /**
     * 使用公用的密钥进行解密。
     */
    COMMON,

    /**
     * 使用和设备相关的密钥解密。
     */
    DEVICE_RELATED
}
