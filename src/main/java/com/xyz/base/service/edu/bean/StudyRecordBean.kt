/*
 * Immutable data holders for a study record: its sort order, the content id and type it refers to,
 * and a zip archive located by URL and checked against an MD5 value.
 */
package com.xyz.base.service.edu.bean

import com.xyz.base.utils.support.Bean

data class StudyRecordBean(
    val sort: Int,
    val contentId: Int,
    val contentType: Int,
    val zip: ZipBean
) : Bean {

    data class ZipBean(
        val url: String,
        val md5: String
    ) : Bean


    /**
     * No StudyRecordBean field holds this type, and each item carries its text as one String.
     */
    data class ContentBean(
        val title: String,
        val type: Int,
        val rans: Int,
        val items: List<ItemsBean>
    ) : Bean {

        data class ItemsBean(
            val sort: Int,
            val items: String
        ) : Bean
    }

}
