/*
 * Holds one channel together with a page of its albums, the result type of getChannelContentV2.
 */
package com.xyz.base.service.vod.bean

import com.xyz.base.service.svc.PAGE
import com.xyz.base.utils.support.Bean

data class ChannelContentBean(
    val content: PAGE<AlbumBean>,
    val channel: ChannelBean
) : Bean
