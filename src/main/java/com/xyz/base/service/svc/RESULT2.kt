package com.xyz.base.service.svc

class RESULT2<T>(val result: T, val code: String, val message: String?)
