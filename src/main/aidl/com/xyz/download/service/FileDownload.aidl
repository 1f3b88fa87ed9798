package com.xyz.download.service;

import com.xyz.download.service.IEventListener;

/** One download in the device's download service. */
interface FileDownload {
    int addListener(IEventListener listener);
    void removeListener(int id);
    boolean start();
    boolean cancel();
}
