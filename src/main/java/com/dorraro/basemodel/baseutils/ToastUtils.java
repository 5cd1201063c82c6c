/*
 * Shows Android toasts. Two methods take the caller's Context and a fixed duration.
 * toastCustomMessage needs no Context because it passes BaseApplication.getInstance() instead.
 */
package com.dorraro.basemodel.baseutils;

import android.content.Context;
import android.widget.Toast;

import com.dorraro.basemodel.base.BaseApplication;

/**
 * Toast helpers.
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 短时间提示，使用 Application 的 Context
     */
    public static void toastCustomMessage(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
