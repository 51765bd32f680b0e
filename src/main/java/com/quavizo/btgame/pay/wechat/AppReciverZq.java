/*
 * Handles a payment result broadcast. It reads the order number, code and message, stores them in
 * PayManager as a WxPayResult and dismisses loading on the current pay fragment. SUCCESS shows a
 * toast and the success dialog and reports code 1 to the JavaScript bridge. CANCEL reports 3 and
 * any other code reports 2, after which PayManager is cleared. The fragment and the JS interface
 * can each be null, and each use checks for that.
 */
package com.quavizo.btgame.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.log.AppLog;
import com.quavizo.btgame.model.PayManager;
import com.quavizo.btgame.ui.JavaScriptInterface;
import com.quavizo.btgame.ui.fragment.PayBaseFragment;

/**
 * 描述：支付广播接收器
 */

public class AppReciverZq extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("AppReciver Action Name :" + intent.getAction());

        String out_trade_no = intent.getStringExtra("out_trade_no");//订单号
        String return_code = intent.getStringExtra("return_code");//状态码
        String return_msg = intent.getStringExtra("return_msg");//状态信息

        AppLog.info("out_trade_no:" + out_trade_no + "\n"
                + "return_code:" + return_code + "\n"
                + "return_msg:" + return_msg + "\n");

        PayBaseFragment fragment = PayManager.getInstance().getFragment();

        if (fragment != null) {
            fragment.loadingComplete();
        }

        JavaScriptInterface jsInterface = PayManager.getInstance().getJsInterface();

        WxPayResult wxPayResult = new WxPayResult(out_trade_no, return_code, return_msg);
        // Stored before the branch, so the result is set for every code; on a non-success code,
        // clear() runs after the callbacks.
        PayManager.getInstance().setResult(wxPayResult);

        if ("SUCCESS".equals(return_code)) {
            ToastUtil.show("支付成功");
            if (fragment != null) {
                fragment.showPaySuccessDialog("3");
            }
            if (jsInterface != null) {
                // The third argument is 3 in every payBackToH5 call here.
                jsInterface.payBackToH5(1, "微信支付成功", 3);
            }
        } else {
            // Any code other than SUCCESS, including null and CANCEL, shows this failure toast
            // with the message.
            ToastUtil.show("支付失败\n" + return_msg);
            if ("CANCEL".equals(return_code)) {//取消支付
                if (jsInterface != null) {
                    jsInterface.payBackToH5(3, "微信支付取消", 3);
                }
            } else {//支付失败
                if (jsInterface != null) {
                    jsInterface.payBackToH5(2, "微信支付失败", 3);
                }
            }
            PayManager.getInstance().clear();
        }

    }
}
