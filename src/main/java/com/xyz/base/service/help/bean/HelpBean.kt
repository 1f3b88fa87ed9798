package com.xyz.base.service.help.bean

class HelpBean
