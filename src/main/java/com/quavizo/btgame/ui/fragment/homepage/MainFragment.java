/*
 * Builds the home screen as a tab strip over a ViewPager with one child fragment per game type.
 * Page order and titles come from the menu data held by GameDataManager. When that data is null or
 * empty, the five default titles are used with types 0 to 4 in order. addPage maps a type to its
 * fragment and skips unknown types, so mPages and mTitles stay the same length and the adapter can
 * index both by position. getGameGenreData separately fetches genres, caches them in gameGenreList
 * and hands the cached list to the callback.
 */
package com.quavizo.btgame.ui.fragment.homepage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.GameDataManager;
import com.quavizo.btgame.model.bean.GameGenreBean;
import com.quavizo.btgame.model.bean.HideInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewBTHomeFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewBoutiqueFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewDiscountHomeFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewH5HomeFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewSingleHomeFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：按菜单数据排列各游戏类型的页面
 */
public class MainFragment extends BaseFragment {

    /**
     * The index of each default title is used as its game type, so their order must match the
     * cases in addPage.
     */
    private static final String[] DEFAULT_TITLES = {"精选", "BT游戏", "折扣", "H5", "单机"};

    /**
     * These are parallel lists: entry i of mPages is shown under entry i of mTitles.
     */
    private final List<Fragment> mPages = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /**
     * Holds the result of the last successful genre fetch and stays null until one succeeds.
     */
    private List<GameGenreBean> gameGenreList;

    public interface GameGenreCallback {
        void onGameGenre(List<GameGenreBean> list);
    }

    @Override
    protected String getBaseFragmentTag() {
        return "首页";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        List<HideInfoBean.MenuDataBean> menuData = GameDataManager.getInstance().getMenuData();
        if (menuData == null || menuData.isEmpty()) {
            for (int game_type = 0; game_type < DEFAULT_TITLES.length; game_type++) {
                addPage(game_type, DEFAULT_TITLES[game_type]);
            }
        } else {
            for (HideInfoBean.MenuDataBean menu : menuData) {
                addPage(menu.getGame_type(), menu.getName());
            }
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        // Using the page count as the limit keeps every tab's fragment attached once it is
        // created, so swiping back does not rebuild it.
        viewPager.setOffscreenPageLimit(mPages.size());
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    private void addPage(int game_type, String title) {
        Fragment page;
        switch (game_type) {
            case 0:
                page = new GameNewBoutiqueFragment();
                break;
            case 1:
                page = new GameNewBTHomeFragment();
                break;
            case 2:
                page = new GameNewDiscountHomeFragment();
                break;
            case 3:
                page = new GameNewH5HomeFragment();
                break;
            case 4:
                page = new GameNewSingleHomeFragment();
                break;
            // An unknown type adds neither a page nor a title, so a menu entry with type 7 simply
            // does not appear.
            default:
                return;
        }
        mPages.add(page);
        mTitles.add(title);
    }

    public List<GameGenreBean> getGameGenreList() {
        return gameGenreList;
    }

    /**
     * 从服务器取游戏分类；失败时回调 null
     */
    public void getGameGenreData(GameGenreCallback gameGenreCallback) {
        ApiClient.getInstance().getGameGenre(this, new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<GameGenreBean>>>() {
                }.getType();
                BaseBean<List<GameGenreBean>> baseBean = new Gson().fromJson(data, type);
                // On a failed state the cache is left as it was, so the callback gets the previous
                // list, or null if no fetch has succeeded yet.
                if (baseBean.isStateOK()) {
                    gameGenreList = baseBean.getData();
                }
                gameGenreCallback.onGameGenre(gameGenreList);
            }
        });
    }
}
