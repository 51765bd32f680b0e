/*
 * Shows one game's icon, name and genre plus a play button. bindView reads gameid and game_type
 * from the arguments set by newInstance, requests gameDetail through the OkGo ApiClient and parses
 * the returned text with Gson. setGameInfo runs only when the wrapper reports success and carries
 * data; otherwise the server's message is toasted. The button opens the download link in an
 * outside app for every game type except "3", which opens in BrowserActivity after a login check.
 */
package com.quavizo.btgame.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.ui.activity.BrowserActivity;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.image.ImageLoader;

import java.lang.reflect.Type;

/**
 * 游戏详情
 */
public class GameDetailFragment extends BaseFragment {

    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvGameGenre;
    private Button mBtnGamePlay;

    private String gameid;
    private String game_type;

    /**
     * Arguments survive fragment re-creation, unlike constructor fields, which is why the ids
     * travel in a Bundle.
     */
    public static GameDetailFragment newInstance(String gameid, String game_type) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameid", gameid);
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "游戏详情";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_detail;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // getArguments is null when the fragment is created without newInstance.
        gameid = getArguments().getString("gameid");
        game_type = getArguments().getString("game_type");
        initActionBackBarAndTitle("游戏详情");

        mIvGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        mTvGameName = (TextView) findViewById(R.id.tv_game_name);
        mTvGameGenre = (TextView) findViewById(R.id.tv_game_genre);
        mBtnGamePlay = (Button) findViewById(R.id.btn_game_play);

        // The response arrives later on the main thread, so the four views must already be found
        // here for setGameInfo to use them.
        ApiClient.getInstance().getGameDetail(this, gameid, new DataCallback() {
            @Override
            public void onData(String data) {
                // TypeToken keeps the generic GameInfoBean argument that a plain BaseBean.class
                // would lose to erasure.
                Type type = new TypeToken<BaseBean<GameInfoBean>>() {
                }.getType();
                BaseBean<GameInfoBean> baseBean = new Gson().fromJson(data, type);
                // Both checks are needed: a successful state may still carry null data, and
                // setGameInfo reads from it straight away.
                if (baseBean.isStateOK() && baseBean.getData() != null) {
                    setGameInfo(baseBean.getData());
                } else {
                    ToastUtil.show(baseBean.getMsg());
                }
            }
        });
    }

    private void setGameInfo(GameInfoBean gameInfoBean) {
        ImageLoader.getInstance().loadImage(gameInfoBean.getGameicon(), mIvGameIcon);
        mTvGameName.setText(gameInfoBean.getGamename());
        mTvGameGenre.setText(gameInfoBean.getGenre_name_str());
        // H5游戏登录后直接玩，其它游戏下载
        boolean isH5 = "3".equals(gameInfoBean.getGame_type());
        mBtnGamePlay.setText(isH5 ? "开始玩" : "下载");
        mBtnGamePlay.setOnClickListener(v -> {
            if (!isH5) {
                // Non-H5 games hand game_download to whichever app handles ACTION_VIEW for that
                // URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gameInfoBean.getGame_download())));
            } else if (checkLogin()) {
                // H5 games load game_download inside BrowserActivity, titled with the game name;
                // only this path is gated by checkLogin.
                BrowserActivity.start(_mActivity, gameInfoBean.getGame_download(), true, gameInfoBean.getGamename(), gameid);
            }
        });
    }
}
