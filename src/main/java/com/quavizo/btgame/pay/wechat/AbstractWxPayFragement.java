/*
 * Base fragment that starts WeChat payments and turns their outcomes into results. When the app's
 * package name equals one fixed literal, it fetches the prepay order JSON from wx_url with OkGo,
 * then either sends a PayReq through the shared WeChat API or broadcasts a FAIL result to its own
 * package. Other packages go through an install check and WxPayLauncher. Separately, mHandler
 * reads Alipay-style result strings and calls the abstract success or fail callbacks that
 * subclasses implement. The loading indicator is dismissed on pause, on every handler message and
 * on a request error.
 */
package com.quavizo.btgame.pay.wechat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.pay.alipay.AlipayResult;
import com.quavizo.btgame.tinker.SampleApplicationLike;
import cn.zqhy.btgame.changyou.wxapi.WxPrefs;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：微信支付回调基类
 */
public abstract class AbstractWxPayFragement extends BaseFragment {

    /**
     * 返回平台定单号
     */
    protected String out_trade_no;

    /**
     * 支付完成回调
     */
    public abstract void onAlipaySuccess();

    /**
     * Called from mHandler for message 1 when the status is neither 9000 nor 8000.
     */
    public abstract void onAlipayFail();

    @Override
    public void onPause() {
        super.onPause();
        // Keeps a loading indicator started for a payment from staying on screen once the fragment
        // pauses.
        loadingComplete();
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates the fragment. For
     * what 1, obj is the raw result string; for what 2, obj is shown in a toast.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingComplete();
            switch (msg.what) {
                case 1: {
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onAlipaySuccess();
                    } else {
                        // Status 8000 only shows a "confirming" toast: neither callback runs, so
                        // the subclass gets no result in this case.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            onAlipayFail();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 调起微信支付的方法
     */
    protected void callWechatPay(final String out_trade_no, String wx_url) {
        // Only this exact package name takes the request-here path; any other package goes to the
        // else branch.
        boolean ischangyou = "com.quavizo.btgame".equals(_mActivity.getApplicationInfo().packageName);
        if (ischangyou) {
            // Sent as query parameters; the TreeMap orders keys, and here it holds one entry.
            Map<String, String> maps = new TreeMap<>();
            maps.put("out_trade_no", out_trade_no);
            OkGo.get(wx_url)
                    .params(maps)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                Log.e("debugTag", "wx_url----->response ：" + s);
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                int state = jsonObject.optInt("state");
                                String msg = jsonObject.optString("msg");
                                // Success needs state 1 and a non-null data object. The order
                                // number goes into WxPrefs before WeChat is called, and setReturn
                                // removes that same key.
                                if (state == 1 && dataObject != null) {
                                    Log.e("debugTag", "setWechatPay");
                                    WxPrefs.put(_mActivity, "out_trade_no", out_trade_no);
                                    setWechatPay(dataObject);
                                } else {
                                    setReturn("FAIL", msg);
                                    Log.e("debugTag", "Fail_message:" + msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response that is not valid JSON is reported as a FAIL
                                // broadcast.
                                setReturn("FAIL", "微信订单解析失败,请联系服务商");
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // On a network or HTTP error, loading is dismissed first and then FAIL
                            // is broadcast.
                            loadingComplete();
                            setReturn("FAIL", "微信订单请求失败");
                        }
                    });
        } else {
            WxInstallChecker checker = WxInstallChecker.from(_mActivity);
            // WxPayLauncher runs only when WeChat is installed; otherwise loading is dismissed and
            // no result is broadcast.
            if (checker.isInstalled()) {
                WxPayLauncher.getInstance().launch(_mActivity, checker, out_trade_no, wx_url);
            } else {
                loadingComplete();
            }
        }
    }

    /**
     * 调起微信
     */
    private void setWechatPay(JSONObject dataObject) {
        // optString returns "" for missing keys, so missing fields are sent empty instead of
        // throwing.
        PayReq req = new PayReq();
        req.appId = dataObject.optString("appid");
        req.partnerId = dataObject.optString("partnerid");
        req.prepayId = dataObject.optString("prepayid");
        req.packageValue = dataObject.optString("package");
        req.nonceStr = dataObject.optString("noncestr");
        req.timeStamp = dataObject.optString("timestamp");
        req.sign = dataObject.optString("sign");
        Log.e("debugTag", "PayActivity--------->调用微信");
        // Registers the appId from the server response just before sending the request through the
        // shared api.
        SampleApplicationLike.api.registerApp(req.appId);
        SampleApplicationLike.api.sendReq(req);
    }

    /**
     * 发送回cp
     */
    private void setReturn(String return_code, String return_msg) {
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app; AppReciverZq reads the same three
        // extras.
        intent.setPackage(_mActivity.getApplicationInfo().packageName);
        intent.setAction("com.quavizo.wxpay.plugin.recive");
        intent.putExtra("out_trade_no", out_trade_no);//订单号
        intent.putExtra("return_code", return_code);//状态码
        intent.putExtra("return_msg", return_msg);//状态信息
        // Clears the stored order number before the result goes out.
        WxPrefs.remove(_mActivity, "out_trade_no");
        _mActivity.sendBroadcast(intent);
        Log.e("debugTag", "sendBroadcast--------->return_code:" + return_code + "----------------->return_msg:" + return_msg);
    }

}
