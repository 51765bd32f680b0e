package com.quavizo.btgame.utils;

import android.content.Context;
import android.view.LayoutInflater;

public class InflaterUtils {

    public static LayoutInflater from(Context context) {
        return LayoutInflater.from(context);
    }

    public static LayoutInflater getInflater(Context context) {
        return from(context);
    }
}
