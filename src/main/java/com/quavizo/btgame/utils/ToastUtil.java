/*
 * Shows a short toast using the application context, so callers need no activity or view.
 */
package com.quavizo.btgame.utils;

import android.widget.Toast;

import com.quavizo.btgame.AppApplication;

public class ToastUtil {

    public static void show(CharSequence text) {
        Toast.makeText(AppApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
