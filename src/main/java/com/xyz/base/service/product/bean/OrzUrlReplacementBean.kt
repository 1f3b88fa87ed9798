/*
 * Pairs a url with its list of replace strings; both may be null.
 */
package com.xyz.base.service.product.bean

data class OrzUrlReplacementBean(
    val replace: List<String>?,
    val url: String?
)
