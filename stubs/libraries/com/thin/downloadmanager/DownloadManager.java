// Stand-in for the unserved ThinDownloadManager library: the download manager and its error codes.
package com.thin.downloadmanager;

public interface DownloadManager {

    int ERROR_UNHANDLED_HTTP_CODE = 1002;
    int ERROR_HTTP_DATA_ERROR = 1004;

    int add(DownloadRequest request);
}
