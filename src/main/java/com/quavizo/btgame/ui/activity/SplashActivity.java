/*
 * Shows a full-screen launch screen while four startup requests run together, then opens
 * MainActivity. bindView checks the network, loadAppData zips the saved-auth login, hide-info,
 * splash and home-page requests into handleAllResults, which stores each result, and scheduleJump
 * then posts jumpRunnable so the jump comes no sooner than MIN_SPLASH_MS after loading began. When
 * the server sends a splash picture, it is shown one second later and starts a skip countdown.
 * Each tick of that countdown re-posts itself and cancels any pending jump until the count runs
 * out. All timers share one Handler, and onPause and onDestroy remove both runnables so no jump
 * fires after the screen has gone.
 */
package com.quavizo.btgame.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.AppState;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.DataCache;
import com.quavizo.btgame.cache.FileCache;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.GameDataManager;
import com.quavizo.btgame.model.HomePageInfoBean;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.HideInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.net.UrlConfig;
import com.quavizo.btgame.rx.bean.SplashBean;
import com.quavizo.btgame.rx.callback.AfterLoadAction;
import com.quavizo.btgame.ui.HomeUiConfig;
import com.quavizo.btgame.ui.listener.NetworkListener;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.log.AppLog;
import com.quavizo.btgame.utils.common.SettingsStore;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{
    private static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.img_welcome)
    BaseImageView img_welcome;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.fl_welcome)
    FrameLayout flWelcome;

    /**
     * SPLASH_DURATION_MS is the fixed wait used by loginFromCache, while MIN_SPLASH_MS is the
     * floor used by scheduleJump.
     */
    private final int SPLASH_DURATION_MS = 3000;
    private final int MIN_SPLASH_MS = 3000;
    private final int TICK_MS = 1_000;
    /**
     * DataCache key under which loadSplash keeps the raw splash response; the entry is removed
     * before each new request.
     */
    private final String cacheKey = "splashCache";

    /**
     * The launching intent, replaced by onNewIntent; goToMain copies its extras into
     * MainActivity's intent and startCountdown rereads its isFromSDK flag.
     */
    private Intent intent;

    /**
     * Read once in onCreate and false when the extra is absent; startCountdown uses it to keep the
     * skip label hidden.
     */
    private boolean fromSdk = false;

    /**
     * Set when loadAppData starts, so scheduleJump can measure how long the four requests took.
     */
    private long startTime;

    /**
     * Becomes true only after a successful login that returned user data, and is forwarded to
     * MainActivity as isUserLoginByAuth.
     */
    private boolean isLoggedIn;

    /**
     * Created during field initialisation on the main thread, so every posted runnable runs there
     * and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so that removeCallbacks(jumpRunnable) can cancel whichever delayed
     * jump is pending.
     */
    private Runnable jumpRunnable = this::goToMain;


    /**
     * Set in onDestroy; delayed lambdas check it before loading images or starting MainActivity,
     * because their posts can outlive the activity.
     */
    private boolean destroyed = false;

    @OnClick(R.id.tv_skip)
    public void skip(){
        // Drops any delayed jump before posting an immediate one, so tapping skip does not leave a
        // second jump queued.
        handler.removeCallbacks(jumpRunnable);
        handler.post(jumpRunnable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        intent = getIntent();
        // The flag is read before super.onCreate runs.
        fromSdk = intent.getBooleanExtra("isFromSDK", fromSdk);

        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the field is updated, not getIntent(), so goToMain forwards the newest extras while
        // onDestroy still edits the original intent.
        this.intent = intent;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Starting at 3, countdownRunnable shows 3, 2, 1 and 0 one second apart and posts the jump
        // on the tick that drives the count to -1.
        skipCountdown = 3;
        mTvSkip.setVisibility(View.GONE);
        flWelcome.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);

        // Loading starts only when the network check succeeds; on error the toast is the only
        // reaction and no jump is scheduled.
        com.quavizo.btgame.rx.api.ApiClient.getInstance().checkNetwork(new NetworkListener() {
            @Override
            public void onSuccess() {
                loadAppData();
            }

            @Override
            public void onError() {
                ToastUtil.show("网络异常，请稍后再试");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadAppData() {
        startTime = System.currentTimeMillis();
        // Reads the username and auth that handleLoginByAuth saved after an earlier successful
        // login.
        SettingsStore settingsStore = new SettingsStore(AppApplication.getContext(), "BTGame_GeneralSettings");
        String lastUsername = settingsStore.getString("lastUserName");
        String lastAuth = settingsStore.getString("lastAuth");

        // zip emits once every one of the four requests has produced a result; if any of them
        // fails, AfterLoadAction receives the error and scheduleJump is not called.
        addDisposable(
                Observable.zip(
                        com.quavizo.btgame.rx.api.ApiClient.getInstance().loginByAuth(lastUsername,lastAuth),
                        com.quavizo.btgame.rx.api.ApiClient.getInstance().getHideInfo(),
                        com.quavizo.btgame.rx.api.ApiClient.getInstance().getSplashInfo(),
                        com.quavizo.btgame.rx.api.ApiClient.getInstance().getHomePageInfo(),
                        this::handleAllResults
                )
                .subscribe(this::scheduleJump,new AfterLoadAction())
        );

    }

    /**
     * 全部加载完成
     *
     * @return
     * @throws Exception
     */
    private Integer handleAllResults(BaseBean userLoginResult,
                                     BaseBean initResult,
                                     BaseBean splashBeanBaseBean,
                                     BaseBean homePageResult) throws Exception {
         // The handlers run in this fixed order, and an exception in one of them skips the later
         // ones and reaches the error consumer.
         handleLoginByAuth(userLoginResult);

         handleAppInitData(initResult);

         handleSplashData(splashBeanBaseBean);

         handleHomePageIcon(homePageResult);

        // The value only signals completion; scheduleJump ignores it.
        return 1;
    }

    private void scheduleJump(Integer result) throws Exception {
        long loadDataDuration = System.currentTimeMillis() - startTime;
        // Example: if the requests took 1200 ms the jump waits 1800 ms more, and if they took 3500
        // ms the result is negative and the next line clamps it to 0.
        final long splashRemainingTime = MIN_SPLASH_MS - loadDataDuration;

        final long delay = splashRemainingTime > 0 ? splashRemainingTime : 0L;

        handler.postDelayed(jumpRunnable, delay);
    }

    private void handleLoginByAuth(BaseBean<UserInfoBean> userInfoBeanBaseBean) {

        AppLog.debug(TAG, "handlerLoginByAuth:" + new Gson().toJson(userInfoBeanBaseBean));

        // Saves the username, token and auth so the next launch can log in again through
        // loadAppData without user input.
        if (userInfoBeanBaseBean != null && userInfoBeanBaseBean.isStateOK()) {

            final UserInfoBean userInfo = userInfoBeanBaseBean.getData();

            if (userInfo != null) {
                SettingsStore settingsStore = new SettingsStore(AppApplication.getContext(), "BTGame_GeneralSettings");
                settingsStore.putString("lastUserName", userInfo.getUsername());
                settingsStore.putString("lastToken", userInfo.getToken());
                settingsStore.putString("lastAuth", userInfo.getAuth());
                UserDataManager.getInstance().setUserInfo(userInfo);
                isLoggedIn = true;
            }
        }
    }

    private void handleAppInitData(BaseBean<HideInfoBean> appInfo) {
        AppLog.debug(TAG, "handleAppInitData:" + new Gson().toJson(appInfo));
        // hideInfo is replaced even when the data is null; menu data is only updated when data is
        // present.
        if (appInfo != null && appInfo.isStateOK()) {
            AppState.hideInfo = appInfo.getData();
            if (appInfo.getData() != null){
                GameDataManager.getInstance().setMenuData(appInfo.getData().getMenu_data());
            }
        }
    }

    //处理开屏数据
    private void handleSplashData(BaseBean<SplashBean> splashPicBean) {
        AppLog.debug(TAG, "handleSplashData:" + new Gson().toJson(splashPicBean));
        // With an OK state and data, the picture appears after one second and the countdown starts
        // from there. With an OK state and no data, the countdown starts at once. Otherwise
        // neither starts, and only the jump from scheduleJump leaves the screen.
        if (splashPicBean != null && splashPicBean.isStateOK()) {
            if (splashPicBean.getData() != null) {
                final SplashBean splashBean = splashPicBean.getData();
                // Serialised now and later passed to MainActivity as action_json if the picture is
                // tapped.
                final String splashBeanJson = new Gson().toJson(splashBean);
                handler.postDelayed(() -> showSplashPic(splashBean, splashBeanJson), 1_000);
            } else {
                startCountdown();
            }
        }
    }

    private void showSplashPic(SplashBean splashBean, String splashBeanJson) {
        // The one-second post can run after onDestroy, and Glide refuses to start a load for a
        // destroyed activity.
        if (destroyed) return;

        Glide.with(this)
                .load(splashBean.getPic())
                .into(img_welcome);

        img_welcome.setOnClickListener(view -> jumpToMainWithJson(splashBeanJson, view));
        startCountdown();
    }

    private void jumpToMainWithJson(String json, View view) {
        // The pending jump is cancelled before the block checks, so a blocked tap still stops it;
        // the running countdown will post a new one later.
        handler.removeCallbacks(jumpRunnable);

        if (destroyed ||AppState.isSplashJumpBlocked() || AppState.isSplashActionBlocked()) {
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", "action_splash_jump");
        intent.putExtra("action_json", json);
        intent.putExtra("isUserLoginByAuth", isLoggedIn);
        startActivity(intent);
        finish();
    }

    private void handleHomePageIcon(BaseBean<HomePageInfoBean> menuBean) {
        AppLog.debug(TAG, "handlerHomePageIcon:" + new Gson().toJson(menuBean));
        String menuBeanJson = new Gson().toJson(menuBean);
        // The whole response, not only its data, is written to the file cache under the config
        // key.
        if (menuBean.isStateOK() && menuBean.getData() != null) {
            final HomePageInfoBean homePageIconsConfig = menuBean.getData();
            //cache configs
            File configFile = getExternalFilesDir("menu");
            // Creates the menu directory so that FileCache and the icon downloads have a place to
            // write.
            if (!configFile.exists()) {
                configFile.mkdirs();
            }

            FileCache.get(configFile).put("HomePageIconsConfigs_Key", menuBeanJson);

            cacheHomeIcons(configFile, homePageIconsConfig);
        }
    }

    final void goToMain() {
        // Extras from the latest launching intent are copied first, so the isUserLoginByAuth value
        // set afterwards overrides any extra of the same name.
        Intent intent = new Intent(this, MainActivity.class);

        if (this.intent != null) {
            AppLog.info("SDK_TAG","SplashActivity---------json:" + this.intent.getStringExtra("json"));
            intent.putExtras(this.intent);
        }
        intent.putExtra("isUserLoginByAuth", isLoggedIn);
        startActivity(intent);
        finish();
    }


    private int skipCountdown = 0;
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            mTvSkip.setVisibility(View.VISIBLE);
            mTvSkip.setText("跳过 " + skipCountdown + "s");
            // The label shows the value before the decrement, so the last label reads 0 and the
            // following check sees -1.
            skipCountdown--;

            if (skipCountdown < 0) {
                handler.post(jumpRunnable);
                handler.removeCallbacks(this);
            } else {
                // Each tick cancels the jump posted by scheduleJump, so once the countdown is
                // running it alone decides when the screen closes.
                handler.removeCallbacks(jumpRunnable);
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    @Override
    public void onPause() {

        super.onPause();
        // The callbacks are removed before finish, so leaving the screen, including the pause
        // caused by starting MainActivity, cannot trigger another jump.
        handler.removeCallbacks(jumpRunnable);
        handler.removeCallbacks(countdownRunnable);
        finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        handler.removeCallbacks(jumpRunnable);
        handler.removeCallbacks(countdownRunnable);
        // Clears the splash action from the original intent so it is not carried over if that
        // intent is reused.
        getIntent().removeExtra("action");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed, which keeps the launch screen from
        // being dismissed; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;    //不允许返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startCountdown() {
        if (!fromSdk){
            mTvSkip.setVisibility(View.VISIBLE);
        }
        // The flag is reread from the current intent, which onNewIntent may have replaced. SDK
        // launches jump at once instead of counting down.
        if (intent != null && intent.getBooleanExtra("isFromSDK", false)){
            handler.post(jumpRunnable);
        }else {
            handler.post(countdownRunnable);
        }
    }


    private void loginFromCache() {
        final SettingsStore settingsStore = new SettingsStore(AppApplication.getContext(), "BTGame_GeneralSettings");
        String lastUsername = settingsStore.getString("lastUserName");
        String lastAuth = settingsStore.getString("lastAuth");

        // If either saved value is empty, a fixed 3000 ms jump is scheduled and only the hide info
        // is fetched. When both are present, only the login is sent, and this path schedules no
        // jump.
        if (TextUtils.isEmpty(lastUsername) || TextUtils.isEmpty(lastAuth)) {
            handler.postDelayed(jumpRunnable, SPLASH_DURATION_MS);
            loadHideInfo();
            return;
        }

        loginWithAuth(lastUsername, lastAuth);
    }

    private void loginWithAuth(final String username, String auth) {
        // Errors are only printed and logged, so a failed login leaves isLoggedIn false and
        // changes nothing else.
        addDisposable(
                com.quavizo.btgame.rx.api.ApiClient.getInstance().loginByAuth(username, auth)
                        .subscribe(this::handleLoginResult, SplashActivity::logError)
        );
    }


    private void handleLoginResult(BaseBean userInfoBeanBaseBean) throws Exception {
        handleLoginByAuth(userInfoBeanBaseBean);
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        AppLog.log(throwable.getMessage());
    }

    //应用启动获取信息
    protected void loadHideInfo() {
        // This callback-based request stores its result the same way handleAppInitData does, using
        // the raw JSON string instead of a zipped result.
        ApiClient.getInstance().getHideInfo(null, new DataCallback() {
            @Override
            public void onData(String result) {
                //Json数据实体对象 泛型<T>中传入实体类
                Type type = new TypeToken<BaseBean<HideInfoBean>>() {
                }.getType();
                //结果data 泛型对象 数据
                BaseBean<HideInfoBean> results = new Gson().fromJson(result, type);
                if (results.isStateOK()) {
                    AppState.hideInfo = results.getData();
                    if (results.getData() != null){
                        GameDataManager.getInstance().setMenuData(results.getData().getMenu_data());
                    }
                }
            }
        });
    }

    private void loadHomePageInfo() {
        ApiClient.getInstance().getHomePageInfo(null, new DataCallback() {
            @Override
            public void onData(String result) {
                //Json数据实体对象 泛型<T>中传入实体类
                Type type = new TypeToken<BaseBean<HomePageInfoBean>>() {
                }.getType();
                //结果data 泛型对象 数据
                BaseBean<HomePageInfoBean> results = new Gson().fromJson(result, type);
                // The parsed response goes through the same icon caching used by the zipped
                // startup path.
                handleHomePageIcon(results);
            }
        });
    }

    private void loadSplash() {
        DataCache.getInstance().remove(cacheKey);
        ApiClient.getInstance().getSplashInfo(null, new DataCallback() {
            @Override
            public void onData(String result) {
                // The raw response is cached before handling, so it is stored even if parsing
                // later fails.
                DataCache.getInstance().put(cacheKey, result);

                handleSplashResponse(false, result);
            }
        });
    }

    //处理开屏数据
    private void handleSplashResponse(boolean show, String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String state = jsonObject.optString("state");
                String msg = jsonObject.optString("msg");
                // optString returns the data object as JSON text; that text is the action_json
                // later passed to MainActivity.
                String action_json = jsonObject.optString("data");
                if ("ok".equals(state)) {
                    if (!jsonObject.isNull("data")) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        String pic = json.optString("pic");
                        handler.postDelayed(() -> loadSplashPic(pic), 1_000);
                        // When show is true, only the picture is loaded. When it is false, the tap
                        // handler and the countdown are also set up one second later.
                        if (!show) {
                            handler.postDelayed(() -> setSplashClick(action_json), 1_000);
                        }
                    } else {
                        startCountdown();
                    }
                } else {
                    // A state other than "ok" shows the server message, and no countdown is
                    // started.
                    ToastUtil.show(msg);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, so the screen then depends on other scheduled
                // jumps.
                e.printStackTrace();
            }
        }
    }

    private void loadSplashPic(String picUrl) {
        if (destroyed) return;

        Glide.with(this)
                .load(picUrl)
                .into(img_welcome);
    }

    private void setSplashClick(String action_json) {
        // The tap handler and the countdown are set up together, so the skip label appears when
        // the picture becomes clickable.
        img_welcome.setOnClickListener(view -> jumpToMainWithAction(action_json, view));
        startCountdown();
    }

    private void jumpToMainWithAction(String json,View view) {
        // Works like jumpToMainWithJson, but receives the data text exactly as it came in the raw
        // response.
        handler.removeCallbacks(jumpRunnable);

        if (destroyed || AppState.isSplashJumpBlocked() || AppState.isSplashActionBlocked()) {
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("action", "action_splash_jump");
        intent.putExtra("action_json", json);
        intent.putExtra("isUserLoginByAuth", isLoggedIn);
        startActivity(intent);
        finish();
    }

    /**
     * 缓存下载的图标，并更新UI配置
     *
     * @param homePageIconsConfig 图标配置
     */
    private void cacheHomeIcons(File configFile, HomePageInfoBean homePageIconsConfig) {
        // Each icon group is downloaded only when present, into the menu directory under fixed
        // file names, so later screens can find each icon by name.
        if (homePageIconsConfig == null) {
            return;
        }

        if (homePageIconsConfig.getApp_header_info() != null) {
            final String headBgOnLine = homePageIconsConfig.getApp_header_info().getHeader_bg();
            final String seniorHeadBg = "img_top_bg.png";
            downloadIcon(headBgOnLine, configFile.getPath(), seniorHeadBg);
        }

        if (homePageIconsConfig.getApp_bottom_info() != null) {
            final String home_default_icon = homePageIconsConfig.getApp_bottom_info().getIndex_button_default_icon();
            final String home_default_name = "ic_main_tab_home.png";
            downloadIcon(home_default_icon, configFile.getPath(), home_default_name);

            final String home_inner_icon = homePageIconsConfig.getApp_bottom_info().getIndex_button_selecte_icon();
            final String home_inner_name = "ic_main_tab_home_in.png";
            downloadIcon(home_inner_icon, configFile.getPath(), home_inner_name);

            final String server_default_icon = homePageIconsConfig.getApp_bottom_info().getServer_button_default_icon();
            final String server_default_name = "ic_main_tab_message.png";
            downloadIcon(server_default_icon, configFile.getPath(), server_default_name);

            final String server_inner_icon = homePageIconsConfig.getApp_bottom_info().getServer_button_selected_icon();
            final String server_inner_name = "ic_main_tab_message_in.png";
            downloadIcon(server_inner_icon, configFile.getPath(), server_inner_name);

            final String message_default_icon = homePageIconsConfig.getApp_bottom_info().getMessage_button_default_icon();
            final String message_default_name = "ic_main_tab_new.png";
            downloadIcon(message_default_icon, configFile.getPath(), message_default_name);

            final String message_inner_icon = homePageIconsConfig.getApp_bottom_info().getMessage_button_selected_icon();
            final String message_inner_name = "ic_main_tab_new_in.png";
            downloadIcon(message_inner_icon, configFile.getPath(), message_inner_name);

            final String mine_default_icon = homePageIconsConfig.getApp_bottom_info().getMine_button_default_icon();
            final String mine_default_name = "ic_main_tab_user.png";
            downloadIcon(mine_default_icon, configFile.getPath(), mine_default_name);

            final String mine_inner_icon = homePageIconsConfig.getApp_bottom_info().getMine_button_selected_icon();
            final String mine_inner_name = "ic_main_tab_user_in.png";
            downloadIcon(mine_inner_icon, configFile.getPath(), mine_inner_name);

            final String center_game_icon = homePageIconsConfig.getApp_bottom_info().getCenter_button_icon();
            final String center_game_name = "ic_main_tab_game.png";
            downloadIcon(center_game_icon, configFile.getPath(), center_game_name);
        }

        if (homePageIconsConfig.getContainer_icon() != null) {
            final String gamesButton = homePageIconsConfig.getContainer_icon().getIcon();
            final String gamesButtonName = "button_game_list.png";
            downloadIcon(gamesButton, configFile.getPath(), gamesButtonName);
        }

        // Copies the display switches into static HomeUiConfig fields; an exception stops the
        // remaining assignments and is only printed.
        try {
            HomeUiConfig.bottomInfoSwitch = homePageIconsConfig.getApp_bottom_info_switch();
            HomeUiConfig.headerInfoSwitch = homePageIconsConfig.getApp_header_info_switch();
            HomeUiConfig.interstitialSwitch = homePageIconsConfig.getInterstitial_switch();
            HomeUiConfig.containerIconSwitch = homePageIconsConfig.getContainer_icon_switch();
            HomeUiConfig.gameButtonColorSwitch = homePageIconsConfig.getGame_button_color_switch();
            if (homePageIconsConfig.getContainer_icon() != null) {
                HomeUiConfig.containerIcon = homePageIconsConfig.getContainer_icon().getIcon();
            }
            if (homePageIconsConfig.getGame_button_color() != null) {
                HomeUiConfig.gameButtonColor = homePageIconsConfig.getGame_button_color().getColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void downloadIcon(String iconUrl, String saveDir, String fileName) {
        //disk/menu/ic_main_tab_home.png

            OkGo.get(iconUrl)
                    .execute(new FileCallback(saveDir, fileName) {
                        @Override
                        public void onSuccess(File file, okhttp3.Call call, okhttp3.Response response) {
                            // The success hook does nothing further, so the file on disk is the
                            // only result.
                            handleDownloaded(file, call, response);
                        }

                        public void handleDownloaded(File icon, okhttp3.Call call, okhttp3.Response response) {

                        }
                    });

    }

    /**
     * Probes each host's /ok.txt in order with a 3000 ms connect timeout and keeps the first one
     * whose JSON has state 1.
     */
    Runnable pollingUrlRunnable = new Runnable() {
        @Override
        public void run() {

            String[] urls = UrlConfig.hostUrls;
            for (int position = 0; position < urls.length; position++) {
                try {
                    // execute() is a blocking call, so this runnable has to run off the main
                    // thread.
                    String result = OkGo.get(urls[position] + "/ok.txt")
                            .connTimeOut(3000)
                            .execute()
                            .body()
                            .string();
                    AppLog.log("pollingUrlRunnable result :" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optInt("state") == 1) {

                            // The chosen host plus apiPath becomes the API base, and the loop
                            // stops. If no host answers with state 1, apiUrl stays unchanged.
                            UrlConfig.apiUrl = urls[position] + UrlConfig.apiPath;
                            return;
                        }
                    } catch (JSONException e) {
                        // Unparseable replies and IO failures, just below, only skip to the next
                        // host.
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
