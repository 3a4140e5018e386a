// Stands in for Capacitor's BridgeWebViewClient, which can't be built here (see README).
package com.getcapacitor;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

  public BridgeWebViewClient(Bridge bridge) {}
}
