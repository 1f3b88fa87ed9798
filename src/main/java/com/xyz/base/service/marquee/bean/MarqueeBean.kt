package com.xyz.base.service.marquee.bean

class MarqueeBean
