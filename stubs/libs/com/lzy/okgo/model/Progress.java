// Stand-in for the OkGo HTTP library: state of a download (status, fraction, sizes, target file).
package com.lzy.okgo.model;

public class Progress {

    public static final int NONE = 0;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String filePath;
    public String fileName;
    public volatile int status = NONE;
    /** Downloaded share, 0..1 (0 while the total size is unknown). */
    public volatile float fraction;
    public volatile long currentSize;
    /** Total size in bytes, -1 when unknown. */
    public volatile long totalSize = -1;
    public Throwable exception;
}
