/*
 * Subclasses the OkServer DownloadListener, passing a tag to its constructor and keeping an
 * Android Context; each of the start, progress, error, finish and remove callbacks has an empty
 * body.
 */
package com.miberen.bbdb.listener;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

public class NormalClickDownListener extends DownloadListener {

    private Context context;

    public NormalClickDownListener(Object tag, Context context) {
        super(tag);
        this.context = context;
    }

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onError(Progress progress) {

    }

    @Override
    public void onFinish(File file, Progress progress) {

    }

    @Override
    public void onRemove(Progress progress) {

    }
}
