/*
 * Shows the discount tab of the game home page: it requests the discount index page by page and
 * turns each response into list content. Page 1 also rebuilds the header, meaning the banner and
 * its loop, a horizontal strip of free-recharge cards, and the switch tabs, and it empties the
 * adapter. Every page's featured list is then appended to the adapter as typed items. A missing
 * featured list ends paging, and on later pages it first adds genre items at the bottom. Strip
 * cards and the header's collection button open either a game detail page or the points mall.
 */
package com.quavizo.btgame.ui.fragment.mainpage;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.GameGenreBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.innerbean.HomeGameIndexBean;
import com.quavizo.btgame.model.bean.innerbean.TemporaryBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.rx.callback.AfterLoadAction;
import com.quavizo.btgame.rx.callback.ProgressObserver;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.ui.fragment.homepage.AbstractGameHomeFragment;
import com.quavizo.btgame.ui.fragment.integral.IntegralMallFragment;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.common.ScreenUtils;
import com.quavizo.btgame.utils.common.SettingsStore;
import com.quavizo.btgame.utils.image.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Discount variant of the home page; its game type code "2" is passed along whenever a strip card
 * opens a game detail page.
 */
public class GameNewDiscountHomeFragment extends AbstractGameHomeFragment {

    /**
     * Both strip views are looked up in initHeaderView and stay null without a header, in which
     * case setTemporaryFreeRechargeList does nothing.
     */
    private HorizontalScrollView mHsFreeRechargeList;
    private LinearLayout mLlFreeRechargeList;

    @Override
    protected View createHeaderView() {
        // Inflated with a null parent, so the root's own layout attributes are not applied at this
        // point.
        return InflaterUtils.getInflater(_mActivity).inflate(R.layout.layout_main_header_discount, null);
    }

    @Override
    protected void initHeaderView() {
        // The base setup runs first; every lookup below depends on mHeaderView and is skipped when
        // it is null.
        super.initHeaderView();
        if (null != mHeaderView) {
            mHsFreeRechargeList = mHeaderView.findViewById(R.id.hs_free_recharge_list);
            mLlFreeRechargeList = mHeaderView.findViewById(R.id.ll_free_recharge_list);

            // Opens the points mall in the holder activity, the same destination as the trailing
            // strip card.
            mHeaderView.findViewById(R.id.tv_collection_play).setOnClickListener(v -> {
                FragmentHolderActivity.startFragmentInActivity(_mActivity, new IntegralMallFragment());
            });
            initSwitchTabView();
        }
    }

