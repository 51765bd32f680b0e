/*
 * Changes the logged-in user's password through FeedService.changePwd. The request carries the
 * current name and token plus the URL-encoded old and new passwords, is signed and encoded like
 * the other presenters, and goes through RxManager. On success the new password is stored as the
 * last-login entry, the session is ended through UserUtil.logOut, and the view is notified.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.api.service.FeedService;
import com.evririx.ailewan.data.User;
import com.evririx.ailewan.data.reg_login.Simple;
import com.evririx.ailewan.data.reg_login.SimpleData;
import com.evririx.ailewan.mvp.view.PwdView;
import com.evririx.ailewan.ui.activity.ChangePwdActivity;
import com.evririx.ailewan.util.UserUtil;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.quavizo.mvplib.net.NetManager;
import com.quavizo.mvplib.presenter.BasePresenter;
import com.quavizo.mvplib.rx.RxManager;
import com.quavizo.mvplib.rx.RxSubscriber;
import com.quavizo.mvplib.utils.UIHelper;
import com.quavizo.mvplib.utils.chuyou.AppUtils;
import com.quavizo.mvplib.utils.chuyou.Des;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class PwdPresenter extends BasePresenter<PwdView> {

    /**
     * Only npwd1 is sent as the new password.
     */
    public void changePwd(String oldpwd, final String npwd1, final String npwd2) {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "setPassword");
        // tgid is read into a local before the map is filled; it is inserted after the passwords,
        // which does not affect the sorted order.
        String tgid = UserUtil.getTgid();
        params.put("username", UserUtil.getUser().getUserName());
        params.put("token", UserUtil.getUser().getToken());
        // Both passwords are URL-encoded with UTF-8, a charset every Java platform supports, so
        // the catch is not expected to run.
        try {
            params.put("old_password", URLEncoder.encode(oldpwd, "UTF-8"));
            params.put("password", URLEncoder.encode(npwd1, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("tgid", tgid);
        // The signature covers every entry added so far, including both encoded passwords.
        params.put("sign", AppUtils.getSignKey(params));
        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        FeedService feedService = NetManager.getInstance().create(FeedService.class);

        RxManager.getInstance().doSubscribe(feedService.changePwd(map.get("data")),
                new RxSubscriber<Simple>(false) {
                    @Override
                    protected void _showProgressDlg() {
                        // The progress hooks require the view to be a ChangePwdActivity.
                        if (mView!=null){
                            ((ChangePwdActivity)mView).loading();
                        }
                    }

                    @Override
                    protected void _cancelProgressDlg() {
                        if (mView!=null){
                            ((ChangePwdActivity)mView).loadingComplete();
                        }
                    }

                    @Override
                    protected void _onNext(Simple gift) {
                        Logger.e(gift.toString());
                if (gift.isOK()) {
                    // The saved last-login User pairs the server-returned username with the new
                    // plain password, replacing the old entry under "last_login_key".
                    final SimpleData data = gift.getData();
                    User lastLoginUser = new User(data.getUsername(), npwd1);
                    Hawk.put("last_login_key", lastLoginUser);
                    // Logout runs before mView.ok(), so the view is notified only after the
                    // session has already ended.
                    UserUtil.logOut();
                    mView.ok();
                } else {
                    UIHelper.showToast(gift.getMsg());
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }
}
