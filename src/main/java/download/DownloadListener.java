package download;

/**
 * Events of one file download: the url and the target file path, with progress (0..1) and speed in
 * bytes per second.
 */
public interface DownloadListener {
    void onStart(String url, String filePath);

    void onProgress(String url, String filePath, float progress, long speed);

    void onComplete(String url, String filePath);

    /**
     * No cause is passed, so a listener cannot tell why the download failed.
     */
    void onError(String url, String filePath);

    void onCancel(String url, String filePath);
}
