package com.xyz.base.service.svc

class PAGE<T>(val list: List<T>, val pageNo: Int, val pageSize: Int, val totalCount: Int)
