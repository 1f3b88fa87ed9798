package com.xyz.base.service.download.api

interface DownloadServiceInner
