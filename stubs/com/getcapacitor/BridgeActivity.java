// Stands in for Capacitor's BridgeActivity, which can't be built here (see README): it shows a
// WebView with JavaScript on, wrapped in a Bridge, and loads Capacitor's default start page.
package com.getcapacitor;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

public class BridgeActivity extends ComponentActivity {

  private Bridge bridge;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    bridge = new Bridge(webView);
    webView.setWebViewClient(new BridgeWebViewClient(bridge));
    setContentView(webView);
    webView.loadUrl("https://localhost/");
  }

  public Bridge getBridge() {
    return bridge;
  }
}
