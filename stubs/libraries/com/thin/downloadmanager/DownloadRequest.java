// Stand-in for the unserved ThinDownloadManager library: one download, from a URL to a destination file.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    private final Uri uri;
    private Uri destinationURI;
    private DownloadStatusListenerV1 statusListener;

    /**
     * This stub takes any Uri, even null or one that is not http or https, unlike the library,
     * whose constructor rejects those.
     */
    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationURI() {
        return destinationURI;
    }

    public DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
