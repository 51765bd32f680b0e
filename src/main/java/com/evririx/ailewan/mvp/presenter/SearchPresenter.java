/*
 * Runs the search screen's three queries: native game search, H5 game search and the popular-game
 * list. Each builds a TreeMap of fields with the channel id from UserUtil.getTgid, adds a "sign"
 * entry computed over them, then sends Des.encode of the flattened map as one "data" string.
 * search and loadPopularData go through the IGameModel built in the constructor, getH5List through
 * an H5GameService created per call. Every reply is passed to the view without checking a state
 * field, and loading is shown through the SearchActivity the view is cast to.
 */
package com.evririx.ailewan.mvp.presenter;

import android.util.Log;

import com.evririx.ailewan.api.service.H5GameService;
import com.evririx.ailewan.data.SearchData;
import com.evririx.ailewan.data.h5.H5GameList;
import com.evririx.ailewan.data.page_game.Game;
import com.evririx.ailewan.mvp.model.IGameModel;
import com.evririx.ailewan.mvp.model.impl.GameModelImpl;
import com.evririx.ailewan.mvp.view.GameView;
import com.evririx.ailewan.ui.activity.SearchActivity;
import com.evririx.ailewan.util.UserUtil;
import com.orhanobut.logger.Logger;
import com.quavizo.mvplib.net.NetManager;
import com.quavizo.mvplib.presenter.BasePresenter;
import com.quavizo.mvplib.rx.RxManager;
import com.quavizo.mvplib.rx.RxSubscriber;
import com.quavizo.mvplib.utils.chuyou.AppUtils;
import com.quavizo.mvplib.utils.chuyou.Des;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SearchPresenter extends BasePresenter<GameView> {
    private IGameModel model = null;

    public SearchPresenter() {
        model = new GameModelImpl();
    }

    public void search(String word_v){

        Map<String, String> params = new TreeMap<>();
        params.put("api","gamelist");
        // Only the first page is requested; the page number is fixed at "1".
        params.put("page","1");
        try {
            // The keyword is URL-encoded before signing, so the signature covers the encoded form;
            // a search for "fight club" is sent as "fight+club".
            params.put("word_v", URLEncoder.encode(word_v, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so this is not expected to run; if it did,
            // word_v would be absent from both the request and the signature.
            e.printStackTrace();
        }
        params.put("tgid",UserUtil.getTgid());
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));
        Logger.e("params:" + params);

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        RxManager.getInstance().doSubscribe(model.getGameData(map.get("data")), new RxSubscriber<Game>(false) {
            // mView is null-checked before the cast, and the cast requires the view to be a
            // SearchActivity.
            @Override
            protected void _showProgressDlg() {
                if(mView != null){
                    ((SearchActivity)mView).loading();
                }
            }
            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((SearchActivity) mView).loadingComplete();
                }
            }
            @Override
            protected void _onNext(Game game) {
                Logger.e(game.toString());
                Log.e("Search", game.toString());
                if(mView != null) {
                    // Only the game_list part of the reply reaches the view, through onGameList.
                    mView.onGameList(game.getData().getGame_list());
                }
            }
            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }

    public void getH5List(String word_v) {
        Map<String, String> params = new TreeMap<>();
        params.put("api","h5gamelist");
        params.put("page","1");
        try {
            // Charset names are case-insensitive, so "utf-8" selects the same encoding as "UTF-8"
            // in search.
            params.put("word_v", URLEncoder.encode(word_v, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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
        RxManager.getInstance().doSubscribe(service.getH5List(map.get("data")), new RxSubscriber<H5GameList>(false) {
            @Override
            protected void _showProgressDlg() {
                if(mView != null){
                    ((SearchActivity)mView).loading();
                }
            }
            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((SearchActivity) mView).loadingComplete();
                }
            }
            @Override
            protected void _onNext(H5GameList game) {
                Logger.e(game.toString());
                if(mView != null) {
                    // The whole data part of the H5 reply goes to onH5GameList.
                    mView.onH5GameList(game.getData());
                }
            }

            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }

    /**
     * Sends no keyword or page; the signed fields are only api and tgid.
     */
    public void loadPopularData(){

        Map<String, String> params = new TreeMap<>();
        params.put("api","gamerecommend");
        params.put("tgid",UserUtil.getTgid());
        //加签处理
        params.put("sign",AppUtils.getSignKey(params));
        Logger.e("params:" + params);

        //加密处理
        Map<String, String> map = new TreeMap<>();
        String values = AppUtils.MapToString(params);
        String data = Des.encode(values);//加密
        map.put("data",data);
        RxManager.getInstance().doSubscribe(model.getSearchData(map.get("data")), new RxSubscriber<SearchData>(false) {
            @Override
            protected void _showProgressDlg() {
                if(mView != null){
                    ((SearchActivity)mView).loading();
                }
            }
            @Override
            protected void _cancelProgressDlg() {
                if(mView != null) {
                    ((SearchActivity) mView).loadingComplete();
                }
            }
            @Override
            protected void _onNext(SearchData game) {
                Logger.e(game.toString());
                if(mView != null) {
                    // Recommended games arrive through onLoadOk, separate from the search
                    // callbacks.
                    mView.onLoadOk(game.getData());
                }
            }
            @Override
            protected void _onError() {
                Logger.e("onError");
            }
        });
    }
}
