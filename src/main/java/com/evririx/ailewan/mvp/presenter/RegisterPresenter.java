/*
 * Sends registration and app-update requests and routes the replies to the view and to Hawk
 * storage. Both methods fill a TreeMap of fields, add a "sign" entry computed from them, flatten
 * the map with AppUtils.MapToString, encode it with Des.encode and send that string as the single
 * "data" argument. register goes through the IRegisterModel built in the constructor, while updata
 * creates a MainService from NetManager on each call.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.api.service.MainService;
import com.evririx.ailewan.data.Update;
import com.evririx.ailewan.data.User;
import com.evririx.ailewan.data.reg_login.Simple;
import com.evririx.ailewan.data.reg_login.SimpleData;
import com.evririx.ailewan.mvp.model.IRegisterModel;
import com.evririx.ailewan.mvp.model.impl.RegisterModelImpl;
import com.evririx.ailewan.mvp.view.RegisterView;
import com.evririx.ailewan.ui.activity.RegisterActivity;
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

public class RegisterPresenter extends BasePresenter<RegisterView> {
    private IRegisterModel mModel = null;

    public RegisterPresenter() {
        mModel = new RegisterModelImpl();
    }

    /**
     * pwd1 is final because the subscriber below reads it to build the stored User records, which
     * keep the raw value rather than the URL-encoded one.
     */
    public void register(String account,final String pwd1){

        Map<String, String> params = new TreeMap<>();
        params.put("api","reg");
        params.put("username", account);
        params.put("device", DeviceUtils.getDeviceStr());
        try {
            // Encoding happens before signing, so the signature covers the encoded text; for
            // example "a b&c" is sent as "a+b%26c".
            params.put("password", URLEncoder.encode(pwd1, "UTF-8"));
            params.put("repassword", URLEncoder.encode(pwd1, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The sign entry is added after every other field, so it is computed over api, device,
        // password, repassword, tgid and username, which the TreeMap keeps in that key order.
        params.put("tgid",AppUtils.getChannelFromApk(""));
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        RxManager.getInstance().doSubscribe(mModel.getRegData(map.get("data")), new RxSubscriber<Simple>(false) {
            @Override
            protected void _showProgressDlg() {
                // The view must be a RegisterActivity, since it is cast to one to show and hide
                // the loading indicator; a null view skips the cast.
                if (mView != null) {
                    ((RegisterActivity) mView).loading();
                    mView.requestOver();
                }
            }

            @Override
            protected void _cancelProgressDlg() {
                if (mView != null) {
                    ((RegisterActivity) mView).loadingComplete();
                }
            }

            @Override
            protected void _onNext(Simple gift) {
                Logger.e(gift.toString());
                // Only the success branch writes to Hawk; a failed registration shows the server
                // message and leaves stored user data as it was.
                if(gift.isOK()){
                    mView.registOK();
                    SimpleData simple = gift.getData();
                    Hawk.put("user_name",simple.getUsername());
                    Hawk.put("channelid",simple.getTgid());
                    // lastLoginUser holds only name and password, while user adds uid, token and
                    // channel id from the reply and is flagged as logged in.
                    User lastLoginUser = new User(simple.getUsername(),pwd1);
                    User user = new User(simple.getUsername(),pwd1,simple.getUid(),simple.getToken(),simple.getTgid());
                    user.setLogin(true);
                    //更新用户信息
                    Hawk.put("last_login_key",lastLoginUser);
                    Hawk.put("user_login_key",user);
                }else {
                    UIHelper.showToast(gift.getMsg());
                }
            }
            @Override
            protected void _onError() {
                Logger.e("onError");
                mView.requestOver();
            }
        });
    }

    public void updata() {
        Map<String, String> params = new TreeMap<>();
        params.put("api","updateapp");
        params.put("tgid",AppUtils.getChannelFromApk(""));
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));
        Logger.e("params:" + params);
        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        MainService service = NetManager.getInstance().create(MainService.class);
        RxManager.getInstance().doSubscribe(service.getupdataData(map.get("data")), new RxSubscriber<Update>(false) {
            @Override
            protected void _showProgressDlg() {

            }

            @Override
            protected void _cancelProgressDlg() {

            }

            @Override
            protected void _onNext(Update gift) {
                Logger.e(gift.toString());
                // The reply is cached under "version" only when state is "ok"; otherwise any
                // earlier cached value stays.
                if(gift.getState().equals("ok")){
                    Hawk.put("version",gift);
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }
}
