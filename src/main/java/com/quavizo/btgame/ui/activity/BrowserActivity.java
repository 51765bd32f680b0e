/*
 * Shows a web page or H5 game in a WebView under a title bar whose back button finishes the
 * activity. start writes the URL and title as Intent extras, and bindView reads them back. While
 * the page is open, a JavaScriptInterface is exposed to the page and also registered with
 * PayManager. onDestroy clears that registration.
 */
package com.quavizo.btgame.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.PayManager;
import com.quavizo.btgame.ui.JavaScriptInterface;

/**
 * 网页 / H5游戏页面
 */
public class BrowserActivity extends BaseActivity {

    private WebView mWebView;

    /**
     * The extra keys here must match the getStringExtra calls in bindView.
     */
    public static void start(Context context, String url, boolean isGame, String title, String gameid) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isGame", isGame);
        intent.putExtra("title", title);
        intent.putExtra("gameid", gameid);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_browser;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title_name)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());

        mWebView = (WebView) findViewById(R.id.web_view);
        // JavaScript must be on for H5 games to run and for payBackToH5 to call payBack in the
        // page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        JavaScriptInterface jsInterface = new JavaScriptInterface(this, mWebView);
        // Pages see this bridge object under the name android.
        mWebView.addJavascriptInterface(jsInterface, "android");
        // 支付结果广播通过它回调到H5页面
        PayManager.getInstance().setJsInterface(jsInterface);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Clears the interface set in bindView so PayManager is no longer given this activity's
        // WebView after it closes.
        PayManager.getInstance().setJsInterface(null);
        super.onDestroy();
    }
}
