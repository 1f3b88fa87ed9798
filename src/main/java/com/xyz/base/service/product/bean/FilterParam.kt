package com.xyz.base.service.product.bean

class FilterParam
