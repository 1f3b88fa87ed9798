package com.xyz.base.service.live.bean.vlive

class PlayingBean
