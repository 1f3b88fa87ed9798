/*
 * Serializable data holder bundling five singer and song tag lists into one value.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class Tags(
        val singerArea: List<SingerArea>,
        val singerIndex: List<SingerIndex>,
        val singerSex: List<SingerSex>,
        val songLang: List<SongLang>,
        val songLabels: List<SongLabel>
): Serializable
