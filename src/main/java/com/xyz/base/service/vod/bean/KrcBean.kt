package com.xyz.base.service.vod.bean

import java.io.Serializable

class KrcBean : Serializable
