package com.xyz.base.service.product.bean

class ProductBean(val productName: String?, val extendData: String?, val imgUrl: String?, val bgImg: String?)
