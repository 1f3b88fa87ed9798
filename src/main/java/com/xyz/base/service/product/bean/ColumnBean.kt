/*
 * Holds one column entry from the column-list responses: ids, pay and effectiveness flags, version
 * strings and display images. The var fields are mutable, the val fields are not, and every field
 * starts at 0 or null.
 */
package com.xyz.base.service.product.bean

import com.xyz.base.utils.support.Bean

/**
 * 分类标签刷选bean
 */
class ColumnBean : Bean {
    var name: String? = null
    var id: String? = null
    var logo: String? = null
    var cpId = 0
    var partnerId = 0
    var isPay = 0
    var isEffective = 0
    var operationTitle: String? = null

    var recommendedType = 0
    var extend: String? = null

    var channelversion: String? = null  //频道版本

    var contentversion: String? = null //频道内容版本

    // 背景图
    val backgroundPic: String? = null

    // 点亮状态的标题
    val lightTitlePic: String? = null

    // 未点亮状态的标题
    val titlePic: String? = null

    val showTitleTag: String? = null

    val showBgTag: String? = null

    val selectedTitlePic: String? = null

    // 排序
    val sort = 0
}
