/*
 * Builds the H5 tab of the home page on top of AbstractGameHomeFragment. It inflates a header with
 * a recently played strip and a shuffled boutique strip, requests index pages from
 * ApiClient.getH5HomeIndex and fills the inherited adapter. initData resets page to 1 and requests
 * it, while getMoreIndexGames requests whatever page currently holds. A page-1 response is saved
 * as JSON, rebuilds the banner, both strips and the switch tab, then clears the adapter before
 * appending; later pages only append. A response with no jingxuan_list ends paging by setting page
 * to -1 and marking the list as having no more items.
 */
package com.quavizo.btgame.ui.fragment.mainpage;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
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
import com.quavizo.btgame.ui.activity.BrowserActivity;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.ui.fragment.homepage.AbstractGameHomeFragment;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.common.ScreenUtils;
import com.quavizo.btgame.utils.common.SettingsStore;
import com.quavizo.btgame.utils.image.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameNewH5HomeFragment extends AbstractGameHomeFragment {
    /**
     * Boutique strip views: the outer container, which is hidden when the list is empty, the
     * scroll view, and the row that holds one view per game. All three stay null until
     * initHeaderView finds them.
     */
    private LinearLayout mLayoutH5BoutiqueList;
    private HorizontalScrollView mHsBoutiqueList;
    private LinearLayout mLlBoutiqueList;

    /**
     * Recently played strip views, with the same roles and the same null rule as the boutique
     * fields above.
     */
    private LinearLayout mLlMainHeaderH5PlayNew;
    private HorizontalScrollView mHsH5PlayNewList;
    private LinearLayout mLlH5PlayNewList;

    @Override
    protected View createHeaderView() {
        // Inflated without a parent, so the header root gets its layout params from whatever view
        // it is later added to.
        return InflaterUtils.getInflater(_mActivity).inflate(R.layout.layout_main_header_h5,
                null);
    }

    @Override
    protected void initHeaderView() {
        // The lookups below are skipped when no header was created, and the setters later return
        // early when these fields are null.
        super.initHeaderView();
        if (mHeaderView != null) {
            this.mLayoutH5BoutiqueList = (LinearLayout) mHeaderView.findViewById(R.id.layout_h5_boutique_list);
            this.mHsBoutiqueList = (HorizontalScrollView) mHeaderView.findViewById(R.id.hs_boutique_list);
            this.mLlBoutiqueList = (LinearLayout) mHeaderView.findViewById(R.id.ll_boutique_list);

            this.mLlMainHeaderH5PlayNew = (LinearLayout) mHeaderView.findViewById(R.id.ll_main_header_h5_play_new);
            this.mHsH5PlayNewList = (HorizontalScrollView) mHeaderView.findViewById(R.id.hs_h5_play_new_list);
            this.mLlH5PlayNewList = (LinearLayout) mHeaderView.findViewById(R.id.ll_h5_play_new_list);
        }
        // Runs whether or not a header was created.
        initSwitchTabView();
    }

    /**
     * Splits one index response into the game_history list for the played strip and the jingpin
     * list for the boutique strip. When data is null, both strips keep their current contents.
     */
    private void setPlayedAndBoutiqueGameList(HomeGameIndexBean data) {
        if (data != null) {
            final List<GameInfoBean> playedList = data.getGame_history();
            final List<GameInfoBean> boutiqueList = data.getJingpin();
            setPlayedH5List(playedList);
            setH5BoutiqueList(boutiqueList);
        }
    }

    private void setPlayedH5List(final List<GameInfoBean> dataList) {
        // Returns when any of the three views is missing, so this method does nothing if the
        // header had no such section.
        if (mLlMainHeaderH5PlayNew == null || mHsH5PlayNewList == null || mLlH5PlayNewList == null) {
            return;
        }
        // Old items are removed before the emptiness check, so an empty refresh leaves nothing
        // stale inside the hidden container.
        mLlH5PlayNewList.removeAllViews();
        if (dataList == null || dataList.size() == 0) {
            mLlMainHeaderH5PlayNew.setVisibility(View.GONE);
        } else {
            mLlMainHeaderH5PlayNew.setVisibility(View.VISIBLE);

            int screenWidth = ScreenUtils.getScreenWidth(_mActivity);

            // HorizontalScrollView extends FrameLayout, so its child row takes FrameLayout params,
            // here a width equal to the screen width.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mLlH5PlayNewList.setLayoutParams(layoutParams);

            for (int i = 0; i < dataList.size(); i++) {
                GameInfoBean itemData = dataList.get(i);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                // Only the first item gets a 5dp left margin, and every item gets 5dp top and
                // bottom and 12dp right. With density 2.0, the first item has left 10px and right
                // 24px, and the rest have left 0.
                params.setMargins(i == 0 ? (int) (5 * density) : 0, (int) (5 * density), (int) (12 * density), (int) (5 * density));
                mLlH5PlayNewList.addView(createPlayedH5View(itemData), params);
            }
        }
    }

    private View createPlayedH5View(final GameInfoBean gameInfoBean) {
        // A null bean yields an item with no icon, no name and no click listener.
        View view = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_palyed_h5_game, null);
        LinearLayout mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
        ImageView mIvGameIcon = (ImageView) view.findViewById(R.id.gameIconIV);
        TextView mTvGameName = (TextView) view.findViewById(R.id.tv_game_name);

        if (gameInfoBean != null) {
            ImageLoader.getInstance().loadImage(gameInfoBean.getGameicon(), mIvGameIcon);
            // Caps the name at 54dp so a long name cannot widen the item. For example, density 3.0
            // gives 162px.
            mTvGameName.setMaxWidth((int) (density * 54));
            mTvGameName.setText(gameInfoBean.getGamename());

            mLlItem.setOnClickListener(v -> onPlayedClick(gameInfoBean, v));
        }
        return view;
    }

    /**
     * 查看游戏详情
     */
    void onPlayedClick(GameInfoBean gameInfoBean, View view) {
        // The bean is non-null here because the listener is only attached for non-null beans.
        goGameDetail(gameInfoBean.getGameid(), getGame_type());
    }


    private void setH5BoutiqueList(final List<GameInfoBean> dataList) {
        // Returns when any boutique view is missing.
        if (mLlBoutiqueList == null || mHsBoutiqueList == null || mLayoutH5BoutiqueList == null) {
            return;
        }
        if (dataList == null || dataList.size() <= 0) {
            mLayoutH5BoutiqueList.setVisibility(View.GONE);
        } else {
            mLayoutH5BoutiqueList.setVisibility(View.VISIBLE);
            // Old items are removed only when new ones arrive. With an empty list they remain
            // inside the hidden container.
            mLlBoutiqueList.removeAllViews();
            // Shuffles the bean's own list in place, so the order changes on every page-1 load and
            // homeGameIndexBean keeps the shuffled order.
            Collections.shuffle(dataList);

            int screenWidth = ScreenUtils.getScreenWidth(_mActivity);

            for (GameInfoBean itemData : dataList) {
                // Each item is a fixed fraction of the screen width, for example 1080px divided by
                // a scale of 4.5 gives 240px. The int cast drops any fraction of a pixel.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth / boutiqueItemWidthScale), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                mLlBoutiqueList.addView(createH5BoutiqueView(itemData), layoutParams);
            }
        }
    }

    private View createH5BoutiqueView(final GameInfoBean gameInfoBean) {
        // Uses the same item layout as the single-player boutique strip, restyled below.
        View view = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_discount_home_free_recharge, null);
        LinearLayout mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
        ImageView mIvGameIcon = (ImageView) view.findViewById(R.id.gameIconIV);
        TextView mTvGameName = (TextView) view.findViewById(R.id.tv_game_name);
        TextView mTvActionName = (TextView) view.findViewById(R.id.tv_action_name);
        TextView mTvGameType = (TextView) view.findViewById(R.id.tv_game_type);
        TextView mTvGameDiscount = (TextView) view.findViewById(R.id.tv_game_discount);
        LinearLayout mLlDownloadTag = (LinearLayout) view.findViewById(R.id.ll_download_tag);

        if (gameInfoBean != null) {
            mTvGameName.setMaxWidth((int) (density * 67));
            ImageLoader.getInstance().loadImage(gameInfoBean.getGameicon(), mIvGameIcon);
            mTvGameName.setText(gameInfoBean.getGamename());
            mTvGameType.setText(gameInfoBean.getGenre_name_str());
            // The tag is hidden when hide_discount_label is 1 and also when the discount is empty.
            // For example, hide_discount_label 0 with discount "" still ends up GONE, because the
            // second check overrides the first.
            if (gameInfoBean.getHide_discount_label() == 1) {
                mLlDownloadTag.setVisibility(View.GONE);
            } else {
                mLlDownloadTag.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(gameInfoBean.getDiscount())) {
                mLlDownloadTag.setVisibility(View.GONE);
            }
            mTvGameDiscount.setText(gameInfoBean.getDiscount());
            mTvActionName.setText("开始玩");

            // Builds a pill background with a 32dp corner radius and a fixed colour. The padding
            // is cleared so the label fills the pill.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(32 * density);
            drawable.setColor(Color.parseColor("#AA7FFF"));
            mTvActionName.setBackground(drawable);
            mTvActionName.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
            mTvActionName.setPadding(0, 0, 0, 0);

            mLlItem.setOnClickListener(v -> onBoutiqueClick(gameInfoBean, v));
            // The two listeners do different things: tapping the item opens the details page, and
            // tapping the action label opens the game in the browser.
            mTvActionName.setOnClickListener(v -> onBoutiqueDownload(gameInfoBean, v));
        }
        return view;
    }

    /**
     * 查看游戏详情
     */
    void onBoutiqueClick(GameInfoBean gameInfoBean, View view) {
        goGameDetail(gameInfoBean.getGameid(), getGame_type());
    }

    /**
     * 登录后在浏览器中打开游戏
     */
    void onBoutiqueDownload(GameInfoBean gameInfoBean, View view) {
        // When checkLogin returns false, nothing is opened.
        if (checkLogin()) {
            // Passes the game's download URL as the page to load, with the game name and id.
            BrowserActivity.start(_mActivity, gameInfoBean.getGame_download(), true, gameInfoBean.getGamename(), gameInfoBean.getGameid());
        }
    }

    @Override
    protected String getGame_type() {
        // This type code is passed to goGameDetail from both the played and boutique clicks.
        return "3";
    }

    @Override
    protected void setFirstPage() {
        firstPage = 2;
    }

    @Override
    protected void initData() {
        super.initData();
        // Reset after super.initData so the request below always asks for page 1.
        page = 1;
        getH5IndexData(page);
    }

    @Override
    protected void getMoreIndexGames() {
        // Once setH5IndexData has reached the end, page is -1 and this requests page -1.
        getH5IndexData(page);
    }

    @Override
    protected String getBaseFragmentTag() {
        return "首页--H5";
    }

    private void getH5IndexData(final int pageNum) {
        // observeOn moves the doOnNext step and the observer onto the main thread, and afterH5Data
        // runs before onNext. The AfterLoadAction calls afterGetData and loadMoreFailed for the
        // same pageNum. addDisposable ties the subscription to the fragment.
        addDisposable(ApiClient.getInstance().getH5HomeIndex(pageNum)
                .doOnSubscribe(GameNewH5HomeFragment::ignoreH5Disposable)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::afterH5Data)
                .subscribe(new ProgressObserver(_mActivity) {
                    @Override
                    public void onNext(Object data) {
                        // Unchecked cast: the payload is assumed to be a BaseBean holding a
                        // HomeGameIndexBean.
                        onSuccess((BaseBean) data);
                    }

                    public void onSuccess(BaseBean<HomeGameIndexBean> data) {
                        // Only page 1 is serialized and saved. Any exception from Gson or saving
                        // is printed and swallowed, so setH5IndexData still runs.
                        if (pageNum == 1) {
                            try {
                                saveDataToSdCard("H5首页第一页数据", new Gson().toJson(data));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setH5IndexData(data, pageNum);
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
    static void ignoreH5Disposable(Disposable disposable) throws Exception {

    }

    /**
     * 收到数据后结束加载状态
     */
    void afterH5Data(BaseBean baseBean) throws Exception {
        // Called from doOnNext, so the loading state ends before onNext processes the data.
        afterGetData();
    }

    private void setH5IndexData(BaseBean<HomeGameIndexBean> data, int pageNum) {
        // A failed state shows the server message and gives a load-more page back. The adapter is
        // left unchanged.
        if (data.isStateOK()) {
            // Overwritten on every successful page, so after a later page this field holds that
            // page's data rather than page 1's.
            homeGameIndexBean = data.getData();
            if (homeGameIndexBean != null) {
                final List<HomeGameItem> itemList = new ArrayList<>();

                //banner数据
                if (pageNum == 1) {
                    initBanner(homeGameIndexBean.getLunbotu());
                    startBannerLoop();

                    setPlayedAndBoutiqueGameList(homeGameIndexBean);
                    setSwitchTab(homeGameIndexBean);

                    // Cleared after the header is rebuilt and before the new items are added, so
                    // page 1 replaces the list and later pages append.
                    mAdapter.clear();
                }

                final List<GameInfoBean> jingxuanList = homeGameIndexBean.getJingxuan_list();
                if (jingxuanList != null) {
                    for (GameInfoBean itemData : jingxuanList) {
                        // Maps tp_type to the item kind: 1 to 2, 2 to 5, 3 to 7, and any other
                        // value to 1. For example, tp_type 2 becomes HomeGameItem(5, item).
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
                    // Refreshes the whole list rather than only the added range.
                    mAdapter.addAll(itemList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Genre bottom items are added only when a later page comes back without
                    // jingxuan_list. If page 1 has none, paging ends without them. The cached
                    // genre list is used when present; otherwise it is fetched and addBottomItems
                    // is called back.
                    if (pageNum > 1) {
                        List<GameGenreBean> list = getGameGenreList();
                        if (list != null) {
                            addMainPageBottomItem(list);
                        } else {
                            getGameGenreListForApi(this::addBottomItems);
                        }
                    }
                    // page -1 together with setNoMore stops further load-more requests from this
                    // list.
                    page = -1;
                    mXrecyclerView.setNoMore(true);
                }
            }
        } else {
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

    private void hasMaxH5Gameid() {
        // homeGameIndexBean must be non-null here, because it is read before any check.
        int h5Gameid = homeGameIndexBean.getH5_max_gameid();
        // When the red dot view is null, nothing is stored, so the same comparison is repeated on
        // the next call.
        if (mViewRedDot != null) {
            SettingsStore sp = new SettingsStore(_mActivity, "BTGame_GeneralSettings");
            int maxH5Gameid = sp.getInt("max_h5_gameid", 0);
            // Shows the dot only when the server's id exceeds the stored one, and records the new
            // maximum. For example, stored 120 and server 125 stores 125 and shows the dot; a
            // later call with 125 is not greater, so the dot is hidden.
            if (h5Gameid > maxH5Gameid) {
                sp.putInt("max_h5_gameid", h5Gameid);
                mViewRedDot.setVisibility(View.VISIBLE);
            } else {
                mViewRedDot.setVisibility(View.GONE);
            }
        }
    }
}
