/*
 * Loads the native and H5 server lists for the server tab and hands them to the view. Both methods
 * sign a TreeMap holding only api and tgid, flatten and encode it with Des.encode, and send it as
 * one "data" string. getServerList uses the IServerModel made in the constructor and passes the
 * reply's data on unchecked; getH5ServerList uses an H5GameService made per call and checks the
 * reply state first.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.api.service.H5GameService;
import com.evririx.ailewan.data.h5.H5ServerList;
import com.evririx.ailewan.data.page_server.Server;
import com.evririx.ailewan.data.page_server.ServerData;
import com.evririx.ailewan.mvp.model.IServerModel;
import com.evririx.ailewan.mvp.model.impl.ServerModelImpl;
import com.evririx.ailewan.mvp.view.ServerView;
import com.evririx.ailewan.ui.activity.MainActivity;
import com.evririx.ailewan.ui.fragment.ServerFragment;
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

public class ServerPresenter extends BasePresenter<ServerView> {
    private IServerModel mModel = null;

    public ServerPresenter() {
        mModel = new ServerModelImpl();
    }


    public void getServerList(){

        Map<String, String> params = new TreeMap<>();
        params.put("api","serverlist");
        params.put("tgid",UserUtil.getTgid());
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));
        Logger.e("params:" + params);

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        RxManager.getInstance().doSubscribe(mModel.getServerData(map.get("data")), new RxSubscriber<Server>(false) {
            // The view must be a ServerFragment attached to a MainActivity, since loading is shown
            // through that activity; a null view skips it.
            @Override
            protected void _showProgressDlg() {
                if(mView != null) {
                    ((MainActivity)(((ServerFragment)mView).getActivity())).loading();
                }
            }
            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((MainActivity)(((ServerFragment)mView).getActivity())).loadingComplete();
                }
            }

            @Override
            protected void _onNext(Server data) {
                Logger.e(data.toString());
                // No state check is made here; whatever the reply's data field holds is passed to
                // onServerData.
                ServerData serverData = data.getData();
                if(mView != null) {
                    mView.onServerData(serverData);
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }



    /**
     * Differs from getServerList only in its api value, the service it is sent through and the
     * state check on the reply.
     */
    public void getH5ServerList() {
        Map<String, String> params = new TreeMap<>();
        params.put("api","h5server");
        params.put("tgid", UserUtil.getTgid());
        //加签处理
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("params:" + params);

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        H5GameService service = NetManager.getInstance().create(H5GameService.class);
        RxManager.getInstance().doSubscribe(service.getH5ServerList(map.get("data")), new RxSubscriber<H5ServerList>(false) {
            @Override
            protected void _showProgressDlg() {
                if(mView != null) {
                    ((MainActivity)(((ServerFragment)mView).getActivity())).loading();
                }
            }
            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((MainActivity)(((ServerFragment)mView).getActivity())).loadingComplete();
                }
            }

            @Override
            protected void _onNext(H5ServerList data) {
                Logger.e(data.toString());
                // The constant comes first, so a null state takes the toast branch instead of
                // throwing; the whole H5ServerList, not just its data, goes to onH5Data.
                if("ok".equals(data.getState())){
                    if(mView != null) {
                        mView.onH5Data(data);
                    }
                }else {
                    // The server's message is shown as a toast and the view is not updated.
                    UIHelper.showToast(data.getMsg());
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }
}
