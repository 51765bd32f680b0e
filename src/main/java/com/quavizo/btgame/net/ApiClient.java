/*
 * Builds GET requests for the game service: each public method packs its arguments into a TreeMap
 * of query parameters and hands it, with an endpoint name, to the private get, which appends the
 * name to UrlConfig.apiUrl and runs the request through OkGo. Results reach the caller's
 * DataCallback as raw response text, so parsing is left to callers such as GameDetailFragment.
 * Endpoints that act for the signed-in user pass their map through withUser, which reads the
 * shared UserDataManager at call time. requestFreeRecharge and requestCouponTarget instead take
 * username and token as arguments. Callers use one shared instance through getInstance.
 */
package com.quavizo.btgame.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.utils.log.AppLog;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 接口请求（OkGo），结果在主线程交给 DataCallback。
 * 需要登录的接口由这里带上当前用户的 username/token。
 */
public class ApiClient {
    /**
     * Prefixes the failure log written in get's onError.
     */
    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Created when the class loads; none of its fields change after construction, so one instance
     * serves all callers.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Fixed page size sent as pagecount by searchGames, getServerList and getGoodsList, while
     * getBoutiqueGameList takes its own pagecount instead.
     */
    private final int pageCount = 10;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    //应用启动信息（首页菜单、开屏开关）
    public void getHideInfo(Object tag, DataCallback callback) {
        get(tag, "hideInfo", new TreeMap<>(), callback);
    }

    //首页界面配置
    public void getHomePageInfo(Object tag, DataCallback callback) {
        get(tag, "homePageInfo", new TreeMap<>(), callback);
    }

    //开屏图片
    public void getSplashInfo(Object tag, DataCallback callback) {
        get(tag, "splash", new TreeMap<>(), callback);
    }

    //精品游戏
    public void getBoutiqueGameList(Object tag, int page, int pagecount, DataCallback callback) {
        // A TreeMap iterates its keys in sorted order, so here page comes before pagecount.
        Map<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pagecount));
        get(tag, "boutique", params, callback);
    }

    //游戏列表：page、pagecount、game_type、order(hot/ranking/new)、index_tutui
    public void requestIndexGames(Object tag, Map<String, String> params, DataCallback callback) {
        get(tag, "gameList", new TreeMap<>(params), callback);
    }

    //新手任务是否全部完成
    public void getVipKefuInfo(Object tag, DataCallback callback) {
        get(tag, "vipKefuInfo", withUser(new TreeMap<>()), callback);
    }

    //升级VIP服务：qq、weixin
    public void vipUpgradeService(Object tag, Map<String, String> params, DataCallback callback) {
        get(tag, "vipUpgrade", withUser(new TreeMap<>(params)), callback);
    }

    //领取免费福利
    public void requestFreeRecharge(Object tag, String username, String token, String exchange_id, DataCallback callback) {
        // username and token come from the caller rather than from withUser, so they are stored
        // exactly as given, even if null.
        Map<String, String> params = new TreeMap<>();
        params.put("username", username);
        params.put("token", token);
        params.put("exchange_id", exchange_id);
        get(tag, "freeRecharge", params, callback);
    }

    //领取代金券
    public void requestCouponTarget(Object tag, String username, String token, String coupon_id, String num, DataCallback callback) {
        // num is passed as a string, and the method does no range or format check on it.
        Map<String, String> params = new TreeMap<>();
        params.put("username", username);
        params.put("token", token);
        params.put("coupon_id", coupon_id);
        params.put("num", num);
        get(tag, "coupon", params, callback);
    }

    //游戏分类 -> List<GameGenreBean>
    public void getGameGenre(Object tag, DataCallback callback) {
        get(tag, "genres", new TreeMap<>(), callback);
    }

    //游戏详情 -> GameInfoBean
    public void getGameDetail(Object tag, String gameid, DataCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("gameid", gameid);
        get(tag, "gameDetail", params, callback);
    }

    //搜索游戏 -> List<GameInfoBean>
    public void searchGames(Object tag, String game_type, String keyword, int page, DataCallback callback) {
        // Hits the same gameList endpoint as requestIndexGames but fixes the page size, e.g. page
        // 2 sends page=2 and pagecount=10.
        Map<String, String> params = new TreeMap<>();
        params.put("game_type", game_type);
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        get(tag, "gameList", params, callback);
    }

    //开服列表 -> List<ServerInfoBean>
    public void getServerList(Object tag, String game_type, int page, DataCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("game_type", game_type);
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        get(tag, "servers", params, callback);
    }

    //任务列表（type 0 全部，1 新手任务） -> List<TaskInfoBean>
    public void getTaskList(Object tag, int type, DataCallback callback) {
        // type is sent as a decimal string, e.g. 1 becomes "1"; withUser then adds the user fields
        // to this same map.
        Map<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(type));
        get(tag, "tasks", withUser(params), callback);
    }

    //积分商城 -> List<GoodsInfoBean>
    public void getGoodsList(Object tag, int page, DataCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        get(tag, "goods", params, callback);
    }

    //意见反馈 -> String
    public void submitFeedback(Object tag, String content, DataCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("content", content);
        get(tag, "feedback", withUser(params), callback);
    }

    //实名认证 -> UserInfoBean
    public void certification(Object tag, String sfzname, String sfzid, DataCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("sfzname", sfzname);
        params.put("sfzid", sfzid);
        get(tag, "certification", withUser(params), callback);
    }

    //客服联系方式 -> List<String>
    public void getKefuCenter(Object tag, DataCallback callback) {
        get(tag, "kefuCenter", new TreeMap<>(), callback);
    }

    /**
     * 带上当前登录用户；未登录时不带，由服务端返回错误信息（rx.api.ApiClient 的首页数据也用它）
     */
    public static Map<String, String> withUser(Map<String, String> params) {
        // Reads the current user on every call, so a login or logout between two requests changes
        // what the next one sends.
        UserInfoBean userInfo = UserDataManager.getInstance().getUserInfo();
        // With no stored user the map is returned untouched and the request goes out without
        // username or token.
        if (userInfo != null) {
            params.put("username", userInfo.getUsername());
            params.put("token", userInfo.getToken());
        }
        // Returns the same map it was given, now changed, so callers can pass a fresh TreeMap
        // inline.
        return params;
    }

    private void get(Object tag, String path, Map<String, String> params, final DataCallback callback) {
        OkGo.get(UrlConfig.apiUrl + path)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // callback may be null, so each hook checks it before calling.
                        if (callback != null) {
                            callback.onData(s);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the endpoint name and the exception are logged; the response is
                        // not.
                        AppLog.debug(TAG, path + " failed: " + e);
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        if (callback != null) {
                            // Runs after either outcome, so callers put loading-state cleanup in
                            // their onAfter rather than in onData or onError.
                            callback.onAfter();
                        }
                    }
                });
    }
}
