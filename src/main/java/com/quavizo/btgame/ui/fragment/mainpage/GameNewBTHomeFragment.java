/*
 * Shows the BT-game tab of the new home page, built on the shared game-home base with game type
 * "1". initData resets paging to page 1, and each load-more requests the current page through the
 * same reactive call. The page-1 response fills the banner, the shuffled horizontal featured-games
 * strip in the header and the category tabs, clears the adapter, and is saved to storage as JSON.
 * On every page the games are mapped to adapter item types by tp_type. A response with no game
 * list ends paging by setting page to -1; on pages after the first it also appends a genre bottom
 * item.
 */
package com.quavizo.btgame.ui.fragment.mainpage;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameGenreBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.innerbean.HomeGameIndexBean;
import com.quavizo.btgame.rx.api.ApiClient;
import com.quavizo.btgame.rx.callback.AfterLoadAction;
import com.quavizo.btgame.rx.callback.ProgressObserver;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.ui.fragment.homepage.AbstractGameHomeFragment;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.common.ScreenUtils;
import com.quavizo.btgame.utils.image.ImageLoader;
import com.quavizo.btgame.utils.log.AppLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新版首页-BT游戏页面
 **/
public class GameNewBTHomeFragment extends AbstractGameHomeFragment {

    private TextView mTvCollectionPlay;
    private HorizontalScrollView mGameBoutiqueList;
    private LinearLayout mLlBoutiqueGamesList;
    private FrameLayout mLayoutBtBoutiqueList;

    @Override
    protected String getGame_type() {
        // This value is also passed as the game type when a featured game opens its detail page.
        return "1";
    }

    @Override
    protected void initData() {
        super.initData();
        // Resetting to 1 makes the request run its first-page branches: the loading indicator,
        // caching, and banner and tab setup.
        page = 1;
        getBTIndexData(page);
    }

    @Override
    protected View createHeaderView() {
        View headerView = InflaterUtils.getInflater(_mActivity).inflate(R.layout.layout_main_header_bt, null);
        // The header is inflated without a parent, so it gets no layout params of its own; they
        // are set here to full screen width and wrap-content height.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();

        // Without a header view, none of the strip views are looked up, and the strip setters
        // later skip their work because the fields stay null.
        if (mHeaderView != null) {
            mTvCollectionPlay = (TextView) mHeaderView.findViewById(R.id.tv_collection_play);
            mGameBoutiqueList = (HorizontalScrollView) mHeaderView.findViewById(R.id.game_boutique_list);
            mLlBoutiqueGamesList = (LinearLayout) mHeaderView.findViewById(R.id.ll_boutique_games_list);
            mLayoutBtBoutiqueList = (FrameLayout) mHeaderView.findViewById(R.id.layout_bt_boutique_list);

            if (mTvCollectionPlay != null) {
                mTvCollectionPlay.setOnClickListener(GameNewBTHomeFragment::onCollectionPlayClick);
            }

            initSwitchTabView();
        }
    }

    static void onCollectionPlayClick(View v) {

    }

