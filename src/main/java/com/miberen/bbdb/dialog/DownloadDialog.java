/*
 * Asks the user to confirm a file download and shows a guessed file name, a folder path and the
 * given size text. On confirm it hands the URL to OkDownload. The Activity-built instance fills in
 * the views and returns a themed second instance that holds them. Button clicks run on the
 * builder, whose fields keep the URL and request details. Confirming registers a logging listener
 * on the task for that URL. It then starts, pauses, resumes or restarts the task according to its
 * current status, and closes the dialog.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.dorraro.basemodel.baseutils.LogUtils;
import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;

import java.io.File;

public class DownloadDialog extends Dialog {

    private static final String TAG = DownloadDialog.class.getSimpleName();

    private Activity activity;
    private DownloadDialog dialog;

    private TextView nameTv, positive, cancel, size, location;

    private String url;

    private String userAgent;
    private String contentDisposition;
    private String mimetype;
    private String contentlength;
    private TextView tv;

    /**
     * Keeps the request details for the confirm button. The content length is shown exactly as
     * passed, with no formatting.
     */
    public DownloadDialog(Activity context, String url, String userAgent, String contentDisposition, String mimetype, String contentlength) {
        super(context);
        this.activity = context;

        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
        this.contentlength = contentlength;
    }

    public DownloadDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Call this only on an instance from the six-argument constructor, since it reads activity and
     * the request fields. The width is nine tenths of the display, so 1080 px gives 972. The
     * location row shows the external storage root plus the AZCS folder as text only; nothing here
     * passes that path to the download.
     */
    public DownloadDialog createDialog() {
        WindowManager mWmManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        final Window window = getWindow();

        int phoneWidth = mWmManager.getDefaultDisplay().getWidth();
        int phoneHeight = mWmManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = window.getAttributes();

        p.width = phoneWidth * 9 / 10;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_download, null);
        nameTv = view.findViewById(R.id.name);
        positive = view.findViewById(R.id.positive);
        cancel = view.findViewById(R.id.cancel);
        size = view.findViewById(R.id.size);
        location = view.findViewById(R.id.location);
        nameTv.setText(URLUtil.guessFileName(url, contentDisposition, mimetype));
        location.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AZCS");
        size.setText(contentlength);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    onPositiveClick();
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        // No cancel flags are set, so the Dialog defaults apply and a back press can close the
        // returned dialog as well.
        dialog = new DownloadDialog(activity, R.style.Dialog);
        dialog.addContentView(view, p);

        return dialog;
    }

    private boolean checkType(String str) {
        int index = str.lastIndexOf(".");
        if (index == -1) return false;
        String substring = str.substring(index);
        if (".apk".equals(substring)) return true;
        return false;
    }

    private void onPositiveClick() {
        LogUtils.e("------------onPositiveClick=" + url);
        download(url, userAgent, contentDisposition, mimetype, 0);
    }


    /**
     * The URL is the task's tag in OkDownload. The header names are sent literally as userAgent,
     * contentDisposition and mimetype. If no task comes back, the method returns early and the
     * dialog stays open.
     */
    private void download(String url, String userAgent, String contentDisposition, String mimetype, final int position) {
        GetRequest<File> request = OkGo.get(url);
        request.headers("userAgent", userAgent);
        request.headers("contentDisposition", contentDisposition);
        request.headers("mimetype", mimetype);
        final DownloadTask task = OkDownload.request(url, request);
        if (task == null) return;
        task.register(new MyDownloadListener(url));

        Progress progress = task.progress;
        // NONE saves the task record and then starts it. PAUSE resumes. LOADING pauses, so
        // confirming while a download is running stops it. ERROR restarts. FINISH only logs. Any
        // other status falls through to the dismissal.
        switch (progress.status) {
            case Progress.NONE:
                task.save();
                task.start();
                break;
            case Progress.PAUSE:
                task.start();
                break;
            case Progress.LOADING:
                task.pause();
                break;
            case Progress.ERROR:
                task.restart();
                break;
            case Progress.FINISH:
                LogUtils.e("-------------------finish");
                break;
        }

        dialog.dismiss();
    }


    /**
     * Static, so it holds no reference to the dialog. It writes start, progress, error and finish
     * events to the log, tagged with the URL, and does nothing on removal.
     */
    private static class MyDownloadListener extends DownloadListener {

        public MyDownloadListener(Object tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {
            LogUtils.e("-------------------progress=isstart");
        }

        @Override
        public void onProgress(Progress progress) {
            LogUtils.e("-------------------progress=isstart" + progress.fraction);
        }

        @Override
        public void onError(Progress progress) {
            LogUtils.e("-------------------progress=error");
        }

        @Override
        public void onFinish(File file, Progress progress) {
            LogUtils.e("-------------------onFinish");
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }
}
