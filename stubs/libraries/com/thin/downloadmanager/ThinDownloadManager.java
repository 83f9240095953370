// Stand-in for the unserved ThinDownloadManager library: real HTTP downloads (HttpURLConnection) on background threads, callbacks on the main looper.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;

    public ThinDownloadManager() {
        this(3);
    }

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "ThinDownloadManager");
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public int add(DownloadRequest request) {
        executor.execute(() -> download(request));
        return nextId.getAndIncrement();
    }

    private void download(DownloadRequest request) {
        File destination = new File(request.getDestinationURI().getPath());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(request, ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + code, null);
                return;
            }
            long total = connection.getContentLengthLong();
            if (destination.getParentFile() != null) {
                destination.getParentFile().mkdirs();
            }
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long downloaded = done;
                        post(request, () -> request.getStatusListener().onProgress(request, total, downloaded, progress));
                    }
                }
            }
            post(request, () -> request.getStatusListener().onDownloadComplete(request));
        } catch (IOException e) {
            // Any IOException, a timeout included, fails the download at once, while the library
            // first retries under the request's retry policy.
            fail(request, ERROR_HTTP_DATA_ERROR, "" + e.getMessage(), destination);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(DownloadRequest request, int errorCode, String message, File partial) {
        if (partial != null) {
            partial.delete();
        }
        post(request, () -> request.getStatusListener().onDownloadFailed(request, errorCode, message));
    }

    private void post(DownloadRequest request, Runnable callback) {
        if (request.getStatusListener() != null) {
            mainHandler.post(callback);
        }
    }
}
