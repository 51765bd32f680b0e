/*
 * Runs the whole start once and prints what it finds instead of asserting it. The splash is idled
 * in half-second steps until it has started an activity. That same intent then opens MainActivity.
 * The tab titles go to standard output, followed by the game names in the first tab's list once it
 * has rows.
 */
package com.quavizo.btgame.ui.adapter;

import static com.quavizo.btgame.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.TestSupport;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: the API stand-in on loopback, the splash through its countdown, then what
 * MainActivity shows. Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // setUp starts the local server and points UrlConfig at its loopback port before the
        // splash makes any request.
        TestSupport.setUp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each check advances the clock by 500 ms, which drives the countdown; peek leaves the
        // intent queued for getNextStartedActivity below.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // The splash's own intent is reused, so MainActivity receives the same extras it would in
        // the app.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(' ').append(tabs.getTabAt(i).getText());
        }
        System.out.println(titles);

        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Fragment firstPage = mainFragment.getChildFragmentManager().getFragments().get(0);
        XRecyclerView list = firstPage.getView().findViewById(R.id.xrecyclerView);
        HomeGameAdapter adapter = (HomeGameAdapter) list.getAdapter();
        // The first page's rows arrive on the main looper after a network answer; waitUntil idles
        // until at least one is there.
        waitUntil(() -> adapter.getItemCount() > 0);
        System.out.println("Games on \"" + tabs.getTabAt(0).getText() + "\":");
        for (HomeGameItem item : adapter.mList) {
            // mList mixes row kinds, and only rows whose data is a GameInfoBean have a game name
            // to print.
            if (item.getData() instanceof GameInfoBean) {
                System.out.println("  " + ((GameInfoBean) item.getData()).getGamename());
            }
        }
    }
}
