/*
 * Base application class that installs LeakCanary when the app starts and hands its leak watcher
 * only to debuggable builds. It also holds font scale at the default: whenever a non-default
 * fontScale is seen, it replaces the resource configuration with one reset to defaults.
 */
package com.quavizo.btgame.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class BaseApplication extends MultiDexApplication {

    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();

        refWatcher = LeakCanary.install(this);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast needs the application context to be a BaseApplication.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        // Debuggable builds get the watcher installed in onCreate; every other build gets
        // RefWatcher.DISABLED, so callers can always use the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? application.refWatcher : RefWatcher.DISABLED;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            // Calling getResources here resets the configuration before super handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            // setToDefaults resets fontScale to 1 along with the other fields, so a system scale
            // of 1.3 is replaced and later calls see 1 and skip this branch.
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
