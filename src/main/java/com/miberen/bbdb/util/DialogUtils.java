package com.miberen.bbdb.util;

import android.content.Context;

import com.android.tu.loadingdialog.LoadingDailog;

/**
 * The loading dialog shown while a request runs.
 */
public class DialogUtils {

    /**
     * Builds the loading dialog with the given text, shows it and returns it for dismiss().
     */
    public static LoadingDailog showProgressDialog(Context context, String msg) {
        LoadingDailog dialog = new LoadingDailog.Builder(context)
                .setMessage(msg)
                .setCancelable(true)
                .create();
        dialog.show();
        return dialog;
    }
}
