/*
 * Robolectric tests that launch MainActivity, drive its WebView client with fake HTTP errors, load
 * errors, page titles and lifecycle calls, and check which URL the WebView loaded last. setUp
 * builds a fresh activity for each test and caches its WebView and the client installed at launch.
 * loadedUrl idles the main looper before reading, so loads the activity posts rather than runs at
 * once are counted.
 */
package com.seldezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * The URL the activity loads at launch, as the first test checks; offline switches are detected
   * by the last URL changing to OFFLINE_URL.
   */
  private static final String START_URL = "https://localhost/";
  private static final String OFFLINE_URL = "file:///android_asset/stella_offline.html";

  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private WebView webView;
  private WebViewClient client;

  @Before
  public void setUp() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    webView = activity.getBridge().getWebView();
    // Captured once at launch. The resume test shows a new client replaces it, so code after a
    // pause and resume must read the client again.
    client = shadowOf(webView).getWebViewClient();
  }

  private String loadedUrl() {
    // Idling first lets any posted load run before the last URL is read.
    ShadowLooper.idleMainLooper();
    return shadowOf(webView).getLastLoadedUrl();
  }

  /**
   * The proxy answers getUrl with START_URL and every other call with the boxed mainFrame flag, so
   * only boolean methods may be asked of it.
   */
  private static WebResourceRequest request(boolean mainFrame) {
    // Only isForMainFrame() and, in WebViewClient's own onReceivedError, getUrl() are asked.
    return (WebResourceRequest) Proxy.newProxyInstance(
        WebResourceRequest.class.getClassLoader(),
        new Class<?>[] {WebResourceRequest.class},
        (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(START_URL) : mainFrame);
  }

  /**
   * The tests vary only the status code; the reason phrase, headers and body play no part.
   */
  private static WebResourceResponse response(int code) {
    return new WebResourceResponse("text/html", "utf-8", code, "Status", null, null);
  }

  /**
   * One shared host-lookup failure; the load-error tests vary only whether the request is for the
   * main frame.
   */
  private static final WebResourceError ERROR = new WebResourceError() {
    @Override
    public int getErrorCode() {
      return WebViewClient.ERROR_HOST_LOOKUP;
    }

    @Override
    public CharSequence getDescription() {
      return "failed";
    }
  };

  /**
   * Each call reloads START_URL first, so an earlier switch to the offline page cannot leak into
   * the result. The pushed history entry supplies the title the client sees when the page finishes
   * at the given url.
   */
  private boolean offlineAfterPage(String url, String title) {
    webView.loadUrl(START_URL);
    shadowOf(webView).pushEntryToHistory(title);
    client.onPageFinished(webView, url);
    return OFFLINE_URL.equals(loadedUrl());
  }

  @Test
  public void launchLoadsStartPageWithClientAndBridge() {
    assertEquals(START_URL, loadedUrl());
    assertEquals(MainActivity.class, client.getClass().getEnclosingClass());
    assertTrue(shadowOf(webView).getJavascriptInterface("StellaNative")
        instanceof MainActivity.StellaNative);
    assertEquals("Stella", activity.getString(R.string.app_name));
  }

  @Test
  public void httpErrorSwitchesOfflineOnlyFor5xxOfThePage() {
    // A 404 for the main frame stays on the site, and a 503 for a subresource stays too. Only the
    // 500 for the main frame leads to the offline page.
    client.onReceivedHttpError(webView, request(true), response(404));
    assertEquals(START_URL, loadedUrl());
    client.onReceivedHttpError(webView, request(false), response(503));
    assertEquals(START_URL, loadedUrl());
    client.onReceivedHttpError(webView, request(true), response(500));
    assertEquals(OFFLINE_URL, loadedUrl());
  }

  @Test
  public void loadErrorSwitchesOfflineOnlyForThePage() {
    client.onReceivedError(webView, request(false), ERROR);
    assertEquals(START_URL, loadedUrl());
    client.onReceivedError(webView, request(true), ERROR);
    assertEquals(OFFLINE_URL, loadedUrl());
  }

  @Test
  public void serverErrorTitleSwitchesOfflineOnlyOnHttps() {
    assertTrue(offlineAfterPage(START_URL, "Service Unavailable"));
    assertTrue(offlineAfterPage(START_URL, "504 Gateway Timeout"));
    // Plain http keeps the site even with an error title.
    assertFalse(offlineAfterPage("http://localhost/", "Service Unavailable"));
    // Titles that merely contain 5xx-like digits, such as 5021 or 500, do not count as server
    // errors.
    assertFalse(offlineAfterPage(START_URL, "Order 5021"));
    assertFalse(offlineAfterPage(START_URL, "Order 500 items"));
    assertFalse(offlineAfterPage(START_URL, "Stella"));
  }

  @Test
  public void offlinePageCloseButtonFinishesTheApp() throws Exception {
    try (InputStream page = activity.getAssets().open("stella_offline.html")) {
      // The offline asset must call StellaNative.close(); the test then calls close directly and
      // idles the looper in case finishing is posted.
      assertTrue(new String(page.readAllBytes()).contains("StellaNative.close()"));
    }
    ((MainActivity.StellaNative) shadowOf(webView).getJavascriptInterface("StellaNative")).close();
    ShadowLooper.idleMainLooper();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backOnOfflinePageKeepsTheAppAndOnTheSiteFallsThrough() {
    webView.loadUrl(OFFLINE_URL);
    // On the offline page back is consumed. On the site it falls through, and the activity
    // finishes.
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertFalse(activity.isFinishing());
    webView.loadUrl(START_URL);
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void resumeSetsZoomAgainAndItsClientStillSwitchesOffline() {
    // Robolectric's WebView starts with these zoom settings already, so they are turned around first.
    WebSettings settings = webView.getSettings();
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(false);
    settings.setDisplayZoomControls(true);
    // Pause then resume must restore all three zoom settings and install a new client that still
    // switches to the offline page.
    controller.pause().resume();
    assertTrue(settings.supportZoom());
    assertTrue(settings.getBuiltInZoomControls());
    assertFalse(settings.getDisplayZoomControls());
    WebViewClient resumed = shadowOf(webView).getWebViewClient();
    assertNotSame(client, resumed);
    resumed.onReceivedError(webView, request(true), ERROR);
    assertEquals(OFFLINE_URL, loadedUrl());
  }
}
