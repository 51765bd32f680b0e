/*
 * Checks GameListWithAnswerFragment, hosted for the id "10001", with its XRecyclerView list of
 * played games. setUp waits until the first page of 24 games has loaded. Adapter positions are
 * offset by one: the refresh header sits at 0, games start at 1, and the load-more footer follows
 * the last game. The tests check the three-column layout, opening a game, and paging, where load
 * more appends and refresh returns to a single page.
 */
package com.quavizo.btgame.ui.fragment.question;

import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.GameDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameListWithAnswerFragmentTest {

    private FragmentHolderActivity activity;
    private XRecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        activity = TestSupport.host(GameListWithAnswerFragment.newInstance("10001"));
        list = top().getView().findViewById(R.id.xrecyclerView);
        waitUntil(() -> games() == 24);
    }

    private Fragment top() {
        return TestSupport.top(activity);
    }

    private int games() {
        // The tests compare this count with page sizes of 24 and 34. It does not include the
        // header and footer positions.
        return list.getAdapter().getItemCount();
    }

    /** A laid-out item of the list; position 0 is the refresh header, games start at 1. */
    private View item(int position) {
        list.scrollToPosition(position);
        top();
        // This gives null rather than throwing when the position has no laid-out holder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Scrolls to the load-more footer, as a user does to load more. */
    private void scrollToEnd() {
        // With 24 games at positions 1 to 24, the footer is at 25. Scrolling there makes the list
        // load the next page.
        list.scrollToPosition(games() + 1);
        top();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAPageOfPlayedGamesThreeInARowAndOpensAGame() {
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View second = item(2);
        assertEquals("沧海传奇", text(second, R.id.tv_game_name));
        assertEquals("1个回答", text(second, R.id.tv_answer_count));
        // With three spans, items 1, 2 and 3 share a top, and item 4 starts the second row.
        assertEquals(item(1).getTop(), second.getTop());
        assertNotEquals(item(1).getTop(), item(4).getTop());
        second.performClick();
        Fragment detail = top();
        assertTrue(detail instanceof GameDetailFragment);
        // The game's id reaches GameDetailFragment as the "gameid" argument, here 104 for the
        // second game.
        assertEquals("104", detail.getArguments().getString("gameid"));
    }

    @Test
    public void loadMoreAppendsUntilNoMoreAndRefreshStartsOverAtOnePage() {
        scrollToEnd();
        // One load more adds 10 games, 24 to 34, so item 25 is the first game of the new page.
        waitUntil(() -> games() == 34);
        assertEquals("江湖大作战", text(item(25), R.id.tv_game_name));

        scrollToEnd();
        // After 34 games the footer is at position 35. It is a TextView that shows the paging
        // state.
        TextView footer = (TextView) list.findViewHolderForAdapterPosition(35).itemView;
        // A second load more brings no games. The footer then shows 没有更多了 and the count stays at
        // 34.
        waitUntil(() -> footer.getVisibility() == View.VISIBLE && "没有更多了".contentEquals(footer.getText()));
        assertEquals(34, games());
        assertEquals("星辰英雄", text(item(34), R.id.tv_game_name));

        // Refresh reloads only the first page, so the count drops back to 24 and the footer is
        // hidden again.
        list.refresh();
        waitUntil(() -> games() == 24);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals("苍穹传奇", text(item(1), R.id.tv_game_name));
    }
}
