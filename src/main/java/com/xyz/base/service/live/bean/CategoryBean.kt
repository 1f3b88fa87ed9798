package com.xyz.base.service.live.bean

class CategoryBean
