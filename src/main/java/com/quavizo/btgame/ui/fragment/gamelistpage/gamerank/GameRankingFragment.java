/*
 * Shows a game ranking screen with four tabs (type codes 1–4), each backed by its own
 * XRecyclerView, held in viewMap by type and paged by a ViewPager linked to a TabLayout. bindView
 * reads the starting type from the arguments, builds the four lists with their headers, and
 * selects the matching tab. A tab's first selection sets GAME_RANKING_TYPE_CURRENT and triggers
 * initData, which requests page 1 of 30 games ordered by ranking for that type. On success the
 * first three games fill that list's header slots and the rest become list rows numbered from 4.
 * Pull-to-refresh calls initData again, so it reloads whichever type is current.
 */
package com.quavizo.btgame.ui.fragment.gamelistpage.gamerank;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.ViewListPagerAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.rx.api.ApiClient;
import com.quavizo.btgame.rx.callback.AfterLoadAction;
import com.quavizo.btgame.rx.callback.ProgressObserver;
import com.quavizo.btgame.ui.adapter.CommonGameViewHolder;
import com.quavizo.btgame.ui.adapter.HomeGameAdapter;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.ui.fragment.gamelistpage.GameNewListFragment;
import com.quavizo.btgame.utils.InflaterUtils;
import com.quavizo.btgame.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @Description 排行榜
 */
public class GameRankingFragment extends BaseFragment {


    /**
     * Codes 1–4 serve as the game_type request parameter, the viewMap keys and the argument
     * newInstance stores. Pages are added in this order, so tab position equals code minus one.
     */
    private final int GAME_RANKING_TYPE_BT = 1;//BT
    private final int GAME_RANKING_TYPE_DISCOUNT = 2;//手游
    private final int GAME_RANKING_TYPE_H5 = 3;//H5
    private final int GAME_RANKING_TYPE_SINGLE = 4;//单机

    /**
     * Set from the arguments in bindView and again on each tab selection. initData and the search
     * icon read it when they run.
     */
    private int GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_BT;//游戏标签

    /**
     * One flag per tab, set after that tab's first load so that selecting the tab again does not
     * request again. Pull-to-refresh skips these flags because it calls initData directly.
     */
    private boolean GAME_RANKING_TAB_BT_SELECT = false;
    private boolean GAME_RANKING_TAB_DISCOUNT_SELECT = false;
    private boolean GAME_RANKING_TAB_H5_SELECT = false;
    private boolean GAME_RANKING_TAB_SINGLE_SELECT = false;


    private TabLayout mTabLayout;
    private TabItem mTabItem1;
    private TabItem mTabItem2;
    private TabItem mTabItem3;
    private TabItem mTabItem4;
    private ViewPager mViewPager;
    private ImageView mIvGameSearch;

    /**
     * Filled by createListView with type code to list view. Lookups for a code not in the map
     * return null, which getTabRecyclerView and xRecyclerViewLoadComplete check for.
     */
    private Map<Integer, View> viewMap;

    public static GameRankingFragment newInstance(int game_type) {
        GameRankingFragment fragment = new GameRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        // getInt returns 0 when the key is absent. Any value outside 1–4, and a missing Bundle,
        // leave the current type at BT.
        if (getArguments() != null) {
            int game_type = getArguments().getInt("game_type");
            switch (game_type) {
                case GAME_RANKING_TYPE_BT:
                    GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_BT;
                    break;
                case GAME_RANKING_TYPE_DISCOUNT:
                    GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_DISCOUNT;
                    break;
                case GAME_RANKING_TYPE_H5:
                    GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_H5;
                    break;
                case GAME_RANKING_TYPE_SINGLE:
                    GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_SINGLE;
                    break;
                default:
                    break;
            }
        }

        setImmersiveStatusBar(true);
        initActionBackBarAndTitle("排行榜");
        // Must follow the type switch above, because defaultTabSelect at the end of initViewPager
        // picks the starting tab and its first load from GAME_RANKING_TYPE_CURRENT.
        initView();
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabItem1 = (TabItem) findViewById(R.id.tab_item_1);
        mTabItem2 = (TabItem) findViewById(R.id.tab_item_2);
        mTabItem3 = (TabItem) findViewById(R.id.tab_item_3);
        mTabItem4 = (TabItem) findViewById(R.id.tab_item_4);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        mIvGameSearch = (ImageView) findViewById(R.id.iv_game_search);
        // Uses the type current at click time, passed as its decimal string, e.g. "3" while the H5
        // tab is shown.
        mIvGameSearch.setOnClickListener(v -> {
            start(GameNewListFragment.newInstance(String.valueOf(GAME_RANKING_TYPE_CURRENT)));
        });

        initViewPager();

    }

