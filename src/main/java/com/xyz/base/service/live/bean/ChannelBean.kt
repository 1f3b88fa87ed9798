/*
 * Mutable channel record in which nearly every field is nullable and starts as null, so a partial
 * payload leaves missing fields unset. The numeric fields id and timeshift start at 0. soundSize
 * starts at 1.0f. The playlists appear both as typed lists and as raw strings.
 */
package com.xyz.base.service.live.bean

import com.xyz.base.utils.support.Bean

class ChannelBean : Bean {

    var epgAddress: String? = null
    var epgFileType: String? = null
    var epgtvno: String? = null
    var extend: String? = null
    var flag: String? = null
    var hasEpg: String? = null
    var hasRecord: String? = null
    var id = 0
    var livePass: String? = null
    var liveUrl: String? = null
    var mediaType: String? = null
    var onid: String? = null
    var playlist: List<PlaylistBean>? = null
    var playExtlist: List<PlaylistBean>? = null
    /**
     * Nothing in this class keeps playlistStr in step with playlist, or playlistExtStr in step
     * with playExtlist.
     */
    var playlistStr: String? = null
    var playlistExtStr: String? = null

    var recordUrl: String? = null
    var serviceId: String? = null
    var targetDomain: String? = null
    var targetTitle: String? = null
    var timeshift = 0
    var tsid: String? = null
    var tsurl: String? = null
    var tvLogicalNo: String? = null
    var tvLogo: String? = null
    var tvName: String? = null
    var tvNo: String? = null
    /**
     * This stays at 1.0f unless something assigns a value.
     */
    var soundSize:Float = 1.0f

    /**
     * Each entry carries a sort number, which defaults to 0, plus a nullable type and url.
     */
    class PlaylistBean : Bean {

        var sort = 0
        var type: String? = null
        var url: String? = null

    }
}
