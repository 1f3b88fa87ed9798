package com.xyz.base.service.svc

class ROW<T>(val rows: List<T>)
