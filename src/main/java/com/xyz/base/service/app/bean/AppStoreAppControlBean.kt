/*
 * Holds app-control settings as mutable Bean properties, with a nested Bean for upgrade-service
 * settings; values default to null, false or zero, except the request interval, which is one hour
 * in milliseconds.
 */
package com.xyz.base.service.app.bean

import com.xyz.base.utils.support.Bean

/**
 *
 * @Desc 应用控制配置
 *
 */
class AppStoreAppControlBean: Bean {

    var title: String? = null
    var upgradeService: UpgradeServiceBean? = null
    //请求时间间隔
    var requestAppControlInterval = 60*60*1000
    var backdoorPw : Boolean = false

    class UpgradeServiceBean : Bean {
        var enable: Boolean = false
        var checkList: List<String>? = null
        var initialDelay: Int = 0
        var interval: Int = 0
        var silent = false
    }


}
