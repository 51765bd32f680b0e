/*
 * Robolectric tests of MainActivity's home tabs against the local API server that
 * TestSupport.setUp starts. With no menu set, the activity shows five tabs, from 精选 first to 单机
 * last. Once GameDataManager holds a menu, the tabs follow that menu's entries and order. The rows
 * helper counts each home page's list rows in tab order. The counts show that a page loads only
 * when its tab is shown, and that signing in fills the 折扣 and H5 pages.
 */
package com.quavizo.btgame;

import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavizo.btgame.model.GameDataManager;
import com.quavizo.btgame.model.bean.HideInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The home pages read a cached home page config that the splash normally writes; an empty
        // data object is enough for their headers to build.
        TestSupport.cacheHomePageConfig("{state:'ok',data:{}}");
    }

    private static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.tab_layout);
    }

    /** Rows in each home page's list, in tab order. */
    private static List<Integer> rows(MainActivity main) {
        // Idling first lets pending fragment and adapter work finish before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> rows = new ArrayList<>();
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // getView is called on every child page, so each page in the child manager must already
        // have its view.
        for (Fragment page : mainFragment.getChildFragmentManager().getFragments()) {
            rows.add(((RecyclerView) page.getView().findViewById(R.id.xrecyclerView)).getAdapter().getItemCount());
        }
        return rows;
    }

    @Test
    public void tabsFollowTheMenuPagesLoadWhenShownAndAUserChangeReloadsDiscountAndH5() {
        ActivityController<MainActivity> fallback = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout all = tabs(fallback.get());
        assertEquals(5, all.getTabCount());
        assertEquals("精选", all.getTabAt(0).getText());
        assertEquals("单机", all.getTabAt(4).getText());
        fallback.destroy();

        // The menu is given as BT游戏, 单机, 折扣, H5, so 单机 becomes the second tab (index 1).
        GameDataManager.getInstance().setMenuData(new Gson().fromJson(
                "{menu_data:[{game_type:1,name:'BT游戏'},{game_type:4,name:'单机'},{game_type:2,name:'折扣'},{game_type:3,name:'H5'}]}",
                HideInfoBean.class).getMenu_data());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = tabs(main);
        assertEquals(4, tabs.getTabCount());
        assertEquals("单机", tabs.getTabAt(1).getText());

        // At start only the first page loads, filling to ten rows, while the other pages stay at
        // zero.
        waitUntil(() -> rows(main).get(0) == 10);
        assertEquals(List.of(10, 0, 0, 0), rows(main));

        tabs.getTabAt(1).select();
        waitUntil(() -> rows(main).get(1) == 10);
        assertEquals(List.of(10, 10, 0, 0), rows(main));

        // Signing in as player02 makes the third and fourth tabs, 折扣 and H5 in this menu, load
        // without being selected.
        TestSupport.signIn("player02");
        waitUntil(() -> rows(main).get(2) == 10 && rows(main).get(3) == 10);
    }
}
