/*
 * Handles account login and registration for a MeView. Each public method builds a sorted
 * parameter map, adds a signature computed over it, passes the serialized map through Des.encode
 * as one "data" value, and subscribes to the request through RxManager. On success the returned
 * account is written to Hawk and UserUtil and the view is told to continue; on failure the server
 * message is shown. A successful login also calls getUserInfo, which caches the profile without
 * touching the view.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.api.service.LoginService;
import com.evririx.ailewan.data.User;
import com.evririx.ailewan.data.reg_login.Simple;
import com.evririx.ailewan.data.reg_login.SimpleData;
import com.evririx.ailewan.data.userinfo.UserInfo;
import com.evririx.ailewan.mvp.model.ILoginModel;
import com.evririx.ailewan.mvp.model.impl.LoginModelImpl;
import com.evririx.ailewan.mvp.view.MeView;
import com.evririx.ailewan.ui.activity.DialogLoginActivity;
import com.evririx.ailewan.util.UserUtil;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.quavizo.mvplib.net.NetManager;
import com.quavizo.mvplib.presenter.BasePresenter;
import com.quavizo.mvplib.rx.RxManager;
import com.quavizo.mvplib.rx.RxSubscriber;
import com.quavizo.mvplib.utils.DeviceUtils;
import com.quavizo.mvplib.utils.UIHelper;
import com.quavizo.mvplib.utils.chuyou.AppUtils;
import com.quavizo.mvplib.utils.chuyou.Des;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class MePresenter extends BasePresenter<MeView> {
    /**
     * Supplies the login and registration observables; created once in the constructor and reused
     * by every call.
     */
    private ILoginModel mModel = null;

    public MePresenter() {
        mModel = new LoginModelImpl();
    }

    public void login(final String account, final String pwd1) {


        // TreeMap keeps keys sorted, so the signature and the serialized string always see the
        // parameters in the same order.
        Map<String, String> params = new TreeMap<>();
        params.put("api", "login");
        params.put("username", account);
        params.put("device", DeviceUtils.getDeviceStr());
        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run; if it did, "password" would be missing from the request.
        try {
            params.put("password", URLEncoder.encode(pwd1, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("tgid", UserUtil.getTgid());
        // The signature is computed before the "sign" key exists, so it covers api, device,
        // password, tgid and username only.
        params.put("sign", AppUtils.getSignKey(params));

        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        RxManager.getInstance().doSubscribe(mModel.getLoginData(map.get("data")), new RxSubscriber<Simple>(false) {

            @Override
            protected void _showProgressDlg() {
                // The progress hooks cast the view, so the attached MeView must be a
                // DialogLoginActivity or the cast throws.
                if (mView != null) {
                    ((DialogLoginActivity) mView).loading("登录中...");
                }
            }

            @Override
            protected void _cancelProgressDlg() {
                if (mView != null) {
                    ((DialogLoginActivity) mView).loadingComplete();
                }
            }

            @Override
            protected void _onNext(Simple gift) {
                Logger.e(gift.toString());
                // Success stores the typed account under "user_name", while UserUtil and both User
                // objects use the username returned by the server.
                if (gift.isOK()) {
                    Hawk.put("user_name", account);
                    final SimpleData data = gift.getData();
                    Hawk.put("channelid", data.getTgid());
                    UserUtil.saveAccount(gift.getData().getUsername());
                    User lastLoginUser = new User(data.getUsername(), pwd1);
                    // Username and token are passed straight from the response, so this request
                    // does not depend on the Hawk writes that follow.
                    getUserInfo(data.getUsername(),data.getToken());
                    User user = new User(data.getUsername(), pwd1, data.getUid(), data.getToken(), data.getTgid());
                    user.setLogin(true);
                    // "last_login_key" holds only the name and password; "user_login_key" holds
                    // the full session with the login flag set.
                    Hawk.put("last_login_key", lastLoginUser);
                    Hawk.put("user_login_key", user);

                    mView.loginOK();
                } else {
                    UIHelper.showToast(gift.getMsg());
                    mView.requestOver();
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
                mView.requestOver();
            }
        });
    }

    /**
     * Mirrors login with api "reg" and no follow-up profile request; success ends in registOK
     * instead of loginOK.
     */
    public void register(final String account, final String pwd1) {


        Map<String, String> params = new TreeMap<>();
        params.put("api", "reg");
        params.put("username", account);
        params.put("device", DeviceUtils.getDeviceStr());
        try {
            params.put("password", URLEncoder.encode(pwd1, "UTF-8"));
            // The same encoded password is sent as both password and confirmation.
            params.put("repassword", URLEncoder.encode(pwd1, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike login, the tgid here comes from the APK channel rather than UserUtil.
        params.put("tgid", AppUtils.getChannelFromApk(""));
        params.put("sign", AppUtils.getSignKey(params));
        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        RxManager.getInstance().doSubscribe(mModel.getRegData(map.get("data")), new RxSubscriber<Simple>(false) {

            @Override
            protected void _showProgressDlg() {
                if (mView != null) {
                    ((DialogLoginActivity) mView).loading("注册中...");
                }
            }

            @Override
            protected void _cancelProgressDlg() {
                if (mView != null) {
                    ((DialogLoginActivity) mView).loadingComplete();
                }
            }

            @Override
            protected void _onNext(Simple gift) {
                Logger.e(gift.toString());
                if (gift.isOK()) {
                    final SimpleData data = gift.getData();
                    // Here "user_name" takes the server's username, not the typed account.
                    Hawk.put("user_name", data.getUsername());
                    Hawk.put("channelid", data.getTgid());
                    UserUtil.saveAccount(gift.getData().getUsername());
                    User lastLoginUser = new User(data.getUsername(), pwd1);
                    User user = new User(data.getUsername(), pwd1, data.getUid(), data.getToken(), data.getTgid());
                    user.setLogin(true);
                    Hawk.put("last_login_key", lastLoginUser);
                    Hawk.put("user_login_key", user);

                    mView.registOK();
                } else {
                    UIHelper.showToast(gift.getMsg());
                    mView.requestOver();
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
                mView.requestOver();
            }
        });
    }

    /**
     * Uses LoginService from NetManager directly instead of mModel. The progress hooks are empty,
     * so the request runs with no visible dialog.
     */
    public void getUserInfo(String username, String token) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "userinfo");
        params.put("username", username);
        params.put("token", token);
        params.put("tgid", UserUtil.getTgid());
        params.put("sign", AppUtils.getSignKey(params));
        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        LoginService loginService = NetManager.getInstance().create(LoginService.class);

        RxManager.getInstance().doSubscribe(loginService.getUserInfo(map.get("data")),
                new RxSubscriber<UserInfo>(false) {
                    @Override
                    protected void _showProgressDlg() {
                    }

                    @Override
                    protected void _cancelProgressDlg() {
                    }

                    @Override
                    protected void _onNext(UserInfo gift) {
                        // Only state "ok" caches the profile; any other state is ignored without a
                        // message.
                        if (gift.getState().equals("ok")) {
                            UserUtil.setUserInfo(gift.getData());
                            Logger.e("userInfo OK");
                        }
                    }

                    @Override
                    protected void _onError() {
                        Logger.e("onError");
                    }
                });


    }

}
