/*
 * Builds a WebView for HTML ad markup and wires its WebViewClient to an HtmlAdListener. createView
 * sets up the view and client, and loadHtml feeds it the markup. Navigations the user starts go
 * through openClick, which reports the click and hands the URL to another app, while navigations
 * without a user gesture load inside the WebView.
 */
package web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ad.policy.LogUtil;

/**
 * WebView for an HTML ad's markup: the page finishing its load counts as the ad's show (reported
 * once); a navigation the user starts from the page is the ad's click, and its URL opens outside
 * the app.
 */
public final class HtmlAdViewHelper {

    private HtmlAdViewHelper() {
    }

    public interface HtmlAdListener {
        void onViewClick();

        void onViewShow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createView(final Context context, final HtmlAdListener listener) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are turned on so the ad's markup can run its own code.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            // Per-view flag: onPageFinished can run again for later loads, but only the first run
            // reports a show.
            private boolean shown;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!shown) {
                    shown = true;
                    listener.onViewShow();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Without a user gesture, as with a script redirect, returning false lets the
                // WebView load the URL itself, and no click is reported.
                if (!request.hasGesture()) {
                    return false;
                }
                return openClick(context, request.getUrl(), listener);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This older callback has no gesture flag, so a hit test type other than
                // UNKNOWN_TYPE is taken as a user tap.
                WebView.HitTestResult hit = view.getHitTestResult();
                if (hit == null || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }
                return openClick(context, Uri.parse(url), listener);
            }
        });
        return webView;
    }

    public static void loadHtml(WebView webView, String html) {
        if (webView == null || html == null) {
            return;
        }
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private static boolean openClick(Context context, Uri uri, HtmlAdListener listener) {
        listener.onViewClick();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.LogDByDebug("html ad click " + uri + " not opened: " + e);
        }
        // Always true, so the WebView never loads the clicked URL itself, even when no app could
        // open it.
        return true;
    }
}
