package com.xyz.base.service.ui_template.bean

/**
 * Both fields are nullable, so a playlist entry may arrive without its url or its md5.
 */
data class PlaylistBean(val url: String?, val md5: String?)