    private void setBTBoutiqueGameList(List<GameInfoBean> list) {
        if (mLlBoutiqueGamesList != null && mLayoutBtBoutiqueList != null) {
            // A null or empty list hides the strip's frame and leaves its old children in place.
            if (list == null || list.size() == 0) {
                mLayoutBtBoutiqueList.setVisibility(View.GONE);
                return;
            }
            // The shuffle reorders the caller's list in place, so the strip order changes on each
            // first-page load.
            Collections.shuffle(list);
            mLayoutBtBoutiqueList.setVisibility(View.VISIBLE);

            // Old children are removed so a page-1 reload does not stack a second copy of the
            // strip.
            mLlBoutiqueGamesList.removeAllViews();

            int screenWidth = ScreenUtils.getScreenWidth(_mActivity);
            LinearLayout.LayoutParams params;
            for (GameInfoBean bean : list) {
                // Each item is the screen width divided by boutiqueItemWidthScale, truncated to
                // int. For example, 1080px with a scale of 2.5 gives 432px per item.
                params = new LinearLayout.LayoutParams((int) (screenWidth / boutiqueItemWidthScale), ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;

                mLlBoutiqueGamesList.addView(createBoutiqueGame(bean), params);
            }

        }
    }

    private void printGameInfoList(List<GameInfoBean> list) {
        StringBuilder sb = new StringBuilder();
        for (GameInfoBean bean : list) {
            sb.append("gameid = " + bean.getGameid() + "，gamename = " + bean.getGamename())
                    .append("\n");
        }
        AppLog.log(sb.toString());
    }

    private View createBoutiqueGame(GameInfoBean bean) {
        View view = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_bt_game_boutique, null);

        LinearLayout llGameInfo = (LinearLayout) view.findViewById(R.id.ll_game_info);
        ImageView gameIconIV = (ImageView) view.findViewById(R.id.gameIconIV);
        TextView tvGameName = (TextView) view.findViewById(R.id.tv_game_name);
        TextView tvBoutiqueDes = (TextView) view.findViewById(R.id.tv_boutique_des);
        TextView tvGameType = (TextView) view.findViewById(R.id.tv_game_type);

        FrameLayout flSubTag = (FrameLayout) view.findViewById(R.id.fl_sub_tag);
        TextView tvSubTag = (TextView) view.findViewById(R.id.tv_sub_tag);

        // With a null bean, the inflated view is returned with its layout defaults and no click
        // handler.
        if (bean != null) {
            ImageLoader.getInstance().loadImage(bean.getGameicon(), gameIconIV);
            tvGameName.setText(bean.getGamename());
            tvGameType.setText(bean.getGenre_name_str());
            tvBoutiqueDes.setText(bean.getLabel());
            tvBoutiqueDes.setTextColor(Color.parseColor("#FFFFFF"));
            tvBoutiqueDes.setBackgroundResource(R.drawable.shape_primary_big_radius);
            // The padding is 4dp horizontally and 3dp vertically, converted with density; at
            // density 3.0 that is 12px and 9px.
            tvBoutiqueDes.setPadding((int) (4 * density), (int) (3 * density), (int) (4 * density), (int) (3 * density));

            tvSubTag.setText(bean.getGame_vip());
            // TextUtils.isEmpty treats null as empty, so a missing game_vip hides the tag frame.
            flSubTag.setVisibility(TextUtils.isEmpty(bean.getGame_vip()) ? View.GONE : View.VISIBLE);

            llGameInfo.setOnClickListener(v -> onBoutiqueGameClick(bean, v));
        }
        return view;
    }

    final void onBoutiqueGameClick(GameInfoBean bean, View v) {
        goGameDetail(bean.getGameid(), getGame_type());
    }

