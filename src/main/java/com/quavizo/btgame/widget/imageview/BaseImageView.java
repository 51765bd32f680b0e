/*
 * An AppCompatImageView subclass whose only constructor is the two-argument one that layout
 * inflation calls.
 */
package com.quavizo.btgame.widget.imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BaseImageView extends AppCompatImageView {

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
