/*
 * Immutable holder for two nullable strings and a nested list of longs.
 */
package com.xyz.base.service.live.bean

import com.xyz.base.utils.support.Bean

data class ScreenBean(val c:String?,val p:String?,val t:List<List<Long>>) : Bean
