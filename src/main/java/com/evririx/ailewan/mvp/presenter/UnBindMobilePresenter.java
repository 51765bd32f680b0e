/*
 * Drives the unbind-mobile flow: getCode asks the server to send a verification code, and unBind
 * submits that code. Both requests carry codetype "2", the mobile number and the user's name,
 * token and channel, are signed and Des-encoded like the other presenters, and go through
 * FeedService.sendMobile; only the api value, "getcode" or "checkcode", and the code field tell
 * them apart. No model object is kept; a service is created from NetManager on each call.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.api.service.FeedService;
import com.evririx.ailewan.data.BaseD;
import com.evririx.ailewan.mvp.view.MobileView;
import com.evririx.ailewan.ui.activity.UnBindMobileActivity;
import com.evririx.ailewan.util.UserUtil;
import com.orhanobut.logger.Logger;
import com.quavizo.mvplib.net.NetManager;
import com.quavizo.mvplib.presenter.BasePresenter;
import com.quavizo.mvplib.rx.RxManager;
import com.quavizo.mvplib.rx.RxSubscriber;
import com.quavizo.mvplib.utils.UIHelper;
import com.quavizo.mvplib.utils.chuyou.AppUtils;
import com.quavizo.mvplib.utils.chuyou.Des;

import java.util.Map;
import java.util.TreeMap;

/**
 * The view must be an UnBindMobileActivity, since both requests cast it to one to show and hide
 * loading.
 */
public class UnBindMobilePresenter extends BasePresenter<MobileView> {
    public void unBind(String mobile, String code) {

        Map<String, String> params = new TreeMap<>();
        params.put("api","checkcode");
        params.put("mobile", mobile);
        // codetype "2" matches the value getCode sends, so a code request and its check share the
        // same type.
        params.put("codetype","2");
        params.put("code",code);
        // UserUtil.getUser() is read twice, so a logged-in user must exist before this call.
        params.put("username", UserUtil.getUser().getUserName());
        params.put("token",UserUtil.getUser().getToken());
        params.put("tgid", UserUtil.getTgid());
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        FeedService service = NetManager.getInstance().create(FeedService.class);
        RxManager.getInstance().doSubscribe(service.sendMobile(map.get("data")), new RxSubscriber<BaseD>(false) {
            @Override
            protected void _showProgressDlg() {
                if(mView != null){
                    ((UnBindMobileActivity)mView).loading();
                }
            }
            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((UnBindMobileActivity) mView).loadingComplete();
                }
            }
            @Override
            protected void _onNext(BaseD gift) {
                Logger.e(gift.toString());
                // The server message is toasted whether or not the check passed; only success also
                // calls ok on the view.
                if(gift.isOK()){
                    UIHelper.showToast(gift.getMsg());
                    if(mView != null) {
                        mView.ok();
                    }
                }else {
                    UIHelper.showToast(gift.getMsg());
                }
            }
            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }

    /**
     * Meant to run before unBind; success is reported to the view through codeok.
     */
    public void getCode(String mobile){

        Map<String, String> params = new TreeMap<>();
        params.put("api","getcode");
        params.put("codetype","2");
        params.put("mobile", mobile);
        params.put("username", UserUtil.getUser().getUserName());
        params.put("token",UserUtil.getUser().getToken());
        params.put("tgid", UserUtil.getTgid());
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        FeedService service = NetManager.getInstance().create(FeedService.class);
        RxManager.getInstance().doSubscribe(service.sendMobile(map.get("data")), new RxSubscriber<BaseD>(false) {
            @Override
            protected void _showProgressDlg() {
                if(mView != null){
                    ((UnBindMobileActivity)mView).loading();
                }
            }
            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((UnBindMobileActivity) mView).loadingComplete();
                }
            }
            @Override
            protected void _onNext(BaseD gift) {
                Logger.e(gift.toString());
                if(gift.isOK()){
                    UIHelper.showToast(gift.getMsg());
                    if(mView != null) {
                        // codeok, not ok, signals that a code was sent, keeping it apart from the
                        // unbind result.
                        mView.codeok();
                    }
                }else {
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
