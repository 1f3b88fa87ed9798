/*
 * Models marquee content: a nullable list of Data entries with text and popup settings, plus a
 * nullable next value.
 */
package com.xyz.base.service.product.bean

data class MarqueeContentBean(
    val data: List<Data>?,
    val next: Int?
) {
    data class Data(
        val content: List<String>?,
        val direction: Int?,
        val group: String?,
        val popupInterval: Int?,
        val popupLimit: Int?,
        val position: Int?,
        val repeatLimit: Int?
    )
}
