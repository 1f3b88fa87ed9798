/*
 * Mutable EPG entry that stores start and end times both as Int values and as nullable Strings,
 * with unset values defaulting to 0 or null.
 */
package com.xyz.base.service.live.bean

import com.xyz.base.utils.support.Bean

class SvcEpgBean : Bean {

    var endTime: Int = 0
    var endTimes: String? = null
    var epgDate: String? = null
    var shortSynopsis: String? = null
    var showTime: String? = null
    var startTime: Int = 0
    var startTimes: String? = null
    var title: String? = null
    var tvNo: String? = null

}
