// Stands in for Capacitor's Bridge, which can't be built here (see README): it holds the app's WebView.
package com.getcapacitor;

import android.webkit.WebView;

public class Bridge {

  private final WebView webView;

  public Bridge(WebView webView) {
    this.webView = webView;
  }

  public WebView getWebView() {
    return webView;
  }
}
