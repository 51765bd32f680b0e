/*
 * Demo screen that runs RxJava requests through ApiClient. The login button sends the trimmed
 * username and password; the zip button joins two requests into one string. Each chain is
 * registered with addDisposable, shows loading when subscribed, switches to the main thread,
 * dismisses loading on each item and logs or toasts the result.
 */
package com.quavizo.btgame.rx.demo;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.log.AppLog;
import com.quavizo.btgame.rx.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxJavaTestFragment extends BaseFragment {
    private static final String TAG = RxJavaTestFragment.class.getSimpleName();

    private TextInputEditText mEtUsername;
    private TextInputEditText mEtPassword;

    @Override
    protected String getBaseFragmentTag() {
        // Returns null because this screen uses neither a tag nor a presenter.
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("RxJavaTest");
        initViews();
    }

    private void initViews() {
        mEtUsername = (TextInputEditText) findViewById(R.id.et_username);
        mEtPassword = (TextInputEditText) findViewById(R.id.et_password);

        // Prefilled sample values, so login can be tapped without typing.
        mEtUsername.setText("testuser01");
        mEtPassword.setText("PASSWORD_PLACEHOLDER");
        findViewById(R.id.btn_click).setOnClickListener(v -> onLoginClick(v));
        findViewById(R.id.btn_zip).setOnClickListener(v -> onZipClick(v));

    }

    private void onLoginClick(View v) {
        String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        // Input that is empty after trimming sends nothing; for example, "   " becomes "".
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        login(username, password);
    }

    private void onZipClick(View v) {
        zip();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rx_java_test;
    }

    private void login(String username, String password) {
        // addDisposable keeps the subscription in BaseFragment.
        addDisposable(ApiClient.getInstance().login(username, password)
                .doOnSubscribe(disposable -> {
                    // Runs when subscribed, before observeOn, so on the clicking thread.
                    loading("正在登录......");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(baseBean -> {
                    loadingComplete();
                })
                .subscribe(baseBean -> {
                    // A null bean is ignored; a non-OK state shows the server message; an OK state
                    // logs the username and uid when data is present.
                    if (baseBean != null) {
                        if (baseBean.isStateOK()) {
                            if (baseBean.getData() != null) {
                                AppLog.debug(TAG, "username:" + baseBean.getData().getUsername() + "\n" +
                                        "uid:" + baseBean.getData().getUid());
                            }
                        } else {
                            ToastUtil.show(baseBean.getMsg());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                }));

    }

    private void zip() {
        // zip waits for one item from each request and pairs them; an error from either source
        // becomes the error of the whole chain.
        addDisposable(Observable.zip(ApiClient.getInstance().getHideInfo(),
                ApiClient.getInstance().getSplashInfo(),
                (hideInfoBaseBean, splashBaseBean) -> {
                    // If both beans are OK this gives "hide data\nsplash data\n"; if neither is,
                    // it stays "".
                    String result = "";
                    if (hideInfoBaseBean != null && hideInfoBaseBean.isStateOK() && hideInfoBaseBean.getData() != null) {

                        result += hideInfoBaseBean.getData().toString() + "\n";
                        AppLog.debug(TAG, result);
                    }

                    if (splashBaseBean != null && splashBaseBean.getData() != null && splashBaseBean.isStateOK()) {
                        result += splashBaseBean.getData().toString() + "\n";
                        AppLog.debug(TAG, splashBaseBean.getData().toString());
                    }

                    return result;
                })
                .doOnSubscribe(disposable -> {
                    // Shows loading with its default message.
                    loading();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> {
                    loadingComplete();
                })
                .subscribe(result -> {
                    // The joined string is only logged; errors go to printStackTrace.
                    AppLog.debug(TAG, "accept: 成功：" + result);
                }, Throwable::printStackTrace));
    }

}
