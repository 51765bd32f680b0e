/*
 * Builds the single-player tab of the home page on top of AbstractGameHomeFragment. The header
 * holds a shuffled boutique strip and a label that opens the single-player ranking, and the
 * inherited header tab is hidden. Index pages come from ApiClient.getSingleHomeIndex: initData
 * requests page 1 and getMoreIndexGames requests the current page. A page-1 response is saved as
 * JSON, rebuilds the banner, boutique strip and switch tab, and clears the adapter; later pages
 * only append. A response without jingxuan_list sets page to -1 and marks the list as having no
 * more items.
 */
package com.quavizo.btgame.ui.fragment.mainpage;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.ui.fragment.gamelistpage.gamerank.GameRankingFragment;
import com.quavizo.btgame.ui.fragment.homepage.AbstractGameHomeFragment;
import com.quavizo.btgame.utils.DisplayUtil;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.common.ScreenUtils;
import com.quavizo.btgame.utils.image.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameNewSingleHomeFragment extends AbstractGameHomeFragment {

    /**
     * Boutique strip views (the outer container, the scroll view and the item row) plus the label
     * that opens the ranking. They are set in initHeaderView.
     */
    private LinearLayout mLayoutSingleBoutiqueList;
    private HorizontalScrollView mHsBoutiqueList;
    private LinearLayout mLlBoutiqueList;
    private TextView mTvCollectionPlay;

    @Override
    protected View createHeaderView() {
        return InflaterUtils.getInflater(_mActivity).inflate(R.layout.layout_main_header_single,
                null);
    }

    @Override
    protected void initHeaderView() {
        super.initHeaderView();
        // Unlike the H5 tab, mHeaderView is not null-checked here, so createHeaderView must not
        // return null.
        this.mLayoutSingleBoutiqueList = (LinearLayout) mHeaderView.findViewById(R.id.layout_single_boutique_list);
        this.mHsBoutiqueList = (HorizontalScrollView) mHeaderView.findViewById(R.id.hs_boutique_list);
        this.mLlBoutiqueList = (LinearLayout) mHeaderView.findViewById(R.id.ll_boutique_list);

        mTvCollectionPlay = (TextView) mHeaderView.findViewById(R.id.tv_collection_play);
        if (mTvCollectionPlay != null) {
            // The label is optional in the layout, so the listener is attached only when it is
            // found.
            mTvCollectionPlay.setOnClickListener(this::onCollectionClick);
        }

        // Hides the inherited tab container. setIndexData still passes each page-1 response to
        // setSwitchTab. mFlMainHeaderTab is not null-checked.
        mFlMainHeaderTab.setVisibility(View.GONE);
    }


    /**
     * 打开单机游戏排行
     *
     * @param view
     */
    void onCollectionClick(View view) {

        // Opens GameRankingFragment built with argument 4, hosted in FragmentHolderActivity.
        FragmentHolderActivity.startFragmentInActivity(_mActivity, GameRankingFragment.newInstance(4));
    }


    @Override
    protected String getGame_type() {
        // This type code is passed to goGameDetail when a boutique item is tapped.
        return "4";
    }


    @Override
    protected void initData() {
        super.initData();
        // Reset after super.initData so the first request is always page 1.
        page = 1;
        getSingleIndexData(page);
    }

    @Override
    protected void getMoreIndexGames() {
        // Once setIndexData has reached the end, page is -1 and this requests page -1.
        getSingleIndexData(page);
    }

    @Override
    protected String getBaseFragmentTag() {
        return "首页--单机";
    }


    private void setSingleBoutiqueList(final List<GameInfoBean> dataList) {
        // Returns when any boutique view is missing.
        if (mLlBoutiqueList == null || mHsBoutiqueList == null || mLayoutSingleBoutiqueList == null) {
            return;
        }
        if (dataList == null || dataList.size() <= 0) {
            mLayoutSingleBoutiqueList.setVisibility(View.GONE);
        } else {
            mLayoutSingleBoutiqueList.setVisibility(View.VISIBLE);
            // Old items are removed only in the non-empty branch, so an empty list leaves them
            // inside the hidden container.
            mLlBoutiqueList.removeAllViews();
            // Shuffles the bean's list in place, so homeGameIndexBean keeps the new order.
            Collections.shuffle(dataList);

            int screenWidth = ScreenUtils.getScreenWidth(_mActivity);

            for (GameInfoBean itemData : dataList) {
                // Same width rule as the H5 tab, but with content height and no gravity. For
                // example, 1080px divided by a scale of 4.5 gives 240px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth / boutiqueItemWidthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
                mLlBoutiqueList.addView(createSingleBoutiqueView(itemData), layoutParams);
            }
        }
    }

    private View createSingleBoutiqueView(final GameInfoBean gameInfoBean) {
        View view = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_discount_home_free_recharge, null);
        LinearLayout mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
        ImageView mIvGameIcon = (ImageView) view.findViewById(R.id.gameIconIV);
        TextView mTvGameName = (TextView) view.findViewById(R.id.tv_game_name);
        TextView mTvActionName = (TextView) view.findViewById(R.id.tv_action_name);
        TextView mTvGameType = (TextView) view.findViewById(R.id.tv_game_type);
        TextView mTvGameDiscount = (TextView) view.findViewById(R.id.tv_game_discount);
        LinearLayout mLlDownloadTag = (LinearLayout) view.findViewById(R.id.ll_download_tag);

        // Density from DisplayUtil, used below to convert dp to px.
        float scale = DisplayUtil.getDensity(_mActivity);
        if (gameInfoBean != null) {
            // Caps the name at 67dp. For example, scale 3.0 gives 201px.
            mTvGameName.setMaxWidth((int) (scale * 67));
            ImageLoader.getInstance().loadImage(gameInfoBean.getGameicon(), mIvGameIcon);
            mTvGameName.setText(gameInfoBean.getGamename());
            mTvGameType.setText(gameInfoBean.getGenre_name_str());
            // Only hide_discount_label decides the tag. Unlike the H5 boutique item, an empty
            // discount leaves the tag visible with empty text.
            if (gameInfoBean.getHide_discount_label() == 1) {
                mLlDownloadTag.setVisibility(View.GONE);
            } else {
                mLlDownloadTag.setVisibility(View.VISIBLE);
            }
            mTvGameDiscount.setText(gameInfoBean.getDiscount());
            mTvActionName.setText("下载");

            // Pill background with a 32dp corner radius and a colour from resources, with the
            // padding cleared.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(32 * scale);
            drawable.setColor(ContextCompat.getColor(_mActivity, R.color.color_ff8f19));
            mTvActionName.setBackground(drawable);
            mTvActionName.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
            mTvActionName.setPadding(0, 0, 0, 0);

            // Fixes the action label at 58dp by 20dp with a 6dp top margin. For example, scale 3.0
            // gives 174px by 60px with an 18px margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (58 * scale), (int) (20 * scale));
            layoutParams.setMargins(0, (int) (6 * scale), 0, 0);
            mTvActionName.setLayoutParams(layoutParams);

            // Only the item gets a listener; tapping the action label has no handler of its own
            // here.
            mLlItem.setOnClickListener(v -> onSingleBoutiqueClick(gameInfoBean, v));
        }
        return view;
    }

    /**
     * 查看游戏详情
     */
    void onSingleBoutiqueClick(GameInfoBean gameInfoBean, View view) {
        // The bean is non-null here because the listener is set only for non-null beans.
        goGameDetail(gameInfoBean.getGameid(), getGame_type());
    }

    private void getSingleIndexData(final int pageNum) {
        // The no-op doOnSubscribe runs first. observeOn puts doOnNext and the observer on the main
        // thread, so afterSingleData runs before onNext. The AfterLoadAction calls afterGetData
        // and loadMoreFailed for the same pageNum.
        addDisposable(ApiClient.getInstance().getSingleHomeIndex(pageNum)
                .doOnSubscribe(GameNewSingleHomeFragment::ignoreSingleDisposable)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::afterSingleData)
                .subscribe(new ProgressObserver(_mActivity) {
                    @Override
                    public void onNext(Object data) {
                        // Unchecked cast: the payload is assumed to be a BaseBean holding a
                        // HomeGameIndexBean.
                        onSuccess((BaseBean) data);
                    }

                    public void onSuccess(BaseBean<HomeGameIndexBean> data) {
                        if (pageNum == 1) {
                            try {
                                // Only page 1 is saved. Serialization or save errors are printed
                                // and swallowed, so setIndexData still runs.
                                saveDataToSdCard("单机首页第一页数据", new Gson().toJson(data));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setIndexData(data, pageNum);
                    }

                }, new AfterLoadAction() {
                    @Override
                    protected void onAfter() {
                        afterGetData();
                        loadMoreFailed(pageNum);
                    }
                })
        );
    }

    /**
     * 订阅时不做处理
     */
    static void ignoreSingleDisposable(Disposable disposable) throws Exception {

    }

    /**
     * 收到数据后结束加载状态
     */
    void afterSingleData(BaseBean baseBean) throws Exception {
        // Called from doOnNext, ahead of the observer's onNext.
        afterGetData();
    }

    private void setIndexData(BaseBean<HomeGameIndexBean> data, int pageNum) {
        // A failed state shows the server message and gives a load-more page back. The adapter is
        // left unchanged.
        if (data.isStateOK()) {
            // Replaced on every successful page, so it holds the most recent page's data.
            homeGameIndexBean = data.getData();
            if (homeGameIndexBean != null) {
                final List<HomeGameItem> itemList = new ArrayList<>();

                //banner数据
                if (pageNum == 1) {
                    initBanner(homeGameIndexBean.getLunbotu());
                    startBannerLoop();
                    setSingleBoutiqueList(homeGameIndexBean.getJingpin());
                    setSwitchTab(homeGameIndexBean);
                    // Cleared after the header is rebuilt and before the new items are added, so
                    // page 1 replaces the list.
                    mAdapter.clear();
                }

                final List<GameInfoBean> jingxuanList = homeGameIndexBean.getJingxuan_list();
                if (jingxuanList != null) {
                    for (GameInfoBean itemData : jingxuanList) {
                        // Maps tp_type 1 to kind 2, 2 to 5, 3 to 7, and anything else to 1. For
                        // example, tp_type 3 becomes HomeGameItem(7, item).
                        if (itemData.getTp_type() == 1) {
                            itemList.add(new HomeGameItem(2, itemData));
                        } else if (itemData.getTp_type() == 2) {
                            itemList.add(new HomeGameItem(5, itemData));

                        } else if (itemData.getTp_type() == 3) {
                            itemList.add(new HomeGameItem(7, itemData));
                        } else {
                            itemList.add(new HomeGameItem(1, itemData));
                        }
                    }
                    mAdapter.addAll(itemList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Genre bottom items are added only when a later page arrives without
                    // jingxuan_list. The cached list is used if present; otherwise it is fetched
                    // with addBottomItems as the callback.
                    if (pageNum > 1) {
                        List<GameGenreBean> list = getGameGenreList();
                        if (list != null) {
                            addMainPageBottomItem(list);
                        } else {
                            getGameGenreListForApi(this::addBottomItems);
                        }
                    }
                    // page -1 with setNoMore ends load-more for this list.
                    page = -1;
                    mXrecyclerView.setNoMore(true);
                }
            }
        } else {
            // The server message is shown and loadMoreFailed gets the page back; the adapter keeps
            // its items.
            ToastUtil.show(data.getMsg());
            loadMoreFailed(pageNum);
        }
    }

    /**
     * 游戏分类列表加载完成后添加底部条目
     *
     * @param list GameGenreList
     */
    void addBottomItems(List list) {
        // A null genre result adds nothing.
        if (list != null) {
            addMainPageBottomItem(list);
        }
    }
}
