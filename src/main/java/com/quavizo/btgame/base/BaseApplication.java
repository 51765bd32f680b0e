package com.quavizo.btgame.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {

    private com.a.a.h refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();

        refWatcher = com.a.a.f.a(this);
    }

    public static com.a.a.h getRefWatcher(Context context) {
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        // 2 = ApplicationInfo.FLAG_DEBUGGABLE
        return (context.getApplicationInfo().flags & 2) != 0
                ? application.refWatcher : com.a.a.h.a;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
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
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
