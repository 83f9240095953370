// Stand-in for the unserved ThinDownloadManager library: the callbacks of a download, run on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
