/*
 * Holds the ad configuration from the display-content response: an enable flag and a list of
 * files, each describing one ad item. Every field is nullable, so readers must handle absent
 * values.
 */
package com.xyz.base.service.ad.bean

data class AdData(val enable: Boolean?,
                  val files: List<File>?) {

    data class File(val title: String?,
                    val checknum: String?,
                    val displayduration: Int?,
                    val displaylocation: Int?,
                    val displaymode: Int?,
                    val displaytimes: Int?,
                    val extdata: String?,
                    val filesize: Int?,
                    val filetype: Int?,
                    val fileurl: String?,
                    val shortpic: String?,
                    val sort: Int?)
}
