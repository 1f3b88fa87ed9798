package com.xyz.base.service.svc

class DATA<T>(val data: T)
