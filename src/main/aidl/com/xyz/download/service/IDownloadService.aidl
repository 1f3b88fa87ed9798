package com.xyz.download.service;

import com.xyz.download.api.FileDownloadConfig;
import com.xyz.download.service.FileDownload;

/** The device's download service app. */
interface IDownloadService {
    FileDownload createFileDownload(String url, in FileDownloadConfig config);
}
