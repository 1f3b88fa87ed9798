package com.xyz.base.service.ota.bean

class VersionBean
