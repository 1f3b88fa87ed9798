package com.xyz.base.service.user.bean

class ResumePoint
