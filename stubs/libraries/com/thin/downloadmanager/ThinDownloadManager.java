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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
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
        request.downloadId = nextId.getAndIncrement();
        requests.put(request.downloadId, request);
        executor.execute(() -> download(request));
        return request.downloadId;
    }

    @Override
    public int cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request == null) {
            return 0;
        }
        request.cancel();
        return 1;
    }

    @Override
    public void cancelAll() {
        for (DownloadRequest request : requests.values()) {
            request.cancel();
        }
    }

    @Override
    public int query(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? STATUS_NOT_FOUND : request.status;
    }

    @Override
    public void release() {
        cancelAll();
        executor.shutdown();
    }

    private void download(DownloadRequest request) {
        File destination = new File(request.getDestinationURI().getPath());
        HttpURLConnection connection = null;
        try {
            request.status = STATUS_RUNNING;
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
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
                    if (request.cancelled) {
                        fail(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled", destination);
                        return;
                    }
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
            request.status = STATUS_SUCCESSFUL;
            requests.remove(request.downloadId);
            post(request, () -> request.getStatusListener().onDownloadComplete(request));
        } catch (IOException e) {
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
        request.status = STATUS_FAILED;
        requests.remove(request.downloadId);
        post(request, () -> request.getStatusListener().onDownloadFailed(request, errorCode, message));
    }

    private void post(DownloadRequest request, Runnable callback) {
        if (request.getStatusListener() != null) {
            mainHandler.post(callback);
        }
    }
}
