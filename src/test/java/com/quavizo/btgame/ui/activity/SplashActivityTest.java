/*
 * Tests SplashActivity's start against the local API server. Without a network, the splash only
 * toasts. Otherwise it fetches four start-up answers and caches the home page config in the menu
 * directory. It signs in with a saved user name and auth when both are present, then counts down
 * from 3s and starts MainActivity and finishes. The skip label, the picture and an SDK launch each
 * open MainActivity early with their own extras. Without a splash picture the countdown starts at
 * once.
 */
package com.quavizo.btgame.ui.activity;

import static com.quavizo.btgame.TestSupport.app;
import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.quavizo.btgame.AppState;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.HideInfoBean;
import com.quavizo.btgame.ui.HomeUiConfig;
import com.quavizo.btgame.ui.fragment.GameDetailFragment;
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
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The menu directory holds the cached config and the downloaded tab icons; the config file
     * appearing there marks the end of the start-up requests.
     */
    private final File menuDir = app().getExternalFilesDir("menu");

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // the last of the four start-up answers is cached, then the jump is scheduled
        waitUntil(() -> new File(menuDir, "HomePageIconsConfigs_Key").exists());
        return splash;
    }

    private static void idleSeconds(int seconds) {
        // idleFor advances Robolectric's clock, running the countdown's delayed tasks without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void withoutNetworkOnlyToastsAndKeepsTheBackKey() {
        // A null active network makes the splash treat the device as offline from the start.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        idleSeconds(10);
        // Ten idle seconds are longer than the whole countdown, yet nothing is started and no
        // config is cached.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(new File(menuDir, "HomePageIconsConfigs_Key").exists());
        // onKeyDown returning true shows the splash still handles the back key itself.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void signsInBySavedAuthLoadsAndCountsDownToMain() {
        // The saved name and auth go into the settings file the splash reads; after signing in by
        // auth, the new token is written back as lastToken.
        SettingsStore settings = new SettingsStore(app(), "BTGame_GeneralSettings");
        settings.putString("lastUserName", "player02");
        settings.putString("lastAuth", "auth-player02");

        SplashActivity splash = launch(new Intent(app(), SplashActivity.class));

        assertEquals("player02", UserDataManager.getInstance().getUserInfo().getUsername());
        assertEquals("tk-player02", settings.getString("lastToken"));
        assertEquals(0, AppState.hideInfo.getHide_splash_jump());
        assertEquals(5, com.quavizo.btgame.model.GameDataManager.getInstance().getMenuData().size());
        assertTrue(HomeUiConfig.containerIcon.endsWith(".png"));
        // Tab icons are downloaded after the config is cached, so the test waits separately for
        // two of them.
        waitUntil(() -> new File(menuDir, "ic_main_tab_home.png").exists() && new File(menuDir, "button_game_list.png").exists());

        TextView skip = splash.findViewById(R.id.tv_skip);
        List<String> ticks = new ArrayList<>();
        // Each one-second step records the label: 3s, 2s, 1s, then 0s. MainActivity must not start
        // during the first three steps and is started at the fourth.
        for (int i = 0; i < 4; i++) {
            idleSeconds(1);
            ticks.add(skip.getText().toString());
            if (i < 3) {
                assertNull(shadowOf(splash).peekNextStartedActivity());
            }
        }
        assertEquals(Arrays.asList("跳过 3s", "跳过 2s", "跳过 1s", "跳过 0s"), ticks);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isUserLoginByAuth", false));
        // The splash finishes itself once MainActivity is started.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndWithoutSavedAuthIsNotSignedIn() {
        SplashActivity splash = launch(new Intent(app(), SplashActivity.class));
        // After one second the skip label is visible and can be clicked.
        idleSeconds(1);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_skip).getVisibility());

        splash.findViewById(R.id.tv_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Passing true as the default makes this fail if the extra is missing, so the splash must
        // set isUserLoginByAuth to false.
        assertFalse(main.getBooleanExtra("isUserLoginByAuth", true));
        assertFalse(UserDataManager.getInstance().isLoggedIn());
    }

    @Test
    public void withoutASplashPictureCountsDownAtOnceToMain() throws Exception {
        // serve restarts the server with the splash entry set to JSON null, so there is no picture
        // to show.
        TestSupport.serve(data -> data.add("splash", JsonNull.INSTANCE));
        SettingsStore settings = new SettingsStore(app(), "BTGame_GeneralSettings");
        settings.putString("lastUserName", "player02");
        settings.putString("lastAuth", "auth-player02");
        // the start-up answers are handled on the main thread, where the countdown touches views
        List<Boolean> onMainThread = new ArrayList<>();
        // The observer records, for each user change, whether it ran on the main looper; one
        // change on the main thread is expected.
        UserDataManager.getInstance().addObserver((o, arg) -> onMainThread.add(Looper.myLooper() == Looper.getMainLooper()));
        SplashActivity splash = launch(new Intent(app(), SplashActivity.class));
        assertEquals(Arrays.asList(true), onMainThread);
        shadowOf(Looper.getMainLooper()).idle();
        // With no picture the countdown starts at once, so 3s is shown after plain idling, without
        // advancing the clock.
        assertEquals("跳过 3s", ((TextView) splash.findViewById(R.id.tv_skip)).getText().toString());

        // Three one-second steps take the label from 3s to 0s, which starts MainActivity.
        for (int i = 0; i < 3; i++) {
            idleSeconds(1);
        }
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void sdkLaunchSkipsTheCountdownAndHandsOnItsExtras() {
        // An SDK launch must reach MainActivity with isFromSDK and json unchanged, and the skip
        // label stays hidden.
        Intent launch = new Intent(app(), SplashActivity.class).putExtra("isFromSDK", true).putExtra("json", "{\"gameid\":\"101\"}");
        SplashActivity splash = launch(launch);
        // One idle second is enough for the SDK launch to start MainActivity.
        idleSeconds(1);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"gameid\":\"101\"}", main.getStringExtra("json"));
        assertTrue(main.getBooleanExtra("isFromSDK", false));
        assertEquals(View.GONE, splash.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void pictureClickOpensMainWithTheSplashJumpUnlessBlocked() {
        SplashActivity splash = launch(new Intent(app(), SplashActivity.class));
        idleSeconds(1);
        View picture = splash.findViewById(R.id.img_welcome);

        HideInfoBean shown = AppState.hideInfo;
        // Swapping in a hideInfo with hide_splash_action 1 makes a picture click start nothing.
        AppState.hideInfo = new com.google.gson.Gson().fromJson("{hide_splash_action:1}", HideInfoBean.class);
        picture.performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Restoring the server's hideInfo lets the click open MainActivity with action_splash_jump
        // and the splash entry as action_json, whose gameid is 102.
        AppState.hideInfo = shown;
        picture.performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("action_splash_jump", main.getStringExtra("action"));
        assertTrue(main.getStringExtra("action_json").contains("\"gameid\":\"102\""));

        // MainActivity performs the jump: the splash's gameid opens the game detail screen
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity handles the jump itself by starting a FragmentHolderActivity with
        // GameDetailFragment and gameid 102 in its arguments bundle.
        Intent detail = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(GameDetailFragment.class.getName(), detail.getStringExtra("fragment"));
        assertEquals("102", detail.getBundleExtra("arguments").getString("gameid"));
    }
}