    /**
     * Builds the strip from homeGameIndexBean, so it may only run after a successful page-1
     * response has set that field, as setDiscountIndexData does.
     */
    private void setTemporaryFreeRechargeList() {
        if (null != mLlFreeRechargeList && null != mHsFreeRechargeList) {
            List<TemporaryBean> temporaryBeanList = new ArrayList<>();
            // A null fuli_list counts as empty, which leaves the strip with only the trailing
            // card.
            if (null != homeGameIndexBean.getFuli_list()) {
                temporaryBeanList.addAll(homeGameIndexBean.getFuli_list());
            }
            // Trailing entry with gameid "-1" links to the welfare center
            TemporaryBean mTemporaryBean = new TemporaryBean();
            mTemporaryBean.setGameid("-1");
            temporaryBeanList.add(mTemporaryBean);


            if (null != temporaryBeanList && temporaryBeanList.size() > 0) {
                mHsFreeRechargeList.setVisibility(View.VISIBLE);
                // Old cards are removed first, so refreshing page 1 replaces the strip rather than
                // appending a second copy.
                mLlFreeRechargeList.removeAllViews();

                int screenWidth = ScreenUtils.getScreenWidth(_mActivity);
                // The inner row is pinned to the screen width with FrameLayout params, because its
                // parent is a HorizontalScrollView.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                mLlFreeRechargeList.setLayoutParams(layoutParams);
                for (TemporaryBean bean : temporaryBeanList) {
                    // Each card gets a fixed share of the screen width; for example, a 1080 px
                    // screen with a scale of 4 gives 270 px per card.
                    int width = (int) (screenWidth / boutiqueItemWidthScale);
                    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    itemLayoutParams.gravity = Gravity.CENTER;
                    mLlFreeRechargeList.addView(createItemView(bean), itemLayoutParams);
                }
            } else {
                mHsFreeRechargeList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one strip card and fills it in one of two ways: the "-1" card gets fixed icon and
     * texts, and any other bean gets its own game data. A null bean yields the inflated card with
     * no content and no click handler.
     */
    private View createItemView(final TemporaryBean bean) {
        View itemView = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_discount_home_free_recharge, null);
        LinearLayout llItem = itemView.findViewById(R.id.ll_item);
        ImageView gameIconIV = itemView.findViewById(R.id.gameIconIV);
        TextView tvGameName = itemView.findViewById(R.id.tv_game_name);
        TextView tvActionName = itemView.findViewById(R.id.tv_action_name);
        TextView tvGameType = itemView.findViewById(R.id.tv_game_type);
        TextView tvGameDiscount = itemView.findViewById(R.id.tv_game_discount);
        LinearLayout llDownloadTag = itemView.findViewById(R.id.ll_download_tag);
        if (null != bean) {
            // Caps the name width at 78 dp converted to pixels; with a density of 3 that is 234
            // px.
            tvGameName.setMaxWidth((int) (density * 78));
            if ("-1".equals(bean.getGameid())) {
                gameIconIV.setImageResource(R.mipmap.ic_logo_free_recharge);
                tvGameName.setText("福利中心");
                tvGameType.setText("兑好礼");
                llDownloadTag.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().loadImage(bean.getGameicon(), gameIconIV);
                tvGameName.setText(bean.getGamename());
                tvGameType.setText(bean.getGenre_name_str());
                // Only a value of exactly 1 hides the discount tag, and every other value shows
                // it.
                if (bean.getHide_discount_label() == 1) {
                    llDownloadTag.setVisibility(View.GONE);
                } else {
                    llDownloadTag.setVisibility(View.VISIBLE);
                }
                tvGameDiscount.setText(bean.getDiscount());
            }

            // The "-1" card always reads "更多", while the others show the label sent by the server.
            if ("-1".equals(bean.getGameid())) {
                tvActionName.setText("更多");
            } else {
                tvActionName.setText(bean.getLabel());
            }
            // Every card shares the same button style, whatever its kind.
            tvActionName.setBackgroundResource(R.drawable.shape_primary_radius);
            tvActionName.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
            // The listener reuses the same gameid check, so the "-1" card goes to the points mall
            // and every other card opens its game's detail page.
            llItem.setOnClickListener(v -> {
                if ("-1".equals(bean.getGameid())) {
                    FragmentHolderActivity.startFragmentInActivity(_mActivity, new IntegralMallFragment());
                } else {
                    goGameDetail(bean.getGameid(), getGame_type());
                }
            });
        }
        return itemView;
    }

    @Override
    protected String getGame_type() {
        // Type code for this tab, which is handed to goGameDetail from the strip cards.
        return "2";
    }

    @Override
    protected void setFirstPage() {
        // Overrides the base class's firstPage value with 2.
        firstPage = 2;
    }

    @Override
    protected void initData() {
        super.initData();

        // Resets to page 1, so that the response rebuilds the header and clears the adapter rather
        // than appending to it.
        page = 1;
        getDiscountIndexData(page);
    }

    @Override
    protected String getBaseFragmentTag() {
        return "首页--折扣";
    }

    @Override
    protected void getMoreIndexGames() {
        // Loads the page number currently held in the field, which setDiscountIndexData sets to -1
        // once the featured list runs out.
        getDiscountIndexData(page);
    }

    /**
     * Requests one page through the Rx client and registers the subscription with addDisposable.
     * Results are handled on the main thread, and afterGetData runs on each emission before
     * onNext.
     */
    private void getDiscountIndexData(int pageNum) {
        addDisposable(
                com.quavizo.btgame.rx.api.ApiClient.getInstance().getDiscountIndex(pageNum)
                        .doOnSubscribe(disposable -> {
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(t -> afterGetData())
                        .subscribe(new ProgressObserver(_mActivity) {

                            @Override
                            public void onNext(Object t) {
                                // The raw result is cast to BaseBean, which assumes the API emits
                                // that type.
                                handleResult((BaseBean) t);
                            }

                            public void handleResult(BaseBean<HomeGameIndexBean> data) {
                                // Only page 1 is cached to storage as JSON, and a failing save is
                                // just logged, so the list is still filled.
                                if (pageNum == 1) {
                                    try {
                                        saveDataToSdCard("折扣首页第一页数据", new Gson().toJson(data));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                setDiscountIndexData(data, pageNum);
                            }
                        }, new AfterLoadAction() {
                            @Override
                            protected void onAfter() {
                                // When the load ends, this hook calls afterGetData and then
                                // loadMoreFailed with the same page number.
                                afterGetData();
                                loadMoreFailed(pageNum);
                            }
                        })
        );
    }


    /**
     * A response that is not OK shows its message and reports a failed load. An OK response
     * replaces homeGameIndexBean and either appends the featured games or, when that list is null,
     * ends paging.
     */
    private void setDiscountIndexData(BaseBean<HomeGameIndexBean> data, int pageNum) {
        if (data.isStateOK()) {
            homeGameIndexBean = data.getData();
            if (null != homeGameIndexBean) {

                List<HomeGameItem> list = new ArrayList<>();
                // On page 1 the header is rebuilt before the adapter is cleared, so the featured
                // games that follow start a fresh list.
                if (pageNum == 1) {
                    initBanner(homeGameIndexBean.getLunbotu());
                    startBannerLoop();
                    setTemporaryFreeRechargeList();
                    setSwitchTab(homeGameIndexBean);
                    mAdapter.clear();
                }
                if (null != homeGameIndexBean.getJingxuan_list()) {
                    for (GameInfoBean bean : homeGameIndexBean.getJingxuan_list()) {
                        // tp_type is mapped to the adapter's item types as 1→2, 2→5, 3→7, and any
                        // other value, such as 0 or 4, becomes 1.
                        if (bean.getTp_type() == 1) {
                            list.add(new HomeGameItem(2, bean));
                        } else if (bean.getTp_type() == 2) {
                            list.add(new HomeGameItem(5, bean));
                        } else if (bean.getTp_type() == 3) {
                            list.add(new HomeGameItem(7, bean));
                        } else {
                            list.add(new HomeGameItem(1, bean));
                        }
                    }

                    mAdapter.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Bottom genre items are added only past page 1, using the stored genre list
                    // if there is one, or else fetching it and ignoring a null result.
                    if (pageNum > 1) {
                        List<GameGenreBean> gameGenreBeanList = getGameGenreList();
                        if (null != gameGenreBeanList) {
                            addMainPageBottomItem(gameGenreBeanList);
                        } else {
                            getGameGenreListForApi(genreBeanList -> {
                                if (null != genreBeanList) {
                                    addMainPageBottomItem(genreBeanList);
                                }
                            });
                        }
                    }

                    // Setting page to -1 and calling setNoMore stops further load-more requests.
                    page = -1;
                    mXrecyclerView.setNoMore(true);
                }
            }
        } else {
            ToastUtil.show(data.getMsg());
            // The failure is reported for the same page number that was requested.
            loadMoreFailed(pageNum);
        }
    }

    private void getFreeRecharge(String exchange_id) {
        UserInfoBean userInfoBean = UserDataManager.getInstance().getUserInfo();
        if (null != userInfoBean) {
            ApiClient.getInstance().requestFreeRecharge(this, userInfoBean.getUsername(), userInfoBean.getToken(), exchange_id, new DataCallback() {
                @Override
                public void onData(String data) {
                    Type type = new TypeToken<BaseBean<String>>() {
                    }.getType();
                    BaseBean<String> baseBean = new Gson().fromJson(data, type);
                    if (baseBean.isStateOK()) {
                        ToastUtil.show("领取成功！");
                        initData();
                    } else if ("err".equals(baseBean.getState())) {
                        ToastUtil.show(baseBean.getMsg());
                    } else if ("mobile_no_bound".equals(baseBean.getState())) {
                        showBindPhoneDialogTips();
                    }
                }
            });
        }
    }

    private void getCouponTarget(String coupon_id, int num) {
        String userName = "";
        String token = "";
        UserInfoBean userInfoBean = UserDataManager.getInstance().getUserInfo();
        if (null != userInfoBean) {
            userName = userInfoBean.getUsername();
            token = userInfoBean.getToken();
        }

        ApiClient.getInstance().requestCouponTarget(this, userName, token, coupon_id, String.valueOf(num), new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<String>>() {
                }.getType();
                BaseBean<String> baseBean = new Gson().fromJson(data, type);
                if (baseBean.isStateOK()) {
                    ToastUtil.show("领取成功！");
                    initData();
                } else if ("err".equals(baseBean.getState())) {
                    ToastUtil.show(baseBean.getMsg());
                } else if ("mobile_no_bound".equals(baseBean.getState())) {
                    showBindPhoneDialogTips();
                }
            }
        });
    }


    // Shows the red dot when a game with a newer max discount id appears, remembering the last seen id
    private void hasMaxDiscountGameid() {
        try {
            int gameid = homeGameIndexBean.getZk_max_gameid();
            if (null != mViewRedDot) {
                SettingsStore store = new SettingsStore(_mActivity, "BTGame_GeneralSettings");
                int history_gameid = store.getInt("max_discount_gameid", 0);
                if (gameid > history_gameid) {
                    store.putInt("max_discount_gameid", gameid);
                    mViewRedDot.setVisibility(View.VISIBLE);
                } else {
                    mViewRedDot.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
