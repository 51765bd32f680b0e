package com.quavizo.btgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavizo.btgame.cache.FileCache;
import com.quavizo.btgame.model.GameDataManager;
import com.quavizo.btgame.model.PayManager;
import com.quavizo.btgame.model.UserDataManager;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.UrlConfig;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import standin.ApiStandIn;

/**
 * Starts the API stand-in on a free loopback port for each test, points the app at it and
 * clears the app's singletons, so that every test begins as a fresh start of the app.
 */
public final class TestSupport {

    private static ApiStandIn server;

    public static void setUp() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = ApiStandIn.start(0);
        UrlConfig.hostUrls = new String[]{"http://127.0.0.1:" + server.getPort()};
        UrlConfig.apiUrl = UrlConfig.hostUrls[0] + UrlConfig.apiPath;
        for (Class<?> type : new Class<?>[]{UserDataManager.class, GameDataManager.class, PayManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppState.hideInfo = null;
    }

    /** Restarts the API stand-in on a changed copy of its data. */
    public static void serve(Consumer<JsonObject> change) throws Exception {
        Path dir = Files.createTempDirectory("api");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/api-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Files.write(dir.resolve("api-data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(Paths.get("stubs/standin/placeholder.png"), dir.resolve("placeholder.png"));
        for (Path path : List.of(dir, dir.resolve("api-data.json"), dir.resolve("placeholder.png"))) {
            path.toFile().deleteOnExit();
        }
        System.setProperty("api.data", dir.resolve("api-data.json").toString());
        setUp();
        System.clearProperty("api.data");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a stand-in user in, as a successful login does. */
    public static void signIn(String username) {
        String json = "testuser01".equals(username)
                ? "{uid:'10001',username:'testuser01',token:'tk-testuser01',auth:'auth-testuser01',sfzname:'张三',sfzid:'110101199003070011'}"
                : "{uid:'10002',username:'player02',token:'tk-player02',auth:'auth-player02'}";
        UserDataManager.getInstance().setUserInfo(new Gson().fromJson(json, UserInfoBean.class));
    }

    /** Opens the fragment the app's own way: FragmentHolderActivity.startFragmentInActivity. */
    public static FragmentHolderActivity host(Fragment fragment) {
        FragmentHolderActivity.startFragmentInActivity(app(), fragment);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    /** The screen on top of a FragmentHolderActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(FragmentHolderActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The fragment class name of the next FragmentHolderActivity that an activity started. */
    public static String nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra("fragment");
    }

    /** What the splash leaves for the home pages: the cached home page config. */
    public static void cacheHomePageConfig(String json) {
        FileCache.get(app().getExternalFilesDir("menu")).put("HomePageIconsConfigs_Key", json);
    }

    private TestSupport() {
    }
}
