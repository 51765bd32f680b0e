/*
 * Base for payment screens: showPaySuccessDialog opens an alert on the host activity with a fixed
 * success message and a button that only dismisses it.
 */
package com.quavizo.btgame.ui.fragment;

import android.app.AlertDialog;

import com.quavizo.btgame.base.BaseFragment;

/**
 * 带支付的页面
 */
public abstract class PayBaseFragment extends BaseFragment {

    public void showPaySuccessDialog(String payType) {
        new AlertDialog.Builder(_mActivity)
                .setMessage("支付成功")
                .setPositiveButton("确定", null)
                .show();
    }
}
