package com.xyz.base.service.app.bean

class LauncherAppControlBean
