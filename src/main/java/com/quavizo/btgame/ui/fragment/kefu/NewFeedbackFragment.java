/*
 * Lets the user type feedback and submit it. submit trims the text and stops with a toast when it
 * is empty; otherwise it posts the content. On a successful state it shows the server message, or
 * a default success text, and pops back. A failed state shows the server message and keeps the
 * page open for another try.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;

/**
 * 意见反馈：输入内容并提交，成功后关闭。
 */
public class NewFeedbackFragment extends BaseFragment {

    private EditText mEtFeedback;

    @Override
    protected String getBaseFragmentTag() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("意见反馈");
        mEtFeedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_new_feedback;
    }

    private void submit() {
        String content = mEtFeedback.getText().toString().trim();
        // Input of only whitespace counts as empty because it was trimmed first.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入反馈内容");
            return;
        }
        ApiClient.getInstance().submitFeedback(this, content, new DataCallback() {
            @Override
            public void onData(String data) {
                // The reply's data is typed as a string, but only its state and message are used.
                Type type = new TypeToken<BaseBean<String>>() {
                }.getType();
                BaseBean<String> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        // A null or empty success message falls back to the built-in text.
                        ToastUtil.show(TextUtils.isEmpty(baseBean.getMsg()) ? "提交成功" : baseBean.getMsg());
                        pop();
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }
}
