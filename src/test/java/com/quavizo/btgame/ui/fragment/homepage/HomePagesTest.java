/*
 * Tests the five home pages that MainActivity shows as tabs. Each page is an
 * AbstractGameHomeFragment with a header view over an XRecyclerView fed by mAdapter. open sets a
 * five-entry menu and builds MainActivity, and show selects a page's tab and waits for its first
 * rows. next reads the screen the activity last started as a short text, such as a fragment name
 * with its key argument or a browser path. The tests cover header strips, row types, paging to the
 * footer, retried loads, banner looping and every header action.
 */
package com.quavizo.btgame.ui.fragment.homepage;

import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.why168.LoopViewPagerLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.model.GameDataManager;
import com.quavizo.btgame.model.bean.HideInfoBean;
import com.quavizo.btgame.net.UrlConfig;
import com.quavizo.btgame.ui.activity.BrowserActivity;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewBTHomeFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewBoutiqueFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewDiscountHomeFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewH5HomeFragment;
import com.quavizo.btgame.ui.fragment.mainpage.GameNewSingleHomeFragment;
import com.quavizo.btgame.utils.common.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // A cached config with an empty data object lets the headers build without an
        // interstitial; headerActionsOpenTheirScreens caches one with an interstitial.
        TestSupport.cacheHomePageConfig("{state:'ok',data:{}}");
    }

    /** Starts the app's main screen with the splash's menu data and opens the page of that type. */
    private <T extends AbstractGameHomeFragment> T open(Class<T> type) {
        // Five menu entries, types 0 to 4, give one tab per home page class, in menu order.
        GameDataManager.getInstance().setMenuData(new Gson().fromJson("{menu_data:[{game_type:0,name:'精选'},{game_type:1,name:'BT游戏'},"
                + "{game_type:2,name:'折扣'},{game_type:3,name:'H5'},{game_type:4,name:'单机'}]}", HideInfoBean.class).getMenu_data());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return show(type);
    }

    /** Taps the tab of the page of that type and waits for its first rows. */
    private <T extends AbstractGameHomeFragment> T show(Class<T> type) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        List<Fragment> pages = mainFragment.getChildFragmentManager().getFragments();
        // Pages are matched by class, and index i is used as the tab index, so the child fragment
        // list must be in tab order.
        for (int i = 0; i < pages.size(); i++) {
            if (type.isInstance(pages.get(i))) {
                ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(i).select();
                T home = type.cast(pages.get(i));
                // Selecting the tab starts the page's first load; waiting for a row and then
                // idling lets the header and rows lay out.
                waitUntil(() -> home.mAdapter.getItemCount() > 0);
                idle();
                return home;
            }
        }
        throw new AssertionError(type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the main activity started: fragment (or browser) and its key argument. */
    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (BrowserActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return "browser " + intent.getStringExtra("url").replaceFirst("http://127.0.0.1:\\d+", "");
        }
        String name = intent.getStringExtra("fragment");
        Bundle args = intent.getBundleExtra("arguments");
        // The simple class name is followed by gameid if the arguments hold it, else game_type;
        // gameid 201 gives GameDetailFragment 201, and no arguments give the name alone.
        return name.substring(name.lastIndexOf('.') + 1) + (args == null ? "" : " " + args.get(args.containsKey("gameid") ? "gameid" : "game_type"));
    }

    private static <V extends View> V find(AbstractGameHomeFragment home, int id) {
        // Header views are looked up in mHeaderView rather than the page's root view, so this
        // needs a page that has a header.
        return home.mHeaderView.findViewById(id);
    }

    /** The game names of a strip or list of inflated items. */
    private static List<String> names(ViewGroup items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            names.add(((TextView) items.getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString());
        }
        return names;
    }

    private static List<Integer> types(AbstractGameHomeFragment home) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < home.mAdapter.getItemCount(); i++) {
            types.add(home.mAdapter.getItemViewType(i));
        }
        return types;
    }

    /** Scrolls to the end of the list, which loads the next page. */
    private static void loadMore(AbstractGameHomeFragment home, int rows) {
        XRecyclerView list = home.mXrecyclerView;
        // The XRecyclerView's positions include its own extra rows, so items plus one, or plus two
        // with a header view, is its last position, where loading more starts.
        list.scrollToPosition(list.getAdapter().getItemCount() + (home.mHeaderView == null ? 1 : 2));
        idle();
        list.checkLoadMore();
        // rows is the total expected after the next page arrives, for example 10 growing to 20.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        idle();
    }

    /** Taps the list row at that adapter position. */
    private static void tapRow(AbstractGameHomeFragment home, int position) {
        XRecyclerView list = home.mXrecyclerView;
        // The +2 skips the list's leading rows, so adapter position 3 is list position 5.
        list.scrollToPosition(position + 2);
        idle();
        list.findViewHolderForAdapterPosition(position + 2).itemView.performClick();
    }

    @Test
    public void btHomeShowsBannerBoutiqueStripTopListAndRowsAndLoadsMore() throws Exception {
        GameNewBTHomeFragment home = open(GameNewBTHomeFragment.class);

        // The banner's pager has one page per slider, three in the server's data.
        assertEquals(3, ((LoopViewPagerLayout) find(home, R.id.mLoopViewPagerLayout)).getLoopViewPager().getAdapter().getCount());
        assertEquals(View.GONE, find(home, R.id.ll_news_banner).getVisibility());
        assertEquals(View.VISIBLE, find(home, R.id.layout_bt_boutique_list).getVisibility());
        List<String> boutique = names(find(home, R.id.ll_boutique_games_list));
        boutique.sort(null);
        // The strip's order is not fixed from run to run, so both lists are sorted before
        // comparing.
        assertEquals(List.of("沧海传奇", "灵域传奇", "苍穹传奇", "九州传奇").stream().sorted().toList(), boutique);
        assertEquals(5, ((ViewGroup) find(home, R.id.ll_top_game_list)).getChildCount());
        assertEquals(10, home.mAdapter.getItemCount());
        loadMore(home, 20);

        // With an empty boutique array the whole boutique section is hidden on a page rebuilt
        // against the restarted server.
        TestSupport.serve(data -> data.add("boutique", new JsonArray()));
        home = open(GameNewBTHomeFragment.class);
        assertEquals(View.GONE, find(home, R.id.game_boutique_list).getVisibility());
    }

    @Test
    public void discountHomeHasTheFreeRechargeStripEndingInTheWelfareCentre() {
        GameNewDiscountHomeFragment home = open(GameNewDiscountHomeFragment.class);

        ViewGroup strip = find(home, R.id.ll_free_recharge_list);
        // The strip ends with a 福利中心 item after five games; that item and the collection link open
        // IntegralMallFragment, while a game item opens its detail.
        assertEquals(List.of("霸业无双", "灵域争霸", "九州争霸", "西游争霸", "问道争霸", "福利中心"), names(strip));
        assertEquals(10, home.mAdapter.getItemCount());
        strip.getChildAt(5).findViewById(R.id.ll_item).performClick();
        assertEquals("IntegralMallFragment", next());
        strip.getChildAt(0).findViewById(R.id.ll_item).performClick();
        assertEquals("GameDetailFragment 201", next());
        find(home, R.id.tv_collection_play).performClick();
        assertEquals("IntegralMallFragment", next());
    }

    @Test
    public void h5HomeShowsTheSignedInUsersPlayedStripAndBoutiqueCardsThatPlayInTheBrowser() {
        GameNewH5HomeFragment home = open(GameNewH5HomeFragment.class);
        // The played strip stays hidden until someone signs in.
        assertEquals(View.GONE, find(home, R.id.ll_main_header_h5_play_new).getVisibility());

        // Signing in alone starts loading the played strip, so the test only waits for its
        // children to appear.
        TestSupport.signIn("player02");
        ViewGroup played = find(home, R.id.ll_h5_play_new_list);
        waitUntil(() -> played.getChildCount() > 0);
        assertEquals(List.of("御剑小镇", "九州大作战"), names(played));
        assertEquals(View.VISIBLE, find(home, R.id.ll_main_header_h5_play_new).getVisibility());
        ViewGroup cards = find(home, R.id.ll_boutique_list);
        assertEquals(4, cards.getChildCount());
        TextView play = cards.getChildAt(0).findViewById(R.id.tv_action_name);
        assertEquals("开始玩", play.getText().toString());
        String name = ((TextView) cards.getChildAt(0).findViewById(R.id.tv_game_name)).getText().toString();
        play.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(name, browser.getStringExtra("title"));
        // The browser gets the card's game name as its title and a URL of /web/play, then the
        // card's gameid, then .html on the loopback server.
        assertTrue(browser.getStringExtra("url").matches("http://127.0.0.1:\\d+/web/play" + browser.getStringExtra("gameid") + ".html"));
    }

    @Test
    public void singleHomeHasItsBoutiqueStripNoHeaderTabsAndOpensItsRanking() {
        GameNewSingleHomeFragment home = open(GameNewSingleHomeFragment.class);

        ViewGroup strip = find(home, R.id.ll_boutique_list);
        List<String> names = names(strip);
        names.sort(null);
        assertEquals(List.of("西游英雄", "破晓远征", "王者迷城", "幻想英雄").stream().sorted().toList(), names);
        assertEquals("下载", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_action_name)).getText().toString());
        // The single-player page hides the header tab bar, and its collection link opens the
        // ranking for type 4.
        assertEquals(View.GONE, find(home, R.id.fl_main_header_tab).getVisibility());
        assertEquals(10, home.mAdapter.getItemCount());
        find(home, R.id.tv_collection_play).performClick();
        assertEquals("GameRankingFragment 4", next());
    }

    @Test
    public void boutiqueHasNoHeaderAndPagesOfTenRowsUpToTheFooter() {
        GameNewBoutiqueFragment home = open(GameNewBoutiqueFragment.class);

        assertNull(home.mHeaderView);
        // Every row on the headerless page has view type 6. Two loads give 10 + 6 = 16 rows, then
        // one type 3 row, the footer, makes 17.
        assertEquals(List.of(6, 6, 6, 6, 6, 6, 6, 6, 6, 6), types(home));
        loadMore(home, 16);
        loadMore(home, 17);
        assertEquals(3, home.mAdapter.getItemViewType(16));
        assertEquals(List.of(6), types(home).subList(0, 16).stream().distinct().toList());
    }

    @Test
    public void headerActionsOpenTheirScreens() {
        // The interstitial entry shows the news banner and gives it a target; its port is
        // irrelevant because next compares only the path.
        TestSupport.cacheHomePageConfig("{state:'ok',data:{interstitial:{pic:'/img/i.png',title:'福利',url:'http://127.0.0.1:1/web/welfare.html'}}}");
        GameNewBTHomeFragment home = open(GameNewBTHomeFragment.class);

        home.getView().findViewById(R.id.iv_action_search).performClick();
        assertEquals("GameNewListFragment 1", next());
        find(home, R.id.fl_search_view).performClick();
        assertEquals("GameNewListFragment 1", next());
        find(home, R.id.fl_main_header_tab_1).performClick();
        // peek keeps the game list intent for opening the search screen at the end, before next
        // consumes it.
        Intent gameList = shadowOf(main).peekNextStartedActivity();
        assertEquals("GameNewListFragment 1", next());
        find(home, R.id.fl_main_header_tab_2).performClick();
        assertEquals("ServerFragment 1", next());
        find(home, R.id.fl_main_header_tab_3).performClick();
        assertEquals("GameRankingFragment 1", next());

        home.getView().findViewById(R.id.iv_action_top).performClick();
        // The top action needs a signed-in user; without one it toasts and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        TestSupport.signIn("player02");
        home.getView().findViewById(R.id.iv_action_top).performClick();
        assertEquals("TaskCenterFragment", next());

        assertEquals(View.VISIBLE, find(home, R.id.ll_news_banner).getVisibility());
        find(home, R.id.iv_news_banner).performClick();
        assertEquals("browser /web/welfare.html", next());

        ViewPager banner = ((LoopViewPagerLayout) find(home, R.id.mLoopViewPagerLayout)).getLoopViewPager();
        List<String> jumps = new ArrayList<>();
        // Banner children have no fixed order, so the jumps are sorted: two sliders open game
        // details and one opens a browser page.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            jumps.add(next());
        }
        jumps.sort(null);
        assertEquals(List.of("GameDetailFragment 101", "GameDetailFragment 301", "browser /web/rebate.html"), jumps);

        ViewGroup boutique = find(home, R.id.ll_boutique_games_list);
        boutique.getChildAt(0).findViewById(R.id.ll_game_info).performClick();
        // The strip's first item can be any of its four games, since the strip order varies.
        assertTrue(next().matches("GameDetailFragment 1(01|04|07|10)"));
        ((ViewGroup) find(home, R.id.ll_top_game_list)).getChildAt(0).performClick();
        assertEquals("GameDetailFragment 107", next());
        // Row 3 is game 104; tapRow adds the list's two leading rows before finding its view
        // holder.
        tapRow(home, 3);
        assertEquals("GameDetailFragment 104", next());

        // The saved intent opens the game list screen directly: it shows ten games, and searching
        // 传奇 narrows them to nine whose names end with it.
        FragmentHolderActivity search = Robolectric.buildActivity(FragmentHolderActivity.class, gameList).setup().get();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        waitUntil(() -> found.getAdapter().getItemCount() == 10);
        ((EditText) search.findViewById(R.id.et_search)).setText("传奇");
        search.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> found.getAdapter().getItemCount() == 9);
        idle();
        assertTrue(((TextView) found.getChildAt(0).findViewById(R.id.tv_game_name)).getText().toString().endsWith("传奇"));
    }

    @Test
    public void listRowsAreTypedByTpType() {
        // The same ten view types appear on all four pages that have a header, so the row type
        // comes from each row's data, not from the page.
        List<Integer> expected = List.of(1, 2, 1, 5, 1, 7, 1, 1, 2, 1);
        assertEquals(expected, types(open(GameNewBTHomeFragment.class)));
        assertEquals(expected, types(show(GameNewDiscountHomeFragment.class)));
        assertEquals(expected, types(show(GameNewH5HomeFragment.class)));
        assertEquals(expected, types(show(GameNewSingleHomeFragment.class)));
    }

    @Test
    public void pagingEndsWithGenresAndFooterAndPullToRefreshStartsOver() {
        GameNewBTHomeFragment home = open(GameNewBTHomeFragment.class);
        // Pages grow 10, 20, 25, then 27: the last load adds a type 8 row and the type 3 footer,
        // and page becomes -1.
        loadMore(home, 20);
        loadMore(home, 25);
        loadMore(home, 27);
        assertEquals(List.of(8, 3), types(home).subList(25, 27));
        assertEquals(-1, home.page);

        // With page at -1 another load-more adds nothing: after a full second there are still 27
        // rows.
        home.mXrecyclerView.checkLoadMore();
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(27, home.mAdapter.getItemCount());

        // Refresh sets page back to 1 and replaces the rows with the first ten, after which paging
        // works again.
        home.mXrecyclerView.refresh();
        waitUntil(() -> home.mAdapter.getItemCount() == 10);
        assertEquals(1, home.page);
        loadMore(home, 20);
    }

    @Test
    public void aLoadMoreThatFailsAsksForTheSamePageAgain() {
        open(GameNewBTHomeFragment.class);
        for (Class<? extends AbstractGameHomeFragment> type : List.of(GameNewBTHomeFragment.class, GameNewBoutiqueFragment.class)) {
            AbstractGameHomeFragment home = show(type);
            String api = UrlConfig.apiUrl;
            UrlConfig.apiUrl = "http://127.0.0.1:1" + UrlConfig.apiPath; // nothing answers there
            home.mXrecyclerView.scrollToPosition(home.mAdapter.getItemCount() + (home.mHeaderView == null ? 1 : 2));
            idle();
            home.mXrecyclerView.checkLoadMore();
            // page moves to 2 as the request starts and falls back to 1 when it fails, so the next
            // load-more asks for page 2 again.
            assertEquals(2, home.page);
            waitUntil(() -> home.page == 1);
            UrlConfig.apiUrl = api;
            // The retried load gives the usual second page: 20 rows with a header, or 16 on the
            // headerless boutique page.
            loadMore(home, home.mHeaderView == null ? 16 : 20);
        }
    }

    @Test
    public void theHeaderIsBuiltBeforeTheSplashHasCachedTheIconConfig() {
        // Deleting the cached config before opening shows that the header still builds, with the
        // news banner hidden.
        new File(TestSupport.app().getExternalFilesDir("menu"), "HomePageIconsConfigs_Key").delete();
        assertEquals(View.GONE, find(open(GameNewBTHomeFragment.class), R.id.ll_news_banner).getVisibility());
    }

    @Test
    public void switchTabsFillTheTopListAndTheRedDotFollowsMaxGameid() {
        GameNewBTHomeFragment home = open(GameNewBTHomeFragment.class);
        ViewGroup top = find(home, R.id.ll_top_game_list);
        View dot = find(home, R.id.view_red_dot);

        // The first switch tab starts checked and fills the top list with five games.
        assertTrue(((RadioButton) find(home, R.id.rb_tab_discount_1)).isChecked());
        assertEquals(List.of("灵域传奇", "征途霸主", "江湖霸主", "御剑霸主", "武林霸主"), names(top));
        // The red dot follows the stored max_gameid_1: visible on first load, hidden after a
        // refresh, and visible again after it is set to 120 and the list refreshed.
        assertEquals(View.VISIBLE, dot.getVisibility());

        home.mXrecyclerView.refresh();
        waitUntil(() -> dot.getVisibility() == View.GONE);

        find(home, R.id.rb_tab_discount_2).performClick();
        assertTrue(((RadioButton) find(home, R.id.rb_tab_discount_2)).isChecked());
        // The second switch tab puts another five games in the same top list.
        assertEquals(List.of("幻想传奇", "征途霸主", "天命战纪", "烈焰传奇", "王者霸主"), names(top));

        new SettingsStore(main, "BTGame_GeneralSettings").putInt("max_gameid_1", 120);
        home.mXrecyclerView.refresh();
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        // A refresh keeps the second tab's games in the top list until tab 1 is clicked again.
        assertEquals("幻想传奇", names(top).get(0));
        find(home, R.id.rb_tab_discount_1).performClick();
        assertEquals("灵域传奇", names(top).get(0));
    }

    @Test
    public void bannerLoopsOnlyWithMoreThanOnePage() throws Exception {
        // The server is restarted with only the first slider, leaving one banner page.
        TestSupport.serve(data -> {
            JsonArray one = new JsonArray();
            one.add(data.getAsJsonArray("sliders").get(0));
            data.add("sliders", one);
        });
        ViewPager single = ((LoopViewPagerLayout) find(open(GameNewBTHomeFragment.class), R.id.mLoopViewPagerLayout)).getLoopViewPager();
        assertEquals(1, single.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With one page, nothing is left scheduled on the main looper after ten seconds, so the
        // banner does not loop.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // setUp restarts the server on the unchanged data, with all three sliders.
        TestSupport.setUp();
        ViewPager pager = ((LoopViewPagerLayout) find(open(GameNewBTHomeFragment.class), R.id.mLoopViewPagerLayout)).getLoopViewPager();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Every four seconds the banner moves one page, going 1, 2, then back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            shown.add(pager.getCurrentItem());
        }
        assertEquals(List.of(1, 2, 0), shown);
    }
}
