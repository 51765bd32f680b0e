/*
 * Loads the logged-in user's gift lists for a MyGiftView. getGiftList fetches saved gifts and
 * getBtGiftList fetches a second list through a separate model call. Both build a signed, encoded
 * request from the user's name, token and tgid, and subscribe through RxManager. A state of "ok"
 * passes the data to the view; any other state shows the server message.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.data.bt.BtGift;
import com.evririx.ailewan.data.my_gfit.GiftSave;
import com.evririx.ailewan.mvp.model.IMyGiftModel;
import com.evririx.ailewan.mvp.model.impl.MyGiftModelImpl;
import com.evririx.ailewan.mvp.view.MyGiftView;
import com.evririx.ailewan.ui.activity.MyGiftActivity;
import com.evririx.ailewan.util.UserUtil;
import com.orhanobut.logger.Logger;
import com.quavizo.mvplib.presenter.BasePresenter;
import com.quavizo.mvplib.rx.RxManager;
import com.quavizo.mvplib.rx.RxSubscriber;
import com.quavizo.mvplib.utils.UIHelper;
import com.quavizo.mvplib.utils.chuyou.AppUtils;
import com.quavizo.mvplib.utils.chuyou.Des;

import java.util.Map;
import java.util.TreeMap;

public class MyGiftPresenter extends BasePresenter<MyGiftView> {

    /**
     * Supplies both gift-list observables; created in the constructor.
     */
    private IMyGiftModel mModel = null;

    public MyGiftPresenter() {
        mModel = new MyGiftModelImpl();
    }

    /**
     * Requests api "saveCardstrList" and hands the result to mView.ok().
     */
    public void getGiftList() {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "saveCardstrList");
        // The user is read twice from UserUtil, so a logged-in user is required or this throws.
        params.put("username", UserUtil.getUser().getUserName());
        params.put("token", UserUtil.getUser().getToken());
        params.put("tgid", UserUtil.getTgid());
        // The signature is taken before "sign" is inserted, so it covers api, tgid, token and
        // username.
        params.put("sign", AppUtils.getSignKey(params));
        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        RxManager.getInstance().doSubscribe(mModel.getGiftList(map.get("data")),
                new RxSubscriber<GiftSave>(false) {
                    @Override
                    protected void _showProgressDlg() {
                        // The progress hooks require the view to be a MyGiftActivity.
                        if (mView!=null){
                            ((MyGiftActivity)mView).loading();
                        }
                    }

                    @Override
                    protected void _cancelProgressDlg() {
                        if (mView!=null){
                            ((MyGiftActivity)mView).loadingComplete();
                        }
                    }

                    @Override
                    protected void _onNext(GiftSave gift) {
                        Logger.e(gift.toString());
                        // Success is decided by the literal state string "ok", not by an isOK
                        // check.
                        if (gift.getState().equals("ok")) {
                            mView.ok(gift.getData());
                        } else {
                            UIHelper.showToast(gift.getMsg());
                        }
                    }

                    // Errors are only logged; the view receives neither data nor a message.
                    @Override
                    protected void _onError() {
                        Logger.e("onError");
                    }
                });
    }

    /**
     * Same flow as getGiftList with api "cardstrlist_bt", delivering the list to btGiftok.
     */
    public void getBtGiftList() {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "cardstrlist_bt");
        params.put("username", UserUtil.getUser().getUserName());
        params.put("token", UserUtil.getUser().getToken());
        params.put("tgid", UserUtil.getTgid());
        params.put("sign", AppUtils.getSignKey(params));
        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        RxManager.getInstance().doSubscribe(mModel.getBtGiftList(map.get("data")),
                new RxSubscriber<BtGift>(false) {
                    @Override
                    protected void _showProgressDlg() {
                        if (mView!=null){
                            ((MyGiftActivity)mView).loading();
                        }
                    }

                    @Override
                    protected void _cancelProgressDlg() {
                        if (mView!=null){
                            ((MyGiftActivity)mView).loadingComplete();
                        }
                    }

                    @Override
                    protected void _onNext(BtGift gift) {
                        if (gift.getState().equals("ok")) {
                            mView.btGiftok(gift.getData());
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
