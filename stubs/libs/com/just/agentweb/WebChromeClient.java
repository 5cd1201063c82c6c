// Stand-in for the AgentWeb library: the WebChromeClient middleware the screens extend.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

/** Adds the old openFileChooser hooks (the platform WebView no longer calls them; kept for the overrides). */
public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }
}
