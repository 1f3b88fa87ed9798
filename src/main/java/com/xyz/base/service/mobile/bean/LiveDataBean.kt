/*
 * Mutable Bean holding a user id, two tokens and an expiry value.
 */
package com.xyz.base.service.mobile.bean

import com.xyz.base.utils.support.Bean

class LiveDataBean : Bean {
    var userId: String? = null
    var token: String? = null
    var token1: String? = null
    var expireTime = 0

}
