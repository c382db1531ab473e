package vcc.mobilenewsreader.webview;

import android.webkit.WebViewClient;

/**
 * Base WebViewClient of the app's login page; subclasses add their own URL handling.
 */
public class MyWebViewClient extends WebViewClient {
}
