package com.xyz.base.service.download.api

class DownloadServiceImpl(private val inner: DownloadServiceInner) : DownloadService
