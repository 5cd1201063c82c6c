// Stand-in for the AgentWeb library: the WebViewClient middleware screens extend (plain android.webkit one).
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
