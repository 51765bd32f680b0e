/*
 * Tests the RxJavaTestFragment demo screen, hosted the app's way in a FragmentHolderActivity. The
 * screen's output is read back from log lines under the RxJavaTestFragment tag. Clicking the login
 * button as the screen opens logs the signed-in user. The zip button shows a dialog while the
 * hide-info and splash answers load, then logs each one and a combined line. A blank field sends
 * no request, and a refused login is toasted without logging.
 */
package com.quavizo.btgame.rx.demo;

import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RxJavaTestFragmentTest {

    private View demo;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // top idles the looper and returns the fragment in the holder's container, so demo is the
        // demo fragment's root view.
        demo = TestSupport.top(TestSupport.host(new RxJavaTestFragment())).getView();
    }

    private static List<String> logs() {
        // Only the message text is kept, in the order logged, so the tests index lines by
        // position.
        return ShadowLog.getLogsForTag("RxJavaTestFragment").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private void fill(String username, String password) {
        ((EditText) demo.findViewById(R.id.et_username)).setText(username);
        ((EditText) demo.findViewById(R.id.et_password)).setText(password);
        demo.findViewById(R.id.btn_click).performClick();
    }

    @Test
    public void logsTheSignedInUserThenTheZippedStartData() {
        demo.findViewById(R.id.btn_click).performClick();
        waitUntil(() -> logs().size() == 1);
        assertEquals("username:testuser01\nuid:10001", logs().get(0));
        // The latest dialog, shown during the login request, is dismissed once the answer has been
        // logged.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        demo.findViewById(R.id.btn_zip).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> logs().size() == 4);
        List<String> logs = logs();
        // The server port is free-chosen on each run, so the splash bean's pic is checked only by
        // its loopback prefix and its fixed ending.
        assertTrue(logs.get(1).startsWith("HideInfoBean{menu_data=[MenuDataBean{game_type=0, name=精选}") && logs.get(1).endsWith("\n"));
        assertTrue(logs.get(2).startsWith("SplashBean{pic=http://127.0.0.1:") && logs.get(2).endsWith(", title=新服开启, gameid=102, game_type=1, url=null}"));
        // The fourth line repeats lines two and three exactly, in that order, so the zipped result
        // holds both answers as they were logged separately.
        assertEquals("accept: 成功：" + logs.get(1) + logs.get(2) + "\n", logs.get(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginNeedsBothFieldsAndToastsTheServersRefusal() {
        // A password of one space is treated like an empty username. Neither starts a request, so
        // no dialog is ever created.
        fill("testuser01", " ");
        fill("", "PASSWORD_PLACEHOLDER");
        assertNull(ShadowDialog.getLatestDialog());

        fill("testuser01", "wrong");
        // A wrong password does reach the server, and its refusal text is the one toast shown.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(logs().isEmpty());
    }
}
