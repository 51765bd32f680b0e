/*
 * Collects a real name and an ID number and submits them for real-name certification. newInstance
 * passes any existing values, and bindView puts them into the two fields. submit trims both and
 * stops with the field's hint as a toast if either is empty, then calls the certification API. On
 * a successful state it stores any returned user info in UserDataManager, sets RESULT_OK and pops
 * back; otherwise it shows the server message.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;

/**
 * 实名认证：姓名 + 身份证号；成功后更新用户信息，交回结果 RESULT_OK 并关闭。
 */
public class CertificationFragment extends BaseFragment {

    private EditText mEtSfzname;
    private EditText mEtSfzid;

    public static CertificationFragment newInstance(String sfzname, String sfzid) {
        CertificationFragment fragment = new CertificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sfzname", sfzname);
        bundle.putString("sfzid", sfzid);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        initActionBackBarAndTitle("实名认证");
        mEtSfzname = (EditText) findViewById(R.id.et_sfzname);
        mEtSfzid = (EditText) findViewById(R.id.et_sfzid);
        if (getArguments() != null) {
            // Prefills the fields from the arguments; a null argument leaves its field empty.
            mEtSfzname.setText(getArguments().getString("sfzname"));
            mEtSfzid.setText(getArguments().getString("sfzid"));
        }
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_certification;
    }

    private void submit() {
        String sfzname = mEtSfzname.getText().toString().trim();
        String sfzid = mEtSfzid.getText().toString().trim();
        // The name is checked before the ID, so when both are empty only the name hint is shown.
        if (TextUtils.isEmpty(sfzname)) {
            // The field's hint doubles as the error text, so changing the hint in the layout
            // changes this message.
            ToastUtil.show(mEtSfzname.getHint());
            return;
        }
        if (TextUtils.isEmpty(sfzid)) {
            ToastUtil.show(mEtSfzid.getHint());
            return;
        }
        ApiClient.getInstance().certification(this, sfzname, sfzid, new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        // User info is replaced only when the reply carries it; a success without
                        // data still closes the page with RESULT_OK.
                        if (baseBean.getData() != null) {
                            UserDataManager.getInstance().setUserInfo(baseBean.getData());
                        }
                        // The result must be set before pop() so that the starting fragment
                        // receives RESULT_OK when this one closes.
                        setFragmentResult(Activity.RESULT_OK, null);
                        pop();
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }
}
