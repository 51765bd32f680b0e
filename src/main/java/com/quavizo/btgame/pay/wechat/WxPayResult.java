/*
 * Holds a WeChat payment outcome whose three fields are set only in the constructor; only
 * return_code has a getter.
 */
package com.quavizo.btgame.pay.wechat;

/**
 * 微信支付结果
 */
public class WxPayResult {
    private final String out_trade_no;
    private final String return_code;
    private final String return_msg;

    public WxPayResult(String out_trade_no, String return_code, String return_msg) {
        this.out_trade_no = out_trade_no;
        this.return_code = return_code;
        this.return_msg = return_msg;
    }

    public String getReturn_code() {
        return return_code;
    }
}
