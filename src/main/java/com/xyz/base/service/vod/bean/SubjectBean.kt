package com.xyz.base.service.vod.bean

class SubjectBean
