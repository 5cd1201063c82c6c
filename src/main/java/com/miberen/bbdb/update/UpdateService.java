/*
 * Builder collects the URL and a storage subdirectory, and each build() creates a one-shot
 * instance that downloads on a new plain Thread. download() derives the file name, streams the
 * body to disk and posts progress. start() then moves to the main looper to call the installer or
 * show a failure toast. Nothing is cancelled or retried.
 */
package com.miberen.bbdb.update;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorraro.basemodel.baseutils.ApkUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads the new APK on a background thread into <external storage>/<storeDir>/<name>.apk,
 * posts EventProgressInfo (0..100) on EventBus as it goes, and then starts its install through
 * ApkUtils.normalInstall. No Android Service is involved.
 */
public class UpdateService {

    private final String url;
    private final String storeDir;

    private UpdateService(String url, String storeDir) {
        this.url = url;
        this.storeDir = storeDir;
    }

    public static class Builder {

        private final String url;
        private String storeDir = "";

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        /**
         * Starts the download; context starts the install when it is done.
         */
        public void build(Context context) {
            // The builder's values are copied into a fresh instance, so a later setStoreDir call
            // does not change a download already started.
            new UpdateService(url, storeDir).start(context);
        }
    }

    private void start(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download();
                // The install call and the toast are both made on the main thread, so the result
                // is posted to its looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            ApkUtils.normalInstall(context, apk);
                        } else {
                            ToastUtils.showShort(context, context.getString(R.string.utils_update_failed));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The downloaded file, or null when the download failed (a partial file is removed).
     */
    private File download() {
        File dir = new File(Environment.getExternalStorageDirectory(), storeDir);
        // Example: a URL ending in /files/game gives "game.apk", one ending in /app.apk keeps
        // "app.apk", and one with no path segment becomes "update.apk".
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update";
        }
        if (!name.endsWith(".apk")) {
            name += ".apk";
        }
        File file = new File(dir, name);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every exit path, including the early null
        // return.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // OkHttp reports -1 when the length is unknown; then no intermediate progress is
            // posted, only the final 100.
            long total = response.body().contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream();
                 FileOutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // 100 is kept for the end, once the file is complete
                        int progress = (int) Math.min(99, done * 100 / total);
                        // Posting only on a change limits events. Example: with total 1,000,000
                        // and 8192-byte reads, the first read gives 819200/1000000 = 0 and the
                        // second gives 1, so each percent is posted once.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            EventBus.getDefault().post(new EventProgressInfo(progress));
                        }
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            // Deleting the partial file means a failed attempt leaves no truncated APK behind.
            file.delete();
            return null;
        }
        // 100 is posted only after both streams have closed, so the file on disk is complete when
        // listeners see it.
        EventBus.getDefault().post(new EventProgressInfo(100));
        return file;
    }
}