    private void initViewPager() {
        List<View> mListViews = new ArrayList<>();

        // This add order fixes tab positions 0–3 to BT, discount, H5 and single. The switches in
        // onTabSelected and defaultTabSelect depend on it.
        mListViews.add(createListView(GAME_RANKING_TYPE_BT));
        mListViews.add(createListView(GAME_RANKING_TYPE_DISCOUNT));
        mListViews.add(createListView(GAME_RANKING_TYPE_H5));
        mListViews.add(createListView(GAME_RANKING_TYPE_SINGLE));

        // RankingPagerAdapter.getPageTitle returns these tags as tab titles, so they must be set
        // before setupWithViewPager builds the tabs.
        mListViews.get(0).setTag("BT榜");
        mListViews.get(1).setTag("手游榜");
        mListViews.get(2).setTag("H5榜");
        mListViews.get(3).setTag("单机榜");

        RankingPagerAdapter mPagerAdapter = new RankingPagerAdapter(mListViews);

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With the limit equal to the page count (4), all four lists stay attached, so each keeps
        // its loaded rows and header when the user swipes away and back.
        mViewPager.setOffscreenPageLimit(mListViews.size());

        try {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                // Walks TabLayout's internal views: child 0 is taken as the strip of tab views,
                // and child 1 of each tab view as its title TextView. If the layout differs, a
                // cast or null failure lands in the catch below and the rest of this block is
                // skipped.
                TextView textView = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(i)).getChildAt(1);
                textView.setTextSize(12);
            }

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The selected title grows from 12 to 14, and onTabUnselected shrinks it back.
                    // For example, position 2 sets the type to H5 (code 3) and loads it only if
                    // its flag is still false.
                    TextView text = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    text.setTextSize(14);

