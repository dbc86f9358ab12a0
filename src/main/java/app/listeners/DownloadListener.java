package app.listeners;

import app.storage.DownloadableFile;

/** What DownloadTask reports about one download, on the main thread. */
public interface DownloadListener {
    /**
     * Every call names its file, so one listener can follow several downloads.
     */
    void onProgress(DownloadableFile file, int progress);
    void onSuccess(DownloadableFile file);
    void onError(DownloadableFile file, int errorCode);
    void onCancelled(DownloadableFile file);
}
