/*
 * Looks up a resource id by type and name in the app's own package; getIdentifier returns 0 when
 * nothing matches.
 */
package com.quavizo.btgame.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * 按名字查资源 id，例如 getResId(context, "mipmap", "ic_kefu_pay")
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
