package com.xyz.base.service.cncheck

object CNRegionPingCheck {
    /** "1.7.4-beta" -> "174" */
    fun extractDigits(text: String?): String = text.orEmpty().filter(Char::isDigit)
}
