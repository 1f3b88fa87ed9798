package com.xyz.base.service.ui_template.bean

/**
 * Every field is nullable because any of them may be absent from the server JSON, so callers must
 * null-check.
 */
data class BannersBean(val banners: List<Banner>?, val extdata: String?) {

    data class Banner(val poster: String?)
}
