/*
 * Fetches the current user's coupon list and binds a coupon to a game account, using the same
 * signed and Des-encoded "data" request as the other presenters. Both requests read name and token
 * from UserUtil.getUser(), so a logged-in user must exist before either is called. The list reply
 * goes to the view on success, while the bind reply either sets the result field or shows the
 * server message.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.api.service.ScqService;
import com.evririx.ailewan.data.page_scq.ScqData;
import com.evririx.ailewan.data.scq.ScqBind;
import com.evririx.ailewan.mvp.model.IScqModel;
import com.evririx.ailewan.mvp.model.impl.ScqModelImpl;
import com.evririx.ailewan.mvp.view.ScqView;
import com.evririx.ailewan.ui.activity.ShouChongQuanActivity;
import com.evririx.ailewan.ui.fragment.SCQFragment;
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

public class ScqPresenter extends BasePresenter<ScqView> {
    private IScqModel mModel = null;
    private boolean result;

    public ScqPresenter() {
        mModel = new ScqModelImpl();
    }

    public void getScqList(){
        Map<String, String> params = new TreeMap<>();
        params.put("api","userCoupon");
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
        RxManager.getInstance().doSubscribe(mModel.getScqList(map.get("data")), new RxSubscriber<ScqData>(false) {
            // The view is expected to be an SCQFragment hosted by a ShouChongQuanActivity, which
            // owns the loading indicator.
            @Override
            protected void _showProgressDlg() {
                ((ShouChongQuanActivity)((SCQFragment)mView).getActivity()).loading();
            }

            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((ShouChongQuanActivity)((SCQFragment)mView).getActivity()).loadingComplete();
                }
            }

            @Override
            protected void _onNext(ScqData gift) {
                Logger.e(gift.toString());
                // A state other than "ok" shows the server message and leaves the view's list
                // untouched.
                if(gift.getState().equals("ok")){
                    if(mView != null) {
                        mView.ok(gift.getData());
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

    public boolean bindAccount(String scqid , String gameaccount){
        // result is cleared first so a value from an earlier bind does not carry over; only the
        // _onNext success branch sets it back to true.
        result=false;

        Map<String, String> params = new TreeMap<>();
        params.put("api","bindGameaccount");
        params.put("username", UserUtil.getUser().getUserName());
        params.put("token",UserUtil.getUser().getToken());
        params.put("tgid", UserUtil.getTgid());
        // coupon_id and account join the signed fields; together with the user fields the TreeMap
        // orders them account, api, coupon_id, tgid, token, username.
        params.put("coupon_id",scqid);
        params.put("account",gameaccount);
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        // The bind call uses a ScqService created from NetManager on each call rather than the
        // IScqModel field.
        ScqService service = NetManager.getInstance().create(ScqService.class);
        RxManager.getInstance().doSubscribe(service.scqBind(map.get("data")), new RxSubscriber<ScqBind>(false) {
            @Override
            protected void _showProgressDlg() {

            }

            @Override
            protected void _cancelProgressDlg() {

            }

            @Override
            protected void _onNext(ScqBind gift) {
                Logger.e(gift.toString());
                if(gift.getState().equals("ok")){
                    result = true;
                }else {
                    UIHelper.showToast(gift.getMsg());
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
        return result;
    }
}
