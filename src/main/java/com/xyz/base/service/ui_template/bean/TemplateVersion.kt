package com.xyz.base.service.ui_template.bean

class TemplateVersion
