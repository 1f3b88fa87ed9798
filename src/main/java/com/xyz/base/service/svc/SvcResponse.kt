package com.xyz.base.service.svc

interface SvcResponse {
    val code: String
    val msg: String?
}
