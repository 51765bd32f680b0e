/*
 * Checks VipUpgradeServiceFragment: what it shows, the order of its checks on submit, the result
 * it hands back, and the two rows that open other screens. The signed-in user selects the server's
 * answers. testuser01 has a real name and finished tasks, while player02 has neither. Starter
 * hosts the VIP screen through startForResult and records the codes it receives, which shows
 * whether a result was delivered. open() waits for the task status answer, because that answer
 * arrives asynchronously and changes the task row.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import static com.quavizo.btgame.TestSupport.signIn;
import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.task.TaskInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipUpgradeServiceFragmentTest {

    /** A screen that opens the VIP screen for result and keeps what it hands back. */
    public static class Starter extends BaseFragment {
        /**
         * Both codes stay 0 until onFragmentResult runs, so a resultCode of 0 shows that nothing
         * was handed back.
         */
        int requestCode;
        int resultCode;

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
        }

        @Override
        public int getContentLayout() {
            // Any layout will do for this screen; it only needs content so that it can be hosted.
            return R.layout.fragment_simple_list;
        }

        /**
         * Stores the codes that the VIP screen hands back when it closes, so the test can read
         * them afterwards.
         */
        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }
    }

    private FragmentHolderActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private View open() {
        // Replaces the activity field, so top() then reads from this newly hosted screen.
        activity = TestSupport.host(new VipUpgradeServiceFragment());
        View vip = top().getView();
        // the task status answer gives the row its listener (unfinished) or "已完成"
        waitUntil(() -> vip.findViewById(R.id.ll_task_new).hasOnClickListeners() || "已完成".equals(text(vip, R.id.tv_task_new_status)));
        return vip;
    }

    private Fragment top() {
        return TestSupport.top(activity);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void submit(View vip) {
        vip.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void showsTheUserHisRealNameFromTheUserAndHisTasksFromTheServer() {
        signIn("testuser01");
        View vip = open();
        assertEquals("testuser01", text(vip, R.id.tv_username));
        assertEquals("已设置", text(vip, R.id.tv_real_name_setting));
        assertEquals("已完成", text(vip, R.id.tv_task_new_status));
        // Finished rows get no click listener, so tapping them does nothing.
        assertFalse(vip.findViewById(R.id.ll_task_real_name).hasOnClickListeners());
        assertFalse(vip.findViewById(R.id.ll_task_new).hasOnClickListeners());
    }

    @Test
    public void submitChecksTheRowsThenQqThenWechatThenShowsTheServersAnswer() {
        signIn("player02");
        View unmet = open();
        ((EditText) unmet.findViewById(R.id.edit_qq_number)).setText("12345");
        ((EditText) unmet.findViewById(R.id.edit_wechat_id)).setText("wx123");
        // For player02 the unfinished rows are checked first, so the row message appears even
        // though QQ and WeChat are filled in.
        submit(unmet);
        assertEquals("以上信息未完成，请完成后提交哦！", ShadowToast.getTextOfLatestToast());

        signIn("testuser01");
        activity = TestSupport.host(new Starter());
        Starter starter = (Starter) top();
        // Request code 5 is the value Starter must later receive back, along with RESULT_OK.
        starter.startForResult(new VipUpgradeServiceFragment(), 5);
        View vip = top().getView();
        waitUntil(() -> "已完成".equals(text(vip, R.id.tv_task_new_status)));
        submit(vip);
        assertEquals("请输入QQ号码", ShadowToast.getTextOfLatestToast());
        ((EditText) vip.findViewById(R.id.edit_qq_number)).setText(" 12345 ");
        submit(vip);
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        ((EditText) vip.findViewById(R.id.edit_wechat_id)).setText("wx123");

        // Swaps in user info with another token without signing in again. The server then answers
        // that the login has expired.
        UserDataManager.getInstance().setUserInfo(new Gson().fromJson("{username:'testuser01',token:'tk-old'}", UserInfoBean.class));
        submit(vip);
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // On the expired-login answer, the VIP screen stays on top and sends no result, which is
        // why resultCode is still 0.
        assertSame(vip, top().getView());
        assertEquals(0, starter.resultCode);

        // Signing in again restores a valid token, so the same screen's next submit succeeds.
        signIn("testuser01");
        submit(vip);
        waitUntil(() -> "成功升级VIP服务！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit closes the VIP screen. Starter is shown again and receives request
        // code 5 with RESULT_OK.
        assertSame(starter, top());
        assertFalse(starter.isHidden());
        assertEquals(5, starter.requestCode);
        assertEquals(Activity.RESULT_OK, starter.resultCode);
    }

    @Test
    public void theRowsOpenTheirScreensForResultAndTakeWhatTheyHandBack() {
        signIn("player02");
        View vip = open();
        assertEquals("去设置", text(vip, R.id.tv_real_name_setting));
        vip.findViewById(R.id.ll_task_real_name).performClick();
        Fragment certification = top();
        assertTrue(certification instanceof CertificationFragment);
        ((EditText) certification.getView().findViewById(R.id.et_sfzname)).setText("李四");
        ((EditText) certification.getView().findViewById(R.id.et_sfzid)).setText("11010119900307002X");
        // Submitting the certification returns to the VIP screen, which then marks the real-name
        // row set and removes its listener.
        certification.getView().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> top() instanceof VipUpgradeServiceFragment);
        assertEquals("已设置", text(vip, R.id.tv_real_name_setting));
        assertFalse(vip.findViewById(R.id.ll_task_real_name).hasOnClickListeners());

        assertEquals("去完成", text(vip, R.id.tv_task_new_status));
        vip.findViewById(R.id.ll_task_new).performClick();
        Fragment tasks = top();
        assertTrue(tasks instanceof TaskInfoFragment);
        // The task row opens TaskInfoFragment with the argument type set to 1.
        assertEquals(1, tasks.getArguments().getInt("type"));
        // the tasks get done meanwhile (here: a user whose newcomer tasks are all finished)
        signIn("testuser01");
        activity.onBackPressed();
        assertTrue(top() instanceof VipUpgradeServiceFragment);
        // The status only changes if the VIP screen asks for it again after the return, and that
        // answer is asynchronous, hence the wait.
        waitUntil(() -> "已完成".equals(text(vip, R.id.tv_task_new_status)));
    }
}
