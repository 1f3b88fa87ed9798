package com.xyz.base.service.auth.bean

class HelpConfig