                    switch (tab.getPosition()) {
                        case 0:
                            GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_BT;
                            tabBTGameSelect();
                            break;
                        case 1:
                            GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_DISCOUNT;
                            tabDiscountGameSelect();
                            break;
                        case 2:
                            GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_H5;
                            tabH5GameSelect();
                            break;
                        case 3:
                            GAME_RANKING_TYPE_CURRENT = GAME_RANKING_TYPE_SINGLE;
                            tabSingleGameSelect();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView text = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    text.setTextSize(12);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

            });

            // The listener is registered first so that the select call in defaultTabSelect goes
            // through onTabSelected and resizes the title.
            defaultTabSelect();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the starting tab directly before calling select. If that tab is already selected,
     * TabLayout reports only onTabReselected, which does nothing here, and without this direct
     * call no first load would happen. When onTabSelected does fire, the tab's flag stops a second
     * request.
     */
    private void defaultTabSelect() {
        int position = 0;

        switch (GAME_RANKING_TYPE_CURRENT) {
            case GAME_RANKING_TYPE_BT:
                position = 0;
                tabBTGameSelect();
                break;
            case GAME_RANKING_TYPE_DISCOUNT:
                position = 1;
                tabDiscountGameSelect();
                break;
            case GAME_RANKING_TYPE_H5:
                position = 2;
                tabH5GameSelect();
                break;
            case GAME_RANKING_TYPE_SINGLE:
                position = 3;
                tabSingleGameSelect();
                break;
            default:
                break;
        }

        mTabLayout.getTabAt(position).select();
    }

    /**
     * initData reads GAME_RANKING_TYPE_CURRENT, so callers set the current type first. The three
     * sibling methods follow the same pattern, each with its own flag.
     */
    private void tabBTGameSelect() {
        if (!GAME_RANKING_TAB_BT_SELECT) {
            initData();
            GAME_RANKING_TAB_BT_SELECT = true;
        }
    }

    private void tabDiscountGameSelect() {
        if (!GAME_RANKING_TAB_DISCOUNT_SELECT) {
            initData();
            GAME_RANKING_TAB_DISCOUNT_SELECT = true;
        }
    }

    private void tabH5GameSelect() {
        if (!GAME_RANKING_TAB_H5_SELECT) {
            initData();
            GAME_RANKING_TAB_H5_SELECT = true;
        }
    }

    private void tabSingleGameSelect() {
        if (!GAME_RANKING_TAB_SINGLE_SELECT) {
            initData();
            GAME_RANKING_TAB_SINGLE_SELECT = true;
        }
    }

    /**
     * 创建一个视图
     */
    private View createListView(int game_type) {
        // Each page gets its own adapter over an initially empty list, which setGameRankingData
        // replaces once results arrive. tag_first records the page's type code.
        XRecyclerView recyclerView = new XRecyclerView(_mActivity);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        ArrayList<HomeGameItem> itemList = new ArrayList<>();
        GameRankingAdapter adapter = new GameRankingAdapter(_mActivity, this, itemList);
        recyclerView.setAdapter(adapter);

        recyclerView.setTag(R.id.tag_first, game_type);

        // onRefresh reloads through initData, so it uses GAME_RANKING_TYPE_CURRENT rather than
        // this list's game_type. onLoadMore reaches an empty method, and load-more is turned off
        // just below.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        recyclerView.setLoadingMoreEnabled(false);
        // Must run before the view is returned, because setGameTop3List later finds the header
        // through this list's tag_second.
        addHeaderView(game_type, recyclerView);

        if (viewMap == null) {
            viewMap = new TreeMap<>();
        }
        viewMap.put(game_type, recyclerView);

        return recyclerView;
    }

    /**
     * Maps the current type to the request code. Anything outside 1–4 falls back to BT.
     */
    private void initData() {
        int game_type = GAME_RANKING_TYPE_BT;
        switch (GAME_RANKING_TYPE_CURRENT) {
            case GAME_RANKING_TYPE_BT:
                game_type = GAME_RANKING_TYPE_BT;
                break;
            case GAME_RANKING_TYPE_DISCOUNT:
                game_type = GAME_RANKING_TYPE_DISCOUNT;
                break;
            case GAME_RANKING_TYPE_H5:
                game_type = GAME_RANKING_TYPE_H5;
                break;
            case GAME_RANKING_TYPE_SINGLE:
                game_type = GAME_RANKING_TYPE_SINGLE;
                break;
            default:
                break;
        }
        getGameRanking(game_type);
    }

    private void loadMoreData() {

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_ranking;
    }

    private void addHeaderView(int game_type, XRecyclerView recyclerView) {
        if (recyclerView != null) {
            // One header per list, stored under tag_second. The header box stays hidden until
            // setGameTop3List shows it, even though its per-type background is assigned now.
            View rankingView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_game_ranking, null);

            FrameLayout fl_img_header_bg = (FrameLayout) rankingView.findViewById(R.id.fl_img_header_bg);
            fl_img_header_bg.setVisibility(View.GONE);


            switch (game_type) {
                case GAME_RANKING_TYPE_BT:
                    fl_img_header_bg.setBackgroundResource(R.mipmap.img_game_ranking_bg_1);
                    break;
                case GAME_RANKING_TYPE_DISCOUNT:
                    fl_img_header_bg.setBackgroundResource(R.mipmap.img_game_ranking_bg_2);
                    break;
                case GAME_RANKING_TYPE_H5:
                    fl_img_header_bg.setBackgroundResource(R.mipmap.img_game_ranking_bg_3);
                    break;
                case GAME_RANKING_TYPE_SINGLE:
                    fl_img_header_bg.setBackgroundResource(R.mipmap.img_game_ranking_bg_4);
                    break;
                default:
                    break;
            }

            recyclerView.addHeaderView(rankingView);

            recyclerView.setTag(R.id.tag_second, rankingView);
        }
    }

    /**
     * Always fetches page 1 with 30 items sorted by ranking. game_type is captured per request, so
     * a response fills the list it was asked for even if the user has changed tabs meanwhile.
     */
    private void getGameRanking(final int game_type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("order", "ranking");
        map.put("page", "1");
        map.put("pagecount", "30");
        map.put("game_type", String.valueOf(game_type));
        // The loading indicator starts on subscribe and stops on the first emission, on the main
        // thread. onAfter then ends the list's refresh animation, where argument 1 means refresh.
        addDisposable(ApiClient.getInstance().getGameList(map)
                .doOnSubscribe(disposable -> loading())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(baseBean -> loadingComplete())
                .subscribe(new ProgressObserver<BaseBean<List<GameInfoBean>>>(_mActivity) {

                    @Override
                    public void onSuccess(BaseBean<List<GameInfoBean>> listBaseBean) {
                        setGameRankingData(listBaseBean, game_type);
                    }

                }, new AfterLoadAction() {
                    @Override
                    protected void onAfter() {
                        xRecyclerViewLoadComplete(game_type, 1);
                    }
                }));
    }

    /**
     * Splits the response by index: 0–2 go to the header, and the rest become list items with view
     * type 1. For example, 30 games give 3 header games and 27 rows, while 2 games give a partial
     * header and an empty list. If the data or adapter is null, the list and header are left
     * unchanged.
     */
    private void setGameRankingData(BaseBean<List<GameInfoBean>> listBaseBean, int game_type) {
        xRecyclerViewLoadComplete(game_type, 1);

        HomeGameAdapter adapter = getTabAdapter(game_type);

        if (adapter != null && listBaseBean.getData() != null) {
            List<GameInfoBean> gameRankList = new ArrayList<>();
            List<HomeGameItem> gameList = new ArrayList<>();

            for (int i = 0; i < listBaseBean.getData().size(); i++) {
                GameInfoBean gameInfoBean = listBaseBean.getData().get(i);
                if (i < 3) {
                    gameRankList.add(gameInfoBean);
                } else {
                    gameList.add(new HomeGameItem(1, gameInfoBean));
                }


            }

            setGameTop3List(game_type, gameRankList);

            // Clearing before addAll makes a refresh replace the previous rows instead of
            // appending to them.
            adapter.clear();
            adapter.addAll(gameList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Slot 1 in the layout gets index 0, slot 2 gets index 1 and slot 3 gets index 2. Slots past
     * the list's size keep whatever they showed before. A missing header tag or view is printed
     * and ignored, leaving the header as it was.
     */
    private void setGameTop3List(int game_type, List<GameInfoBean> listBaseBean) {
        if (listBaseBean == null) return;
        XRecyclerView tabRecyclerView = getTabRecyclerView(game_type);

        try {
            View headerView = (View) tabRecyclerView.getTag(R.id.tag_second);

            FrameLayout fl_img_header_bg = (FrameLayout) headerView.findViewById(R.id.fl_img_header_bg);
            // The header box becomes visible even when the list is empty, since the size checks
            // come after this call.
            fl_img_header_bg.setVisibility(View.VISIBLE);

            LinearLayout ll_game_rank_2 = (LinearLayout) headerView.findViewById(R.id.ll_game_rank_2);

            ImageView iv_game_rank_2 = (ImageView) headerView.findViewById(R.id.iv_game_rank_2);
            TextView tv_game_name_rank_2 = (TextView) headerView.findViewById(R.id.tv_game_name_rank_2);
            TextView tv_game_type_rank_2 = (TextView) headerView.findViewById(R.id.tv_game_type_rank_2);
            TextView tv_game_play_rank_2 = (TextView) headerView.findViewById(R.id.tv_game_play_rank_2);

            LinearLayout ll_game_rank_1 = (LinearLayout) headerView.findViewById(R.id.ll_game_rank_1);

            ImageView iv_game_rank_1 = (ImageView) headerView.findViewById(R.id.iv_game_rank_1);
            TextView tv_game_name_rank_1 = (TextView) headerView.findViewById(R.id.tv_game_name_rank_1);
            TextView tv_game_type_rank_1 = (TextView) headerView.findViewById(R.id.tv_game_type_rank_1);
            TextView tv_game_play_rank_1 = (TextView) headerView.findViewById(R.id.tv_game_play_rank_1);

            LinearLayout ll_game_rank_3 = (LinearLayout) headerView.findViewById(R.id.ll_game_rank_3);

            ImageView iv_game_rank_3 = (ImageView) headerView.findViewById(R.id.iv_game_rank_3);
            TextView tv_game_name_rank_3 = (TextView) headerView.findViewById(R.id.tv_game_name_rank_3);
            TextView tv_game_type_rank_3 = (TextView) headerView.findViewById(R.id.tv_game_type_rank_3);
            TextView tv_game_play_rank_3 = (TextView) headerView.findViewById(R.id.tv_game_play_rank_3);

            if (listBaseBean.size() > 0) {
                setTargetGameByTop3(game_type, 0, listBaseBean.get(0),
                        ll_game_rank_1, iv_game_rank_1, tv_game_name_rank_1, tv_game_type_rank_1, tv_game_play_rank_1);
            }

            if (listBaseBean.size() > 1) {
                setTargetGameByTop3(game_type, 1, listBaseBean.get(1),
                        ll_game_rank_2, iv_game_rank_2, tv_game_name_rank_2, tv_game_type_rank_2, tv_game_play_rank_2);
            }

            if (listBaseBean.size() > 2) {
                setTargetGameByTop3(game_type, 2, listBaseBean.get(2),
                        ll_game_rank_3, iv_game_rank_3, tv_game_name_rank_3, tv_game_type_rank_3, tv_game_play_rank_3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The button reads "开始玩" for H5 games and "下载" otherwise. It gets a pill background with a
     * radius of 24 scaled by density and a distinct fill for ranks 0, 1 and 2. Tapping the slot
     * opens the detail page with the game's own id and type.
     */
    private void setTargetGameByTop3(int game_type, int game_rank, GameInfoBean gameInfoBean,
                                     LinearLayout ll_game_rank, ImageView iv_game_rank, TextView tv_game_name_rank, TextView tv_game_type_rank, TextView tv_game_play_rank) {

        ImageLoader.getInstance().loadImage(gameInfoBean.getGameicon(), iv_game_rank);

        tv_game_name_rank.setText(gameInfoBean.getGamename());
        tv_game_type_rank.setText(gameInfoBean.getGenre_name());

        if (game_type == GAME_RANKING_TYPE_H5) {
            tv_game_play_rank.setText("开始玩");
        } else {
            tv_game_play_rank.setText("下载");
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(24 * density);
        // A rank outside 0–2 would leave the drawable without a fill color. Callers here pass only
        // 0, 1 or 2.
        if (game_rank == 0) {
            drawable.setColor(Color.parseColor("#ff8f19"));
        } else if (game_rank == 1) {
            drawable.setColor(Color.parseColor("#9487fb"));
        } else if (game_rank == 2) {
            drawable.setColor(Color.parseColor("#11a8ff"));
        }

        tv_game_play_rank.setBackground(drawable);

        // The lambda captures this gameInfoBean. A later refresh sets a new listener on the same
        // slot, so taps always follow the latest data.
        ll_game_rank.setOnClickListener(v -> {
            goGameDetail(gameInfoBean.getGameid(), gameInfoBean.getGame_type());
        });

    }


    /**
     * A type of 1 ends a pull-to-refresh and any other value ends a load-more. Every call in this
     * class passes 1. Unknown codes and a null map do nothing.
     */
    private void xRecyclerViewLoadComplete(int game_type, int type) {
        if (viewMap != null) {
            XRecyclerView recyclerView = (XRecyclerView) viewMap.get(game_type);
            if (recyclerView != null) {
                if (type == 1) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        }
    }

    /**
     * If the list's adapter is not a HomeGameAdapter, the cast failure is printed and null is
     * returned, so setGameRankingData skips filling that list.
     */
    private HomeGameAdapter getTabAdapter(int game_type) {
        XRecyclerView tabRecyclerView = getTabRecyclerView(game_type);
        if (tabRecyclerView != null) {
            try {
                return (HomeGameAdapter) tabRecyclerView.getAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null before createListView has run, or for a type code with no page.
     */
    private XRecyclerView getTabRecyclerView(int game_type) {
        XRecyclerView xRecyclerView = null;
        if (viewMap != null) {
            View view = viewMap.get(game_type);
            if (view instanceof XRecyclerView) {
                xRecyclerView = (XRecyclerView) view;
            }
        }
        return xRecyclerView;
    }

    /**
     * 排行榜列表适配器
     */
    class GameRankingAdapter extends HomeGameAdapter {

        public GameRankingAdapter(Activity activity, BaseFragment fragment, List<HomeGameItem> list) {
            super(activity, fragment, list);
        }

        /**
         * Every item setGameRankingData creates has view type 1 and gets the ranking row layout.
         * Other view types use the parent's holders.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder mViewHolder;
            if (viewType == 1) {
                View mView = InflaterUtils.getInflater(activity).inflate(R.layout.item_new_game_ranking, null, false);
                mViewHolder = new RankingViewHolder(mView);
                ((RankingViewHolder) mViewHolder).init(activity, fragment);
            } else {
                mViewHolder = super.onCreateViewHolder(parent, viewType);
            }
            return mViewHolder;
        }

        class RankingViewHolder extends CommonGameViewHolder {

            private TextView tvRanking;
            private View rankingLine;
            private FrameLayout rankingFrame;

            public RankingViewHolder(View itemView) {
                super(itemView);

                tvRanking = (TextView) itemView.findViewById(R.id.tv_ranking);
                rankingLine = itemView.findViewById(R.id.view_ranking_line);
                rankingFrame = (FrameLayout) itemView.findViewById(R.id.fl_game_ranking);

            }

            @Override
            public void bind(GameInfoBean itemData) {
                tvRanking.setVisibility(View.VISIBLE);
                // Rows start after the three games in the header, so the offset is 3 plus
                // one-based numbering. The first row (itemPosition 0) shows 4, and with 30 results
                // the last row shows 30.
                tvRanking.setText(String.valueOf(itemPosition + 4));


                float radius = density * 35;
                GradientDrawable drawable = new GradientDrawable();
                // Corner pairs run top-left, top-right, bottom-right, bottom-left, so only the
                // left side is rounded, with a radius of 35 scaled by density, and the right edge
                // stays square.
                drawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                drawable.setColor(Color.parseColor("#F1F1F1"));

                rankingFrame.setBackground(drawable);

                // The two optional views are hidden and contentWidth is set on every bind, before
                // super.bind fills in the shared game fields.
                firstOptionalView.setVisibility(View.GONE);
                secondOptionalView.setVisibility(View.GONE);

                contentWidth = 188;

                super.bind(itemData);
            }
        }

    }

    class RankingPagerAdapter extends ViewListPagerAdapter {

        public RankingPagerAdapter(List<View> mList) {
            super(mList);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // Returns the String tag set in initViewPager. A non-String tag or a bad position
                // is printed and falls back to the parent's title.
                return (String) views.get(position).getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.getPageTitle(position);
        }
    }

}
