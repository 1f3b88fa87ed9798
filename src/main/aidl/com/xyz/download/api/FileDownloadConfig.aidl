package com.xyz.download.api;

parcelable FileDownloadConfig;
