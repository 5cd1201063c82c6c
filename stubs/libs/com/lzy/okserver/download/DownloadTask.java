// Stand-in for the OkServer download manager (OkGo add-on): one download written to a file, with progress.
package com.lzy.okserver.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;

/** Writes one URL's body to a file in the public Downloads folder, with progress, pause/resume (HTTP Range) and restart; as in the library, start() needs save() first. */
public class DownloadTask {

    public final Progress progress = new Progress();
    private final Request<File, ?> request;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Call call;
    private boolean saved;

    public DownloadTask(String tag, Request<File, ?> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        HttpUrl httpUrl = request.getUrl() == null ? null : HttpUrl.parse(request.getUrl());
        // Names the file by the URL's last path segment, with "download" when that segment is
        // empty; the library can also take the name from the response headers.
        String name = httpUrl == null ? "" : httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
        progress.fileName = name.isEmpty() ? "download" : name;
        progress.filePath = new File(folder, progress.fileName).getAbsolutePath();
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.add(listener);
        return this;
    }

    /** Stores the task, as the library does in its database. */
    public DownloadTask save() {
        // Only an in-memory flag: unlike the library, nothing is written to its database, so the
        // task is not restored after the process restarts.
        saved = true;
        return this;
    }

    /** Starts the download, or resumes a paused one from the bytes already written. */
    public synchronized void start() {
        if (!saved) throw new IllegalStateException("you must call DownloadTask#save() before DownloadTask#start()！");
        if (progress.status == Progress.LOADING) return;
        progress.status = Progress.LOADING;
        progress.exception = null;
        post(new Event() {
            @Override
            public void fire(DownloadListener listener) {
                listener.onStart(progress);
            }
        });
        okhttp3.Request httpRequest;
        try {
            httpRequest = request.generateRequest();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        if (progress.currentSize > 0 && new File(progress.filePath).exists()) {
            httpRequest = httpRequest.newBuilder().header("Range", "bytes=" + progress.currentSize + "-").build();
        }
        // Runs on the OkHttp client's own dispatcher rather than the library's download thread
        // pool, so no limit on concurrent tasks is kept here.
        final Call thisCall = OkGo.getOkHttpClient().newCall(httpRequest);
        call = thisCall;
        thisCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (call == thisCall) stopped(e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    write(thisCall, response);
                } catch (IOException e) {
                    if (call == thisCall) stopped(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public synchronized void pause() {
        if (progress.status != Progress.LOADING) return;
        progress.status = Progress.PAUSE;
        if (call != null) call.cancel();
    }

    /** Drops what was written and downloads again from the start. */
    public synchronized void restart() {
        pause();
        new File(progress.filePath).delete();
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.status = Progress.NONE;
        saved = true; // the library stores the task again here
        start();
    }

    private void write(Call thisCall, okhttp3.Response response) throws IOException {
        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
        File file = new File(progress.filePath);
        file.getParentFile().mkdirs();
        boolean append = response.code() == 206;
        if (!append) progress.currentSize = 0;
        long length = response.body().contentLength();
        progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
        byte[] buffer = new byte[8192];
        long lastPost = 0;
        try (InputStream in = response.body().byteStream();
             FileOutputStream out = new FileOutputStream(file, append)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (call != thisCall || progress.status != Progress.LOADING) throw new IOException("paused");
                out.write(buffer, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) progress.fraction = (float) progress.currentSize / progress.totalSize;
                long now = System.currentTimeMillis();
                if (now - lastPost >= 200) {
                    lastPost = now;
                    postProgress();
                }
            }
        }
        synchronized (this) {
            if (call != thisCall || progress.status != Progress.LOADING) throw new IOException("paused");
            progress.status = Progress.FINISH;
        }
        progress.totalSize = progress.currentSize;
        progress.fraction = 1f;
        final File done = file;
        post(new Event() {
            @Override
            public void fire(DownloadListener listener) {
                listener.onFinish(done, progress);
            }
        });
    }

    // A paused download reports its progress; anything else is an error.
    private void stopped(IOException e) {
        if (progress.status == Progress.PAUSE) {
            postProgress();
        } else {
            fail(e);
        }
    }

    private void fail(Throwable e) {
        progress.status = Progress.ERROR;
        progress.exception = e;
        post(new Event() {
            @Override
            public void fire(DownloadListener listener) {
                listener.onError(progress);
            }
        });
    }

    private void postProgress() {
        post(new Event() {
            @Override
            public void fire(DownloadListener listener) {
                listener.onProgress(progress);
            }
        });
    }

    private interface Event {
        void fire(DownloadListener listener);
    }

    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    event.fire(listener);
                }
            }
        });
    }
}
