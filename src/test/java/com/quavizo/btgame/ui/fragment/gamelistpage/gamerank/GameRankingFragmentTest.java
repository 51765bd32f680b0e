/*
 * Tests GameRankingFragment hosted in a FragmentHolderActivity. Its ViewPager holds one
 * XRecyclerView per game type. Each list is tagged with its type under tag_first and with its
 * podium view under tag_second. list, rows and text find a page by that tag, not by position. The
 * tests cover opening on the requested type, loading each tab only once, refreshing, search,
 * podium clicks, and row numbering after the podium's three games.
 */
package com.quavizo.btgame.ui.fragment.gamelistpage.gamerank;

import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.adapter.HomeGameAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRankingFragmentTest {

    private FragmentHolderActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private TabLayout tabs() {
        return screen.findViewById(R.id.tab_layout);
    }

    /** The ranking list of a game type (its tag_first). */
    private XRecyclerView list(int gameType) {
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Integer.valueOf boxes the type so equals matches the Integer stored as tag_first;
            // searching by tag works whatever order the pager keeps its children in.
            if (Integer.valueOf(gameType).equals(pager.getChildAt(i).getTag(R.id.tag_first))) {
                return (XRecyclerView) pager.getChildAt(i);
            }
        }
        // Only pages the pager has created are its children, so asking for a type whose page does
        // not exist yet fails here with the type as the message.
        throw new AssertionError(gameType);
    }

    private HomeGameAdapter rows(int gameType) {
        return (HomeGameAdapter) list(gameType).getAdapter();
    }

    private String text(int gameType, int id) {
        return ((TextView) ((View) list(gameType).getTag(R.id.tag_second)).findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheAskedTypeLoadsEachTabOnceRefreshesSearchesAndOpensPodiumGames() {
        // Tab position is type minus one: newInstance(3) asks for the H5 ranking, the third tab,
        // so position 2 is selected.
        screen = TestSupport.host(GameRankingFragment.newInstance(3));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++) {
            titles.add(tabs().getTabAt(i).getText().toString());
        }
        assertEquals(List.of("BT榜", "手游榜", "H5榜", "单机榜"), titles);
        assertEquals(2, tabs().getSelectedTabPosition());
        // Only the requested tab loads: type 3 fills to 22 rows, while type 1 stays empty.
        waitUntil(() -> rows(3).getItemCount() == 22);
        assertEquals(0, rows(1).getItemCount());

        tabs().getTabAt(1).select();
        waitUntil(() -> rows(2).getItemCount() == 22);
        // Clearing type 3 and then reselecting its tab shows it is not fetched again: after a full
        // second it is still empty.
        rows(3).clear();
        rows(3).notifyDataSetChanged();
        tabs().getTabAt(2).select();
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, rows(3).getItemCount());
        // A pull-to-refresh fetches the tab again and brings back its 22 rows.
        list(3).refresh();
        waitUntil(() -> rows(3).getItemCount() == 22);

        // Search opens GameNewListFragment for the current type, passing game_type as a string.
        screen.findViewById(R.id.iv_game_search).performClick();
        Fragment search = TestSupport.top(screen);
        assertEquals("GameNewListFragment", search.getClass().getSimpleName());
        assertEquals("3", search.getArguments().getString("game_type"));

        ((View) list(3).getTag(R.id.tag_second)).findViewById(R.id.ll_game_rank_1).performClick();
        // The first podium entry of type 3 opens the detail screen of game 301.
        Fragment detail = TestSupport.top(screen);
        assertEquals("GameDetailFragment", detail.getClass().getSimpleName());
        assertEquals("301", detail.getArguments().getString("gameid"));
    }

    @Test
    public void podiumHoldsTheTopThreeAndRowsAreNumberedFromFour() {
        screen = TestSupport.host(GameRankingFragment.newInstance(1));
        waitUntil(() -> rows(1).getItemCount() == 22);
        // BT podium entries show 下载 as their action, while the H5 podium below shows 开始玩.
        assertEquals(List.of("幻想传奇", "暗夜战纪", "霸业战纪", "下载", "下载", "下载"), List.of(
                text(1, R.id.tv_game_name_rank_1), text(1, R.id.tv_game_name_rank_2), text(1, R.id.tv_game_name_rank_3),
                text(1, R.id.tv_game_play_rank_1), text(1, R.id.tv_game_play_rank_2), text(1, R.id.tv_game_play_rank_3)));
        // Scrolling lays out the rows so their view holders can be found.
        list(1).scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Positions here include the list's two leading rows, so positions 2 and 3 are the first
        // two rows, ranked 4 and 5 after the podium's three.
        assertEquals("4", ((TextView) list(1).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_ranking)).getText().toString());
        assertEquals("5", ((TextView) list(1).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_ranking)).getText().toString());

        // Selecting tab position 2 loads type 3, the H5 ranking, for the first time.
        tabs().getTabAt(2).select();
        waitUntil(() -> rows(3).getItemCount() == 22);
        assertEquals(List.of("御剑小镇", "开始玩", "开始玩"), List.of(text(3, R.id.tv_game_name_rank_1),
                text(3, R.id.tv_game_play_rank_1), text(3, R.id.tv_game_play_rank_3)));
    }
}
