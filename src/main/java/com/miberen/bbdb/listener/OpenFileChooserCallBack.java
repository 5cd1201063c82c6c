package com.miberen.bbdb.listener;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The older entry point delivers a single Uri, the newer one an array. Whichever callback arrives
 * should be answered once, with null if the user cancels.
 */
public interface OpenFileChooserCallBack {
    /**
     * File chooser callback for older WebView versions.
     */
    void openFileChooserCallBack(ValueCallback<Uri> filePathCallback, String acceptType);

    /**
     * File chooser callback for Android 5.0 and later.
     */
    void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
