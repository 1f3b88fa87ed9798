/*
 * Stand-in (not the real thing) for the device's download service app that ExternalDownloadServiceImpl
 * binds to: a plain Service answering IDownloadService. Each FileDownload fetches its url into
 * files/downloads/<last path segment> on a thread of its own and reports to its listeners with the
 * bundles com.xyz.download.api.DownloadListener reads.
 */
package stubs;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.xyz.download.api.DownloadListener;
import com.xyz.download.api.FileDownloadConfig;
import com.xyz.download.service.FileDownload;
import com.xyz.download.service.IDownloadService;
import com.xyz.download.service.IEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new IDownloadService.Stub() {
            @Override
            public FileDownload createFileDownload(String url, FileDownloadConfig config) {
                return new Download(url, config);
            }
        };
    }

    private final class Download extends FileDownload.Stub {
        private final String url;
        private final FileDownloadConfig config;
        private final Map<Integer, IEventListener> listeners = new ConcurrentHashMap<>();
        private final AtomicInteger ids = new AtomicInteger();
        private volatile Thread thread;
        private volatile boolean canceled;

        Download(String url, FileDownloadConfig config) {
            this.url = url;
            this.config = config;
        }

        @Override
        public int addListener(IEventListener listener) {
            int id = ids.incrementAndGet();
            listeners.put(id, listener);
            return id;
        }

        @Override
        public void removeListener(int id) {
            listeners.remove(id);
        }

        @Override
        public synchronized boolean start() {
            if (thread != null) {
                return false;
            }
            thread = new Thread(this::download, "stand-in-download");
            thread.start();
            return true;
        }

        @Override
        public boolean cancel() {
            canceled = true;
            return thread != null;
        }

        private void download() {
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(new File(getFilesDir(), "downloads"), name.isEmpty() ? "download" : name);
            if (file.exists() && !config.getOverwrite()) {
                file = new File(file.getParentFile(), System.currentTimeMillis() + "-" + file.getName());
            }
            file.getParentFile().mkdirs();
            send(event(DownloadListener.ON_DOWNLOAD_START, file));
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                long begin = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (canceled) {
                            send(event(DownloadListener.ON_DOWNLOAD_CANCEL, file));
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        Bundle progress = event(DownloadListener.ON_DOWNLOAD_PROGRESS, file);
                        progress.putFloat("progress", total > 0 ? done * 1f / total : 0f);
                        progress.putLong("speed", done * 1000 / Math.max(1, System.currentTimeMillis() - begin));
                        send(progress);
                    }
                }
                send(event(DownloadListener.ON_DOWNLOAD_COMPLETE, file));
            } catch (IOException e) {
                Bundle error = event(DownloadListener.ON_DOWNLOAD_ERROR, file);
                error.putString("err", e.getClass().getSimpleName());
                error.putString("errMsg", e.getMessage());
                send(error);
            }
        }

        private Bundle event(int event, File file) {
            Bundle bundle = new Bundle();
            bundle.putInt("event", event);
            bundle.putString("url", url);
            bundle.putString("file", file.getAbsolutePath());
            return bundle;
        }

        private void send(Bundle bundle) {
            for (IEventListener listener : listeners.values()) {
                try {
                    listener.onEvent(bundle);
                } catch (RemoteException ignored) {
                    // the client is gone
                }
            }
        }
    }
}
