/*
 * Stores the application in a static field during onCreate, so getContext can return it anywhere;
 * before onCreate runs it returns null.
 */
package com.quavizo.btgame;

import android.content.Context;

import com.quavizo.btgame.base.BaseApplication;

public class AppApplication extends BaseApplication {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
