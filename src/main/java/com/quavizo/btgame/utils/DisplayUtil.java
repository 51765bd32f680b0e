/*
 * Returns the screen density factor, for example 2.0 on an xhdpi display.
 */
package com.quavizo.btgame.utils;

import android.content.Context;

public class DisplayUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
