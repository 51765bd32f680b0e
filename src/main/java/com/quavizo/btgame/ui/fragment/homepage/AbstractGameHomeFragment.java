/*
 * Shared base for the game home-page tabs: subclasses supply a header view and a game type string,
 * and this class wires the header, the paged XRecyclerView and its HomeGameAdapter around them.
 * bindView registers with the user and game data managers, reads the game type, sets the first
 * page, finds the views, builds the header (banner, news banner, shortcut tabs) and attaches
 * header and adapter to the list. Loading starts when the lazy base calls fetchData, which runs
 * initData to reset paging; subclass overrides of initData make the actual requests and call
 * afterGetData. Load-more moves the page forward and appends the next page of index games, and a
 * failed request gives the page back. A tab group in the header redraws one of three game lists
 * from the last bean passed to setSwitchTab.
 */
package com.quavizo.btgame.ui.fragment.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.why168.LoopViewPagerLayout;
import com.github.why168.listener.OnBannerItemClickListener;
import com.github.why168.listener.OnLoadImageViewListener;
import com.github.why168.modle.BannerInfo;
import com.github.why168.modle.IndicatorLocation;
import com.github.why168.modle.LoopStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.BannerPagerAdapter;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.base.LazzBaseFragment;
import com.quavizo.btgame.cache.FileCache;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.GameDataManager;
import com.quavizo.btgame.model.HomePageInfoBean;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.GameGenreBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.SliderInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.innerbean.HomeGameIndexBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.adapter.CollectionViewHolder;
import com.quavizo.btgame.ui.adapter.CommonGameViewHolder;
import com.quavizo.btgame.ui.adapter.FigurePushViewHolder;
import com.quavizo.btgame.ui.adapter.HomeGameAdapter;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.ui.fragment.gamelistpage.GameNewListFragment;
import com.quavizo.btgame.ui.fragment.gamelistpage.gamerank.GameRankingFragment;
import com.quavizo.btgame.ui.fragment.task.TaskCenterFragment;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.utils.common.ScreenUtils;
import com.quavizo.btgame.utils.common.SettingsStore;
import com.quavizo.btgame.utils.image.ImageLoader;
import com.quavizo.btgame.utils.log.AppLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public abstract class AbstractGameHomeFragment extends LazzBaseFragment implements Observer {
    protected XRecyclerView mXrecyclerView;

    protected final float boutiqueItemWidthScale = 3.75f;

    /**
     * Current page number. The value -1 marks that the server has no more data, so onLoadMore
     * stops until initData resets it to firstPage.
     */
    protected int page = 1;
    protected final int pageCount = 10;
    /**
     * Page that initData resets to. Subclasses change it by overriding setFirstPage.
     */
    protected int firstPage = 1;
    private boolean isLoopedViewPager = false;


    protected HomeGameIndexBean homeGameIndexBean;
    /**
     * Last non-null bean given to setSwitchTab, kept so a tab click can redraw its list without a
     * new request.
     */
    private HomeGameIndexBean page1HomeGameIndexBean;
    protected String game_type;


    protected View mHeaderView;
    private LoopViewPagerLayout mLoopViewPagerLayout;

    BannerPagerAdapter mBannerAdapter;
    private FrameLayout mFlSearchView;
    private LinearLayout mLlNewsBanner;
    private View mViewLine;
    private ImageView mIvNewsBanner;

    protected LinearLayout mFlMainHeaderTab;


    protected ImageView mIvActionSearch;
    protected ImageView mIvActionTop;

    protected RadioGroup mRgTabDiscount;
    protected RadioButton mRbTabDiscount1;
    protected RadioButton mRbTabDiscount2;
    protected LinearLayout mLlTopGameList;

    protected View mViewRedDot;

    protected HomeGameAdapter mAdapter;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so the shared managers stop calling update on
        // a destroyed fragment.
        UserDataManager.getInstance().addObserver(this);
        GameDataManager.getInstance().addObserver(this);

        // Read before initViews and initList, because the adapter constructor and every click
        // handler use it.
        game_type = getGame_type();

        // Runs before any initData call, so the first reset already uses the subclass's first
        // page.
        setFirstPage();

        // initList depends on the list, the header and the top icon that initViews finds, so the
        // order matters.
        initViews();

        initList();
    }

    protected void setFirstPage() {
        this.firstPage = 1;
    }

    @Override
    public void fetchData() {
        AppLog.logWithTag("lazzFragment", "game_type = " + game_type + " fetchData");
        // In this class initData only resets paging; subclass overrides add the requests.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserDataManager.getInstance().deleteObserver(this);
        GameDataManager.getInstance().deleteObserver(this);
        // Empties the adapter and redraws, so no game rows outlive the fragment.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        if (mXrecyclerView != null) {
            mXrecyclerView.removeAllViews();
        }
    }

    @Override
    public void update(Observable o, Object arg) {

        // An Integer argument equal to 4369 only redraws the existing rows, and only for game type
        // "3"; nothing is reloaded.
        if (arg != null && arg instanceof Integer) {
            if ((int) arg == 4369 && "3".equals(game_type)) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        // A null or UserInfoBean argument reloads game types "2" and "3". Integer arguments never
        // reach this branch, and game type "1" ignores every notification.
        if (arg == null || arg instanceof UserInfoBean) {
            if ("2".equals(game_type) || "3".equals(game_type)) {
                initData();
            }
        }

    }

    private void initViews() {
        mXrecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        mIvActionSearch = (ImageView) findViewById(R.id.iv_action_search);
        mIvActionTop = (ImageView) findViewById(R.id.iv_action_top);


        // createHeaderView may return null. Each header step checks for that, and initList then
        // adds no header.
        mHeaderView = createHeaderView();

        initSearchView();
        initHeaderView();

        mIvActionSearch.setOnClickListener(this::onActionSearchClick);

        // The list stays hidden until afterLoadData makes it visible again.
        beforeLoadData();
    }

    final void onActionSearchClick(View view) {
        search();
    }

    protected void beforeLoadData() {
        //不准操作
        mXrecyclerView.setVisibility(View.GONE);
    }

    protected void afterLoadData() {
        //可以操作
        mXrecyclerView.setVisibility(View.VISIBLE);
    }

    protected void afterGetData() {
        // The loading view and the pull-to-refresh end only on page 1. The list is shown and the
        // load-more spinner ends on every call.
        if (page == 1) {
            loadingComplete();
            mXrecyclerView.refreshComplete();
        }
        afterLoadData();
        mXrecyclerView.loadMoreComplete();
    }

    private void initSearchView() {
        if (mHeaderView != null) {
            mFlSearchView = (FrameLayout) mHeaderView.findViewById(R.id.fl_search_view);
            if (mFlSearchView != null) {
                mFlSearchView.setOnClickListener(this::onSearchViewClick);
            }
        }
    }

    final void onSearchViewClick(View view) {
        search();
    }

    @Override
    protected void search() {
        // The search icon and the header search box both come here. They open the new-games list
        // for this game type in the holder activity.
        FragmentHolderActivity.startFragmentInActivity(_mActivity, GameNewListFragment.newInstance(game_type));
    }

    protected void initHeaderView() {
        initBannerView();
        initNewsBanner();
        initBannerTabView();
    }

    private void initNewsBanner() {
        if (mHeaderView != null) {
            mLlNewsBanner = (LinearLayout) mHeaderView.findViewById(R.id.ll_news_banner);
            mViewLine = mHeaderView.findViewById(R.id.view_line);
            mIvNewsBanner = (ImageView) mHeaderView.findViewById(R.id.iv_news_banner);

            if (mViewLine != null) {
                mViewLine.setVisibility(View.GONE);
            }

            newsBannerAction();
        }
    }

    private void newsBannerAction() {
        if (mLlNewsBanner != null) {
            // The cached home-page config is read from the external "menu" directory, which is
            // created if it does not exist yet.
            File dir = _mActivity.getExternalFilesDir("menu");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Nothing cached gives a null string. Gson turns that into a null bean, and the check
            // below then leaves the banner alone.
            String json = FileCache.get(dir).getAsString("HomePageIconsConfigs_Key");
            Type type = new TypeToken<BaseBean<HomePageInfoBean>>() {
            }.getType();
            BaseBean<HomePageInfoBean> baseBean = new Gson().fromJson(json, type);
            if (baseBean != null && baseBean.isStateOK() && baseBean.getData() != null) {
                HomePageInfoBean homePageInfoBean = baseBean.getData();
                // The news banner is shown only when the cached config has an interstitial, and
                // hidden otherwise. A non-OK cached state, or none cached yet, leaves its
                // visibility unchanged.
                if (homePageInfoBean.getInterstitial() != null) {
                    mLlNewsBanner.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(homePageInfoBean.getInterstitial().getPic(), mIvNewsBanner);
                    // The click passes the cached interstitial to AppJumpAction.
                    mIvNewsBanner.setOnClickListener(v -> onNewsBannerClick(homePageInfoBean, v));
                } else {
                    mLlNewsBanner.setVisibility(View.GONE);
                }
            }
        }
    }

    final void onNewsBannerClick(HomePageInfoBean homePageInfoBean, View v) {
        AppJumpAction(homePageInfoBean.getInterstitial());
    }

    private void initList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mXrecyclerView.setLayoutManager(layoutManager);

        List<HomeGameItem> list = new ArrayList<>();
        // The adapter starts empty and gets this fragment and the game type. Rows arrive later
        // through addAll and addItem.
        mAdapter = new HomeGameAdapter(_mActivity, this, game_type, list);
        if (mHeaderView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeaderView.setLayoutParams(layoutParams);
            // Added as an XRecyclerView header, so banner and tabs scroll with the rows instead of
            // staying fixed.
            mXrecyclerView.addHeaderView(mHeaderView);
        }

        mXrecyclerView.setAdapter(mAdapter);

        mXrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from the first page through initData.
                initData();
            }

            @Override
            public void onLoadMore() {
                // A page of -1 (no more data) makes load-more a no-op.
                if (page >= 0) {
                    // The page is advanced before the request is made, so getMoreIndexGames and
                    // its onAfter see the page being fetched. If the current page is 1, the
                    // request asks for page 2. A failed request gives it back (loadMoreFailed).
                    page++;
                    getMoreIndexGames();
                }
            }
        });

        mXrecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Every scroll passes the layout manager and the search icon to actionSearchView.
                actionSearchView(layoutManager, mIvActionSearch);
            }
        });

        // The top icon opens the task center, and only for a logged-in user.
        mIvActionTop.setOnClickListener(this::onTaskCenterClick);

        mXrecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy>0 表示向下滑动,dy<0表示向上滑动
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (dy > 0) {
                        hideToolbar();
                    }
                    if (dy < 0) {
                        showToolbar();
                    }
                }
            }
        });

    }

    /**
     * A failed load-more gives its page back, so the next load-more asks for that page again. A
     * failed first page, or a page that a refresh has since replaced, leaves the page as it is.
     */
    protected void loadMoreFailed(int pageNum) {
        // Example with firstPage 1: a failed page 3 while page is still 3 sets page to 2, and the
        // next load-more asks for 3 again.
        if (pageNum > firstPage && page == pageNum) {
            page--;
        }
    }

    final void onTaskCenterClick(View view) {
        // The task center opens only when checkLogin returns true.
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new TaskCenterFragment());
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Clearing the no-more flag lets load-more work again after an earlier end of data.
        if (mXrecyclerView != null) {
            mXrecyclerView.setNoMore(false);
        }
        // This also undoes a page of -1, so load-more works again after a refresh.
        page = firstPage;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_home;
    }

    protected abstract View createHeaderView();

    protected abstract String getGame_type();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops the auto-scroll while the fragment is hidden and restarts it when shown. Unlike
        // startBannerLoop, this restart does not look at the page count.
        if (mLoopViewPagerLayout != null) {
            if (hidden) {
                mLoopViewPagerLayout.stopLoop();
            } else {
                mLoopViewPagerLayout.startLoop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void startBannerLoop() {
        // Looping needs a built adapter with at least two pages; a single slide stays still.
        if (mLoopViewPagerLayout != null && mBannerAdapter != null
                && mBannerAdapter.getCount() > 1
        ) {
            mLoopViewPagerLayout.startLoop();
        }
    }

    public void stopBannerLoop() {
        if (mLoopViewPagerLayout != null) {
            mLoopViewPagerLayout.stopLoop();
        }
    }

    private void initBannerView() {
        if (mHeaderView != null) {
            // The header layout must contain this view, since the setup calls below do not check
            // it for null.
            mLoopViewPagerLayout = (LoopViewPagerLayout) mHeaderView.findViewById(R.id.mLoopViewPagerLayout);
            //循环间隔时间
            mLoopViewPagerLayout.setLoop_ms(4000);
            //循环播放翻页动画时间
            mLoopViewPagerLayout.setLoop_duration(1000);
            //循环方式
            mLoopViewPagerLayout.setLoop_style(LoopStyle.Empty);
            mLoopViewPagerLayout.setIndicatorLocation(IndicatorLocation.Center);
            mLoopViewPagerLayout.setNormalBackground(R.drawable.home_page_indicator_normal_background);
            mLoopViewPagerLayout.setSelectedBackground(R.drawable.home_page_indicator_select_background);
            mLoopViewPagerLayout.initializeData(_mActivity);

            // The height is the screen width divided by a fixed ratio. Example: a width of 1080 px
            // gives 1080 / 2.3006134 ≈ 469.4, cast to 469 px.
            int bannerHeight = (int) (ScreenUtils.getScreenWidth(_mActivity) / 2.3006134f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
            mLoopViewPagerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Needs initBannerView to have found the loop layout. A null slider list changes nothing.
     */
    protected void initBanner(final List<SliderInfoBean> sliders) {
        if (sliders != null) {
            ArrayList<BannerInfo> loopItems = new ArrayList<>();
            for (SliderInfoBean slider : sliders) {
                // The slide's picture is the object that later reaches onLoadImageView as its url.
                loopItems.add(new BannerInfo(slider.getPic(), slider.getTitle()));
            }

            mLoopViewPagerLayout.setOnLoadImageViewListener(new OnLoadImageViewListener() {
                @Override
                public void onLoadImageView(ImageView bannerItem, Object url) {
                    // Only String urls are loaded; any other object leaves the page image empty.
                    if (url != null && url instanceof String) {
                        String urlPath = (String) url;
                        ImageLoader.getInstance().loadImage(urlPath, bannerItem);
                    }
                }
            });

            mLoopViewPagerLayout.setOnBannerItemClickListener(new OnBannerItemClickListener() {
                @Override
                public void onBannerClick(int position, ArrayList<BannerInfo> loopItems) {
                    // The position indexes the original slider list, which works because loopItems
                    // was built in the same order.
                    final SliderInfoBean sliderInfoBean = sliders.get(position);
                    if (sliderInfoBean != null) {
                        onBannerItemClick(sliderInfoBean, game_type);
                    }
                }
            });

            // Both the loop layout's listener and the inner adapter's listener send a click to
            // onBannerItemClick with the same game type.
            mBannerAdapter = new BannerPagerAdapter(_mActivity, sliders);
            mBannerAdapter.setOnItemClickListener(new BannerPagerAdapter.BannerItemClickListener() {

                @Override
                public void onItemClick(View view, int position, Object bean) {
                    if (bean != null && bean instanceof SliderInfoBean) {
                        SliderInfoBean sliderInfoBean = (SliderInfoBean) bean;
                        if (sliderInfoBean != null) {
                            onBannerItemClick(sliderInfoBean, game_type);
                        }
                    }
                }
            });
            mLoopViewPagerLayout.setmInnerPagerAdapter(mBannerAdapter);
            mLoopViewPagerLayout.setLoopData(loopItems);

            // The offscreen limit equals the slide count, so every banner page stays attached
            // instead of being recreated.
            mLoopViewPagerLayout.getLoopViewPager().setOffscreenPageLimit(sliders.size());

            if (!isLoopedViewPager) {
                isLoopedViewPager = true;
            }
        }
    }

    protected void initSwitchTabView() {
        if (mHeaderView != null) {
            // Finds the tab group and its views in the header. The performClick below selects tab
            // 1 and calls setSwitchTab, which returns early while no bean has been stored.
            mRgTabDiscount = (RadioGroup) mHeaderView.findViewById(R.id.rg_tab_discount);
            mRbTabDiscount1 = (RadioButton) mHeaderView.findViewById(R.id.rb_tab_discount_1);
            mRbTabDiscount2 = (RadioButton) mHeaderView.findViewById(R.id.rb_tab_discount_2);

            mLlTopGameList = (LinearLayout) mHeaderView.findViewById(R.id.ll_top_game_list);

            mViewRedDot = mHeaderView.findViewById(R.id.view_red_dot);

            mRbTabDiscount1.setOnClickListener(rbTabOnClickListener);
            mRbTabDiscount2.setOnClickListener(rbTabOnClickListener);

            mRbTabDiscount1.performClick();
        }
    }

    View.OnClickListener rbTabOnClickListener = this::onRbTabClick;

    final void onRbTabClick(View v) {
        // Clears every check first, so exactly one tab ends up checked after the switch.
        clearStatus();
        switch (v.getId()) {
            case R.id.rb_tab_discount_1:
                tabPosition = 1;
                mRgTabDiscount.check(R.id.rb_tab_discount_1);
                break;
            case R.id.rb_tab_discount_2:
                tabPosition = 2;
                // Choosing tab 2 also hides the new-games red dot.
                mViewRedDot.setVisibility(View.GONE);
                mRbTabDiscount2.setChecked(true);
                break;
            case R.id.rb_tab_discount_3:
                tabPosition = 3;
                mRgTabDiscount.check(R.id.rb_tab_discount_3);
                break;
            default:
                break;
        }
        // Redraws from the stored first-page bean, so switching tabs needs no network call.
        setSwitchTab(page1HomeGameIndexBean);
    }

    private void clearStatus() {
        mRgTabDiscount.clearCheck();
        // Button 2 is checked directly rather than through the group's check, so it is cleared
        // here as well.
        mRbTabDiscount2.setChecked(false);
    }

    /**
     * Selected tab, 1 to 3, read by setSwitchTab to pick the list; it starts at 1.
     */
    int tabPosition = 1;

    private boolean checkSwitchTabView() {
        return mRgTabDiscount != null && mRbTabDiscount1 != null && mRbTabDiscount2 != null && mLlTopGameList != null;
    }

    protected void setSwitchTab(HomeGameIndexBean homeGameIndexBean) {
        // With the tab views missing, no list is drawn but the red-dot check below still runs; a
        // null bean returns before both.
        if (checkSwitchTabView()) {
            if (homeGameIndexBean == null) {
                return;
            }
            // Stored so later tab clicks can redraw from it.
            page1HomeGameIndexBean = homeGameIndexBean;

            AppLog.log("tabPosition = " + tabPosition);
            switch (tabPosition) {
                case 1:
                    if (homeGameIndexBean.getRemen_list() != null) {
                        fillGameList(homeGameIndexBean.getRemen_list());
                    }
                    break;
                case 2:
                    if (homeGameIndexBean.getZuixin_list() != null) {
                        fillGameList(homeGameIndexBean.getZuixin_list());
                    }
                    break;
                case 3:
                    if (homeGameIndexBean.getPaihangbang() != null) {
                        fillGameList(homeGameIndexBean.getPaihangbang());
                    }
                    break;
                default:
                    break;
            }
        }

        // hasMaxGameId reads the homeGameIndexBean field, not this parameter, which has the same
        // name.
        hasMaxGameId();
    }

    /**
     * 最新游戏红点
     */
    private void hasMaxGameId() {
        if (homeGameIndexBean != null) {
            try {
                // Any exception thrown while reading or saving is caught and printed, and the red
                // dot keeps its state.
                int max_gameid = homeGameIndexBean.getMax_gameid();
                if (mViewRedDot != null) {
                    SettingsStore settings = new SettingsStore(_mActivity, "BTGame_GeneralSettings");
                    // The key includes the game type, so each home tab remembers its own highest
                    // game id.
                    String key = "max_gameid_" + game_type;
                    // Example: with nothing saved the stored value is 0, so a max_gameid of 120
                    // shows the dot and saves 120; the next call with 120 hides it.
                    if (max_gameid > settings.getInt(key, 0)) {
                        mViewRedDot.setVisibility(View.VISIBLE);//显示红点
                        settings.putInt(key, max_gameid);//保存max_gameid
                    } else {
                        mViewRedDot.setVisibility(View.GONE);//隐藏红点
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fillGameList(List<GameInfoBean> list) {
        // Removes the previous tab's rows before the new list is inflated.
        mLlTopGameList.removeAllViews();
        for (GameInfoBean gameInfoBean : list) {
            View gameItemView;

            // tp_type 1 uses the figure-push layout, 2 the collection layout, and anything else
            // the common game row. Each row is inflated without a parent, so its layout params are
            // set on addView.
            if (gameInfoBean.getTp_type() == 1) {
                gameItemView = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_new_game_type_figure_push, null);
                FigurePushViewHolder viewHolder = new FigurePushViewHolder(gameItemView);
                viewHolder.init(_mActivity, this);
                viewHolder.bind(gameInfoBean);

            } else if (gameInfoBean.getTp_type() == 2) {
                gameItemView = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_new_game_type_collection, null);
                CollectionViewHolder viewHolder = new CollectionViewHolder(gameItemView);
                viewHolder.init(_mActivity, this);
                viewHolder.bind(gameInfoBean);
            } else {
                gameItemView = InflaterUtils.getInflater(_mActivity).inflate(R.layout.item_new_game_type_list_common_game, null);
                CommonGameViewHolder viewHolder = new CommonGameViewHolder(gameItemView);
                viewHolder.init(_mActivity, this);
                viewHolder.bind(gameInfoBean);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlTopGameList.addView(gameItemView, layoutParams);
        }
    }

    protected void initBannerTabView() {
        if (mHeaderView != null) {
            FrameLayout flTab1 = (FrameLayout) mHeaderView.findViewById(R.id.fl_main_header_tab_1);
            FrameLayout flTab2 = (FrameLayout) mHeaderView.findViewById(R.id.fl_main_header_tab_2);
            FrameLayout flTab3 = (FrameLayout) mHeaderView.findViewById(R.id.fl_main_header_tab_3);

            flTab1.setOnClickListener(this::onMainTabClick);
            flTab2.setOnClickListener(this::onSecondTabClick);
            flTab3.setOnClickListener(this::onThirdTabClick);

            mFlMainHeaderTab = (LinearLayout) mHeaderView.findViewById(R.id.fl_main_header_tab);

        }
    }

    final void onMainTabClick(View view) {
        // Opens the same new-games list as search.
        FragmentHolderActivity.startFragmentInActivity(_mActivity, GameNewListFragment.newInstance(game_type));
    }

    final void onSecondTabClick(View view) {
        try {
            // A null or non-numeric game type throws here, is caught and printed, and nothing
            // opens.
            int gameType = Integer.parseInt(game_type);
            FragmentHolderActivity.startFragmentInActivity(_mActivity, ServerFragment.newInstance(gameType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onThirdTabClick(View view) {
        try {
            int gameType = Integer.parseInt(game_type);
            FragmentHolderActivity.startFragmentInActivity(_mActivity, GameRankingFragment.newInstance(gameType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getMoreIndexGames() {
        // With an empty or null game type no request is made.
        if (!TextUtils.isEmpty(game_type)) {
            // The TreeMap orders the query options by key. The paged "hot" request adds
            // index_tutui only for game type "1".
            Map<String, String> options = new TreeMap<>();
            options.put("page", String.valueOf(page));
            options.put("pagecount", String.valueOf(pageCount));
            options.put("game_type", game_type);
            options.put("order", "hot");
            if ("1".equals(game_type)) {
                options.put("index_tutui", "1");
            }
            ApiClient.getInstance().requestIndexGames(null, options, new DataCallback() {

                @Override
                public void onData(String data) {
                    setMoreGameData(data);
                }

                @Override
                public void onError() {
                    // Uses the current page, which onLoadMore has already moved forward.
                    loadMoreFailed(page);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    // Ends the pull-to-refresh when the first page was fetched, and the load-more
                    // spinner otherwise.
                    if (page == firstPage) {
                        mXrecyclerView.refreshComplete();
                    } else {
                        mXrecyclerView.loadMoreComplete();
                    }
                }
            });
        }
    }

    private void setMoreGameData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                Type type = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                }.getType();
                BaseBean<List<GameInfoBean>> baseBean = new Gson().fromJson(data, type);
                // Each game becomes a row: index_tutui 1 gives row type 2, 2 gives type 5,
                // anything else type 1. Rows are appended after the existing ones.
                if (baseBean.isStateOK() && baseBean.getData() != null) {
                    List<HomeGameItem> list = new ArrayList<>();
                    List<GameInfoBean> gameList = baseBean.getData();
                    for (GameInfoBean gameInfoBean : gameList) {
                        if (gameInfoBean.getIndex_tutui() == 1) {
                            list.add(new HomeGameItem(2, gameInfoBean));
                        } else if (gameInfoBean.getIndex_tutui() == 2) {
                            list.add(new HomeGameItem(5, gameInfoBean));
                        } else {
                            list.add(new HomeGameItem(1, gameInfoBean));
                        }
                    }
                    mAdapter.addAll(list);
                    mAdapter.notifyDataSetChanged();

                } else if (baseBean.isStateOK() && baseBean.getData() == null) {
                    // An OK reply without data ends paging: page becomes -1, a type-3 footer row
                    // is appended and XRecyclerView shows its no-more state.
                    page = -1;
                    List<HomeGameItem> list = new ArrayList<>();
                    list.add(new HomeGameItem(3));
                    mAdapter.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mXrecyclerView.setNoMore(true);
                } else {
                    // A non-OK state shows the server message and gives the page back. The list
                    // stays as it is.
                    ToastUtil.show(baseBean.getMsg());
                    loadMoreFailed(page);
                }
            } catch (Exception e) {
                // Malformed JSON is printed and changes neither the list nor the page.
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing in this class; subclasses can override it.
     */
    protected void saveDataToSdCard(String key, String values) {

    }

    public void backTop() {
        // Scrolls smoothly to the first position of the list.
        mXrecyclerView.smoothScrollToPosition(0);
    }

    /**
     * @return 游戏类型(用于切换大类)
     */
    public List<GameGenreBean> getGameGenreList() {
        Fragment parentFragment = getParentFragment();
        // Gives null when this fragment is not nested inside a MainFragment.
        return parentFragment instanceof MainFragment ? ((MainFragment) parentFragment).getGameGenreList() : null;
    }

    /**
     * 获取游戏类型(用于切换大类)
     */
    public void getGameGenreListForApi(MainFragment.GameGenreCallback gameGenreCallback) {
        Fragment parentFragment = getParentFragment();
        // Outside a MainFragment the callback is never called.
        if (parentFragment instanceof MainFragment) {
            ((MainFragment) parentFragment).getGameGenreData(gameGenreCallback);
        }
    }

    protected void addMainPageBottomItem(List<GameGenreBean> gameGenreList) {
        // Appends a type-8 row with the genre list, then a type-3 row with no data, in that order.
        mAdapter.addItem(new HomeGameItem(8, gameGenreList));
        mAdapter.addItem(new HomeGameItem(3, null));
        mAdapter.notifyDataSetChanged();
    }

    protected int getRandomColor() {
        int[] colorsIds = {R.color.color_b2b2b2, R.color.color_2acfc8,
                R.color.color_7b9ee6, R.color.color_2587ff,
                R.color.color_1a1a1a, R.color.color_ff0000,
                R.color.color_73500b, R.color.color_ff6c6c};
        // Math.random is below 1, so the index stays within 0..7. Example: 0.99 × 8 = 7.92, cast
        // to 7.
        int index = (int) (Math.random() * colorsIds.length);
        return ContextCompat.getColor(_mActivity, colorsIds[index]);
    }
}
