/*
 * Loads ranking data for a RankView. getRankData requests the ranking lists through RankModel and
 * passes download and hot rankings to the view; getH5RankData requests the first page of H5 games
 * through H5GameService. Both sign the parameters, encode them as one "data" value, and subscribe
 * through RxManager. Progress is shown on the activity that hosts the fragment.
 */
package com.evririx.ailewan.mvp.presenter;

import com.evririx.ailewan.api.service.H5GameService;
import com.evririx.ailewan.data.h5.H5GameList;
import com.evririx.ailewan.data.page_rank.Rank;
import com.evririx.ailewan.mvp.model.RankModel;
import com.evririx.ailewan.mvp.model.impl.RankModelImpl;
import com.evririx.ailewan.mvp.view.RankView;
import com.evririx.ailewan.ui.activity.RankActivity;
import com.evririx.ailewan.ui.fragment.RankFragment;
import com.evririx.ailewan.util.UserUtil;
import com.orhanobut.logger.Logger;
import com.quavizo.mvplib.net.NetManager;
import com.quavizo.mvplib.presenter.BasePresenter;
import com.quavizo.mvplib.rx.RxManager;
import com.quavizo.mvplib.rx.RxSubscriber;
import com.quavizo.mvplib.utils.chuyou.AppUtils;
import com.quavizo.mvplib.utils.chuyou.Des;

import java.util.Map;
import java.util.TreeMap;

public class RankPresenter extends BasePresenter<RankView> {

    /**
     * Supplies the ranking observable for getRankData; created in the constructor.
     */
    private RankModel model = null;

    public RankPresenter() {
        model = new RankModelImpl();
    }

    /**
     * Sends only api and tgid; no user name or token is needed.
     */
    public void getRankData() {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "ranking");
        params.put("tgid", UserUtil.getTgid());
        // The signature is taken before "sign" is added, so it covers api and tgid only.
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("params:" + params);

        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        RxManager.getInstance().doSubscribe(model.getRankData(map.get("data")),  new RxSubscriber<Rank>(false) {

            @Override
            protected void _showProgressDlg() {
                // The view must be a RankFragment attached to a RankActivity, because loading is
                // shown on the host activity and not on the fragment.
                if (mView!=null){
                    ((RankActivity)((RankFragment)mView).getActivity()).loading();
                }
            }

            @Override
            protected void _cancelProgressDlg() {
                if (mView!=null){
                    ((RankActivity)((RankFragment)mView).getActivity()).loadingComplete();
                }
            }

            @Override
            protected void _onNext(Rank rank) {
                Logger.e(rank.toString());
                // Both lists come from one response: download_ranking goes to onDownloadRank and
                // hot_ranking to onHotRank. No state is checked before the data is read.
                mView.onDownloadRank(rank.getData().getDownload_ranking());
                mView.onHotRank(rank.getData().getHot_ranking());
            }

            @Override
            protected void _onError() {
                // Errors are only logged, and neither ranking callback runs.
                Logger.e("onError()");
            }
        });
    }

    /**
     * Requests api "h5gamelist" and forwards the game data to onH5GameList.
     */
    public void getH5RankData() {
        Map<String, String> params = new TreeMap<>();
        params.put("api", "h5gamelist");
        // The page is fixed at "1", so only the first page of H5 games is ever requested.
        params.put("page", "1");
        params.put("tgid", UserUtil.getTgid());
        params.put("sign", AppUtils.getSignKey(params));
        Logger.e("params:"+params);
        Map<String, String> map = new TreeMap<>();
        map.put("data", Des.encode(AppUtils.MapToString(params)));

        // The service is created per call from NetManager rather than held by the model field.
        H5GameService h5GameService = NetManager.getInstance().create(H5GameService.class);

        RxManager.getInstance().doSubscribe(h5GameService.getH5List(map.get("data")),
                new RxSubscriber<H5GameList>(false) {
                    @Override
                    protected void _showProgressDlg() {
                        if (mView!=null){
                            ((RankActivity)((RankFragment)mView).getActivity()).loading();
                        }
                    }

                    @Override
                    protected void _cancelProgressDlg() {
                        if (mView!=null){
                            ((RankActivity)((RankFragment)mView).getActivity()).loadingComplete();
                        }
                    }

                    @Override
                    protected void _onNext(H5GameList game) {
                        Logger.e(game.toString());
                        // The game list is passed on without checking the response state.
                        mView.onH5GameList(game.getData());
                    }

                    @Override
                    protected void _onError() {
                        Logger.e("onError");
                    }
                });
    }
}
