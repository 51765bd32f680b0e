/*
 * Second client for the same service, built on Retrofit with RxJava 2. Each public method calls
 * the matching ApiService method on a lazily built Retrofit proxy and passes the Observable
 * through io. The request therefore runs on the io scheduler and results arrive on the Android
 * main thread, parsed by Gson into BaseBean wrappers. The four home-index methods differ only in
 * the game_type code they send, and all of them add the signed-in user through the OkGo client's
 * withUser. checkNetwork is a synchronous connectivity check that makes no request.
 */
package com.quavizo.btgame.rx.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.HomePageInfoBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.HideInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.innerbean.HomeGameIndexBean;
import com.quavizo.btgame.model.bean.innerbean.question.UserQuestionAnswerBean;
import com.quavizo.btgame.net.UrlConfig;
import com.quavizo.btgame.rx.bean.SplashBean;
import com.quavizo.btgame.ui.listener.NetworkListener;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 接口请求（Retrofit + RxJava），在 io 线程请求，结果回到主线程
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Built on first use by api() and replaced when the base URL changes; only api() reads or
     * writes it.
     */
    private ApiService apiService;
    //apiService 所用的地址；UrlConfig.apiUrl 变化后重新创建
    private String apiServiceUrl;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so two threads calling at once cannot both build a proxy or see apiService and
     * apiServiceUrl out of step. Comparing against apiServiceUrl means a new UrlConfig.apiUrl
     * takes effect on the next call.
     */
    private synchronized ApiService api() {
        if (apiService == null || !UrlConfig.apiUrl.equals(apiServiceUrl)) {
            apiServiceUrl = UrlConfig.apiUrl;
            // Retrofit requires the base URL to end with '/', which apiPath "/api/" provides, and
            // relative paths such as "login" in ApiService resolve beneath it.
            apiService = new Retrofit.Builder()
                    .baseUrl(apiServiceUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * subscribeOn picks the thread that starts the HTTP call; observeOn moves emissions, errors
     * included, to the main thread so subscribers may touch views.
     */
    private static <T> Observable<T> io(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //首页数据带上当前登录用户（玩过的游戏）；未登录时不带
    private Observable<BaseBean<HomeGameIndexBean>> homeIndex(String game_type, int page) {
        // withUser puts username and token into the new map only when someone is signed in, and
        // @QueryMap sends them as extra query parameters.
        return io(api().getHomeIndex(game_type, page, com.quavizo.btgame.net.ApiClient.withUser(new TreeMap<>())));
    }

    public Observable<BaseBean<UserInfoBean>> login(String username, String password) {
        return io(api().login(username, password));
    }

    public Observable<BaseBean<UserInfoBean>> loginByAuth(String username, String auth) {
        return io(api().loginByAuth(username, auth));
    }

    public Observable<BaseBean<HideInfoBean>> getHideInfo() {
        return io(api().getHideInfo());
    }

    public Observable<BaseBean<SplashBean>> getSplashInfo() {
        return io(api().getSplashInfo());
    }

    public Observable<BaseBean<HomePageInfoBean>> getHomePageInfo() {
        return io(api().getHomePageInfo());
    }

    //BT首页
    public Observable<BaseBean<HomeGameIndexBean>> getHomeIndexData(int page) {
        // "1" is this page's game_type code; GameDetailFragment likewise treats "3" as H5,
        // matching getH5HomeIndex.
        return homeIndex("1", page);
    }

    //折扣首页
    public Observable<BaseBean<HomeGameIndexBean>> getDiscountIndex(int page) {
        return homeIndex("2", page);
    }

    //H5首页
    public Observable<BaseBean<HomeGameIndexBean>> getH5HomeIndex(int page) {
        return homeIndex("3", page);
    }

    //单机首页
    public Observable<BaseBean<HomeGameIndexBean>> getSingleHomeIndex(int page) {
        return homeIndex("4", page);
    }

    //游戏列表：page、pagecount、game_type、order(hot/ranking/new)
    public Observable<BaseBean<List<GameInfoBean>>> getGameList(Map<String, String> options) {
        // options are sent unchanged as query parameters, so the caller chooses page, page size
        // and order.
        return io(api().getGameList(options));
    }

    //玩过的游戏及回答数
    public Observable<BaseBean<List<UserQuestionAnswerBean.GameInfoBean>>> getGameListWithAnswer(String uid, int page, int pagecount) {
        return io(api().getGameListWithAnswer(uid, page, pagecount));
    }

    /**
     * 检查网络：有可用连接时 onSuccess，否则 onError
     */
    public void checkNetwork(NetworkListener listener) {
        // getSystemService can return null, which the next line treats as having no network.
        ConnectivityManager manager = (ConnectivityManager) AppApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network; that case and a
        // not-yet-connected network both go to onError, synchronously on the caller's thread.
        if (networkInfo != null && networkInfo.isConnected()) {
            listener.onSuccess();
        } else {
            listener.onError();
        }
    }

    /**
     * Retrofit generates the implementation; every method is a GET whose path is relative to
     * apiServiceUrl, so all parameters travel in the query string.
     */
    interface ApiService {
        @GET("login")
        Observable<BaseBean<UserInfoBean>> login(@Query("username") String username, @Query("password") String password);

        @GET("loginByAuth")
        Observable<BaseBean<UserInfoBean>> loginByAuth(@Query("username") String username, @Query("auth") String auth);

        @GET("hideInfo")
        Observable<BaseBean<HideInfoBean>> getHideInfo();

        @GET("splash")
        Observable<BaseBean<SplashBean>> getSplashInfo();

        @GET("homePageInfo")
        Observable<BaseBean<HomePageInfoBean>> getHomePageInfo();

        /**
         * The user map is empty when signed out, and Retrofit then adds no extra parameters.
         */
        @GET("homeIndex")
        Observable<BaseBean<HomeGameIndexBean>> getHomeIndex(@Query("game_type") String game_type, @Query("page") int page,
                                                         @QueryMap Map<String, String> user);

        @GET("gameList")
        Observable<BaseBean<List<GameInfoBean>>> getGameList(@QueryMap Map<String, String> options);

        @GET("answerGames")
        Observable<BaseBean<List<UserQuestionAnswerBean.GameInfoBean>>> getGameListWithAnswer(@Query("uid") String uid, @Query("page") int page, @Query("pagecount") int pagecount);
    }
}
