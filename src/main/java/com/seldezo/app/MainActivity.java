/*
 * Swaps the Capacitor web view to a bundled offline page whenever the main page fails: on network
 * errors, on 5xx responses, or when an https page's title looks like a server error. install()
 * turns on zoom and replaces the web view client, and it runs in both onCreate and onResume. Page
 * script can close the app through a JavaScript interface. Back presses send the task to the
 * background while an asset page is shown, and otherwise go to the default handling.
 */
package com.seldezo.app;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

  private static final String TAG = "StellaOffline";
  private static final String OFFLINE_URL = "file:///android_asset/stella_offline.html";

  private void showOffline(WebView view, String reason) {
    Log.d(TAG, "offline: " + reason);
    // Posting to the view's queue makes the offline page load after the current client callback
    // returns, rather than from inside it.
    view.post(new Runnable() {
      @Override
      public void run() {
        view.loadUrl(OFFLINE_URL);
      }
    });
  }

  private void install() {
    Bridge bridge = getBridge();
    // Returns quietly if the bridge or web view is not ready yet; onResume tries again.
    if (bridge == null) return;
    if (bridge.getWebView() == null) return;

    WebSettings settings = bridge.getWebView().getSettings();
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);

    // Each override calls super first, so Capacitor's own client handling still runs.
    bridge.getWebView().setWebViewClient(new BridgeWebViewClient(bridge) {

      @Override
      public void onReceivedHttpError(
        WebView view,
        WebResourceRequest request,
        WebResourceResponse errorResponse
      ) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Failures of images, scripts and other subresources are ignored; only the main document
        // can trigger the offline page.
        if (!request.isForMainFrame()) return;
        int code = errorResponse.getStatusCode();
        // A 503 shows the offline page, while a 404 leaves the page as it is.
        if (code >= 500) {
          showOffline(view, "http " + code);
        }
      }

      @Override
      public void onReceivedError(
        WebView view,
        WebResourceRequest request,
        WebResourceError error
      ) {
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame()) return;
        showOffline(view, "error " + error.getErrorCode());
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        if (url == null || !url.startsWith("https://") || title == null) return;
        // Server error pages may load without an HTTP error callback; detect them by title.
        String t = title.toLowerCase();
        // The last test matches a title that begins with a 5xx status, e.g. "502 Bad
        // Gateway".
        if (
          t.contains("unknown error") ||
          t.contains("error 5") ||
          t.contains("web server is") ||
          t.contains("bad gateway") ||
          t.contains("service unavailable") ||
          t.contains("gateway time-out") ||
          t.matches("5\\d\\d\\b.*")
        ) {
          showOffline(view, "title " + title);
        }
      }
    });
  }

  public class StellaNative {
    @JavascriptInterface
    public void close() {
      // JavascriptInterface methods are not called on the UI thread, so the finish is posted to
      // it.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          finishAffinity();
        }
      });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    install();

    if (getBridge() != null && getBridge().getWebView() != null) {
      getBridge().getWebView().addJavascriptInterface(new StellaNative(), "StellaNative");
    }

    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        WebView wv = getBridge() != null ? getBridge().getWebView() : null;
        String cur = wv != null ? wv.getUrl() : null;
        boolean onOffline = cur != null && cur.startsWith("file:///android_asset");
        if (onOffline) {
          moveTaskToBack(true);
        } else {
          // Disabling this callback before dispatching lets the dispatcher fall through to the
          // next handler instead of calling this one again; it is re-enabled afterwards.
          setEnabled(false);
          getOnBackPressedDispatcher().onBackPressed();
          setEnabled(true);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    install();
  }
}
