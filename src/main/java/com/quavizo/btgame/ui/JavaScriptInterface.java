/*
 * Wraps a WebView so native code can call the page's JavaScript; BrowserActivity exposes it to the
 * page as android and hands it to PayManager.
 */
package com.quavizo.btgame.ui;

import android.app.Activity;
import android.webkit.WebView;

/**
 * H5页面与应用之间的桥
 */
public class JavaScriptInterface {

    private final Activity mActivity;
    private final WebView mWebView;

    public JavaScriptInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 把支付结果交给H5页面的 payBack(state, msg, payType)
     */
    public void payBackToH5(int state, String msg, int payType) {
        // Builds a javascript: URL, e.g. state 1, msg ok, payType 2 gives
        // javascript:payBack(1,'ok',2); msg sits inside single quotes.
        final String js = "javascript:payBack(" + state + ",'" + msg + "'," + payType + ")";
        // WebView must be driven from the UI thread, so the load is posted there.
        mActivity.runOnUiThread(() -> mWebView.loadUrl(js));
    }
}
