package download;

/**
 * A file download that reports to its listeners; addListener returns the handle removeListener takes.
 */
public interface DownloadTask {
    /**
     * Keep the returned id, because removeListener takes only that. removeAllListeners drops every
     * listener.
     */
    int addListener(DownloadListener listener);

    void removeListener(int id);

    void removeAllListeners();

    String getFilePath();

    boolean cancel();

    boolean start();
}
