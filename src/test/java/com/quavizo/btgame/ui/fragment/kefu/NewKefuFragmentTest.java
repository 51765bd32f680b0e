/*
 * Checks the help screen that NewKefuFragment shows, after hosting it in a FragmentHolderActivity
 * through TestSupport. Each test starts from a fresh activity and keeps the fragment's root view
 * in help, so later clicks reach back into the first screen even after other fragments were opened
 * over it. The row and list helpers find views inside the section RecyclerView or inside whatever
 * fragment top() reports. The tests cover the four sections, moving into a section at one question
 * or at none, feedback that needs sign-in, and the customer service lines.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewKefuFragmentTest {

    private FragmentHolderActivity activity;
    private View help;

    @Before
    public void setUp() throws Exception {
        // TestSupport.setUp runs before host, so each test begins from the state it sets up, with
        // no user signed in.
        TestSupport.setUp();
        activity = TestSupport.host(new NewKefuFragment());
        // This is taken once, while NewKefuFragment is the top fragment; tests that open other
        // screens still click through this same view.
        help = top().getView();
    }

    private Fragment top() {
        return TestSupport.top(activity);
    }

    /**
     * Scrolls first so the holder at this position is bound; findViewHolderForAdapterPosition
     * returns null for a position with no laid-out holder, and then the itemView access throws.
     */
    private View row(int position) {
        RecyclerView rows = help.findViewById(R.id.recyclerView);
        rows.scrollToPosition(position);
        // The returned fragment is unused; only the call is needed between the scroll and the
        // holder lookup.
        top();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup serves both KefuItemFragment and KefuCenterFragment, whose layouts each have
     * a listView.
     */
    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView);
    }

    @Test
    public void showsTheSectionsOfKefuJsonWithTheirIconsAndQuestions() {
        // Both arrays are indexed by adapter position, so row i must show titles[i] and icons[i].
        String[] titles = {"充值问题", "账号问题", "游戏问题", "返利问题"};
        int[] icons = {R.mipmap.ic_kefu_recharge, R.mipmap.ic_kefu_account, R.mipmap.ic_kefu_game, R.mipmap.ic_kefu_rebate};
        assertEquals(4, ((RecyclerView) help.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View row = row(i);
            assertEquals(titles[i], text(row, R.id.tv_kefu_title_1));
            // Robolectric's shadow records the resource a drawable was loaded from, which lets the
            // icon be compared by mipmap id.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.ic_kefu_icon)).getDrawable()).getCreatedFromResId());
        }
        // Row 1 is the 账号问题 section, and its grid holds four questions; child 1 is the second of
        // them.
        GridView grid = row(1).findViewById(R.id.grid);
        assertEquals(4, grid.getCount());
        assertEquals("如何绑定手机？", ((TextView) grid.getChildAt(1)).getText().toString());
    }

    @Test
    public void aGridTitleOpensItsSectionAtThatQuestionAndTheRowAtNone() {
        View row = row(1);
        GridView grid = row.findViewById(R.id.grid);
        // Clicking grid position 2 must open that section with the question at position 2 checked
        // in its list.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        Fragment item = top();
        assertTrue(item instanceof KefuItemFragment);
        assertEquals("账号问题", text(item.getView(), R.id.tv_title_name));
        assertEquals(4, list(item).getCount());
        assertEquals(2, list(item).getCheckedItemPosition());
        // Each list entry holds the question, then a newline, then the start of its answer.
        assertTrue(list(item).getItemAtPosition(2).toString().startsWith("为什么要实名认证？\n根据国家防沉迷规定"));

        activity.onBackPressed();
        assertTrue(top() instanceof NewKefuFragment);
        // Clicking the whole row opens the same section with nothing checked, which ListView
        // reports as INVALID_POSITION.
        row.findViewById(R.id.ll_kefu_item).performClick();
        item = top();
        assertEquals("账号问题", text(item.getView(), R.id.tv_title_name));
        assertEquals(4, list(item).getCount());
        assertEquals(ListView.INVALID_POSITION, list(item).getCheckedItemPosition());
    }

    @Test
    public void feedbackOpensOnlyWhenSignedInAndItsSubmitIsSent() {
        // Without a signed-in user, the click only raises a toast, and the help screen stays on
        // top.
        help.findViewById(R.id.tv_kefu_feedback).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof NewKefuFragment);

        TestSupport.signIn("player02");
        help.findViewById(R.id.tv_kefu_feedback).performClick();
        Fragment feedback = top();
        assertTrue(feedback instanceof NewFeedbackFragment);
        ((EditText) feedback.getView().findViewById(R.id.et_feedback)).setText("希望多些单机游戏");
        feedback.getView().findViewById(R.id.btn_submit).performClick();
        // Submitting runs asynchronously, so the test polls until the feedback screen has closed
        // before it reads the success toast.
        waitUntil(() -> top() instanceof NewKefuFragment);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceListsTheServiceLinesWithoutSignIn() {
        help.findViewById(R.id.tv_kefu_customer_service).performClick();
        Fragment center = top();
        assertTrue(center instanceof KefuCenterFragment);
        // The adapter is only set once the service lines arrive, so counting before that would
        // read a null adapter.
        waitUntil(() -> list(center).getAdapter() != null);
        assertEquals(4, list(center).getCount());
        assertEquals("客服QQ：800012345", list(center).getItemAtPosition(0));
        assertEquals("服务时间：每天 9:00-22:00", list(center).getItemAtPosition(3));
    }
}
