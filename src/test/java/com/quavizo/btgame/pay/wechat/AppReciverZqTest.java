/*
 * Tests the pay result broadcast with action com.quavizo.wxpay.plugin.recive and its out_trade_no,
 * return_code and return_msg extras. A BrowserActivity is kept open so its web view receives a
 * javascript:payBack call, and each result also shows a toast. SUCCESS is stored as PayManager's
 * result; CANCEL and FAIL leave it null and add return_msg to the failure toast.
 */
package com.quavizo.btgame.pay.wechat;

import static com.quavizo.btgame.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.model.PayManager;
import com.quavizo.btgame.ui.activity.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppReciverZqTest {

    private WebView mWebView;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // an open H5 page hands its JavaScriptInterface to PayManager
        Intent intent = new Intent(app(), BrowserActivity.class).putExtra("url", "about:blank");
        // Only the web view is kept; lastCallback reads the last URL loaded into it.
        mWebView = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get().findViewById(R.id.web_view);
    }

    private void receive(String returnCode, String returnMsg) {
        app().sendBroadcast(new Intent("com.quavizo.wxpay.plugin.recive")
                .putExtra("out_trade_no", "T1001").putExtra("return_code", returnCode).putExtra("return_msg", returnMsg));
        // Idling the main looper delivers the broadcast to its receiver before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastCallback() {
        return shadowOf(mWebView).getLastLoadedUrl();
    }

    @Test
    public void payResultBroadcastTellsTheUserAndTheH5Page() {
        receive("SUCCESS", "OK");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("SUCCESS", PayManager.getInstance().getResult().getReturn_code());
        // The first payBack argument differs per outcome: 1 for SUCCESS, 3 for CANCEL and 2 for
        // FAIL, as the three cases here show.
        assertEquals("javascript:payBack(1,'微信支付成功',3)", lastCallback());

        receive("CANCEL", "用户取消");
        assertEquals("支付失败\n用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:payBack(3,'微信支付取消',3)", lastCallback());
        // A non-success result clears PayManager's result, so the earlier SUCCESS does not remain.
        assertNull(PayManager.getInstance().getResult());

        receive("FAIL", "签名错误");
        assertEquals("支付失败\n签名错误", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:payBack(2,'微信支付失败',3)", lastCallback());
        assertNull(PayManager.getInstance().getResult());
    }
}
