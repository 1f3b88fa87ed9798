package com.xyz.base.service.mobile.bean

class PhoneUserResultVo
