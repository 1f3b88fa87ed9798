package com.xyz.base.service.auth.bean

/** A login's answer: the days left of each product, and the products' models. */
class LoginResultBean(val validDays: List<ValidDaysBean>?, var productModels: List<ProductModelsBean>?) {
    class ValidDaysBean(val productCode: String, val validDays: Int)

    /**
     * Mutable with defaults, so a deserializer can fill only the fields that are present.
     */
    class ProductModelsBean {
        var validDays: Int = 0
        var extData: String? = null
        var modelName: String? = null
        var modelTitle: String? = null
        var productCode: String? = null
        var modeLogo: String? = null
        var modeBgImg: String? = null
    }
}
