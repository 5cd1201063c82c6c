// Stand-in for the OkServer download manager (OkGo add-on): one DownloadTask per tag.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkDownload {

    private static final Map<String, DownloadTask> TASKS = new HashMap<>();

    /** Returns the task already known under this tag, or a new one (not started) for the request. */
    public static synchronized DownloadTask request(String tag, Request<File, ?> request) {
        DownloadTask task = TASKS.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            TASKS.put(tag, task);
        }
        return task;
    }
}