    /**
     * This toggles the outer scroll view, while setBTBoutiqueGameList toggles the inner frame.
     * indexBean must be non-null; setBTIndexData checks this before calling.
     */
    private void setBTBoutiqueList(HomeGameIndexBean indexBean) {
        if (mGameBoutiqueList != null) {
            if (indexBean.getJingpin() != null && indexBean.getJingpin().size() > 0) {
                mGameBoutiqueList.setVisibility(View.VISIBLE);

                setBTBoutiqueGameList(indexBean.getJingpin());
            } else {
                mGameBoutiqueList.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected String getBaseFragmentTag() {
        return "首页--BT";
    }

    @Override
    protected void getMoreIndexGames() {
        getBTIndexData(page);
    }

    private void getBTIndexData(final int pageIndex) {
        // pageIndex is captured here, so callbacks work with the page that was requested even if
        // the page field changes meanwhile. Items are delivered on the main thread, and doOnNext
        // runs afterGetData before the observer handles the data.
        addDisposable(ApiClient.getInstance().getHomeIndexData(pageIndex)
                .doOnSubscribe(disposable -> onIndexRequestStart(pageIndex, disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onIndexRequestFinished)
                .subscribe(new ProgressObserver(_mActivity) {
                    @Override
                    public void onNext(Object data) {
                        // The untyped item is cast to BaseBean and then handled as
                        // BaseBean<HomeGameIndexBean>.
                        onIndexLoaded((BaseBean) data);
                    }

                    public void onIndexLoaded(final BaseBean<HomeGameIndexBean> baseBean) {
                        // Only the first page is cached. A failure while serializing or saving is
                        // caught and printed, so the list is still rendered.
                        if (pageIndex == 1) {
                            try {
                                saveDataToSdCard("BT首页第一页数据", new Gson().toJson(baseBean));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setBTIndexData(baseBean, pageIndex);
                    }

                }, new AfterLoadAction() {
                    @Override
                    protected void onAfter() {
                        afterGetData();
                        loadMoreFailed(pageIndex);
                    }
                }));
    }

    final void onIndexRequestStart(int pageIndex, Disposable disposable) throws Exception {
        // The full loading indicator appears only for the first page; load-more pages rely on the
        // list's own footer.
        if (pageIndex == 1) {
            loading();
        }
    }

    final void onIndexRequestFinished(BaseBean baseBean) throws Exception {
        afterGetData();
    }

    private void setBTIndexData(BaseBean<HomeGameIndexBean> baseBean, int pageIndex) {
        if (baseBean.isStateOK()) {
            // The shared homeGameIndexBean field is overwritten on every page. Null data returns
            // without touching the adapter or the page counter.
            homeGameIndexBean = baseBean.getData();
            if (homeGameIndexBean == null) {
                return;
            }

            List<HomeGameItem> mData = new ArrayList<>();

            // The adapter is cleared before this page's items are appended, so a first-page load
            // replaces the list instead of extending it.
            if (pageIndex == 1) {
                //轮播
                initBanner(homeGameIndexBean.getLunbotu());
                //开始轮播
                startBannerLoop();
                //BT精品游戏列表
                setBTBoutiqueList(homeGameIndexBean);

                //设置游戏分类
                setSwitchTab(homeGameIndexBean);

                //清空适配器数据
                mAdapter.clear();
            }

            if (homeGameIndexBean.getJingxuan_list() != null) {
                for (GameInfoBean bean : homeGameIndexBean.getJingxuan_list()) {
                    // tp_type picks the adapter item type: 1 becomes 2, 2 becomes 5, 3 becomes 7,
                    // and any other value, such as 0 or 4, becomes 1.
                    if (bean.getTp_type() == 1) {
                        mData.add(new HomeGameItem(2, bean));
                    } else if (bean.getTp_type() == 2) {
                        mData.add(new HomeGameItem(5, bean));
                    } else if (bean.getTp_type() == 3) {
                        mData.add(new HomeGameItem(7, bean));
                    } else {
                        mData.add(new HomeGameItem(1, bean));
                    }
                }
                mAdapter.addAll(mData);
                mAdapter.notifyDataSetChanged();
            } else {
                //没有更多数据
                if (pageIndex > 1) {

                    List<GameGenreBean> gameGenreList = getGameGenreList();
                    if (gameGenreList != null) {
                        addMainPageBottomItem(gameGenreList);
                    } else {
                        getGameGenreListForApi(this::onGenreListLoaded);
                    }
                }
                // page -1 marks the end of data, and setNoMore stops the list from asking for
                // more.
                page = -1;

                mXrecyclerView.setNoMore(true);
            }
        } else {
            // On an error state the server message is shown and a load-more page is given back.
            ToastUtil.show(baseBean.getMsg());
            loadMoreFailed(pageIndex);
        }
    }

    /**
     * The list arrives untyped from the genre request; a null result adds nothing.
     */
    final void onGenreListLoaded(List list) {
        if (list != null) {
            addMainPageBottomItem(list);
        }
    }

}
