package com.xyz.download.service;

import android.os.Bundle;

/** A download's events, as the bundles com.xyz.download.api.DownloadListener reads. */
interface IEventListener {
    void onEvent(in Bundle bundle);
}
