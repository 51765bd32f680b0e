/*
 * Thin wrapper that returns the LayoutInflater for a given context.
 */
package com.quavizo.btgame.utils;

import android.content.Context;
import android.view.LayoutInflater;

public class InflaterUtils {

    public static LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
