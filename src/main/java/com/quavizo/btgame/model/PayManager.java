/*
 * Singleton linking one payment flow: the paying fragment, the web page's JavaScript interface and
 * the WeChat pay result. Other code sets and reads each of them.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.pay.wechat.WxPayResult;
import com.quavizo.btgame.ui.JavaScriptInterface;
import com.quavizo.btgame.ui.fragment.PayBaseFragment;

/**
 * 当前支付的页面、H5回调与结果
 */
public class PayManager {

    private static PayManager instance;

    private PayBaseFragment fragment;
    private JavaScriptInterface jsInterface;
    private WxPayResult result;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public PayBaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(PayBaseFragment fragment) {
        this.fragment = fragment;
    }

    public JavaScriptInterface getJsInterface() {
        return jsInterface;
    }

    public void setJsInterface(JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public WxPayResult getResult() {
        return result;
    }

    public void setResult(WxPayResult result) {
        this.result = result;
    }

    /**
     * Resets the fragment and the result but keeps jsInterface, so a later flow still finds the
     * last interface until setJsInterface replaces it.
     */
    public void clear() {
        fragment = null;
        result = null;
    }
}
