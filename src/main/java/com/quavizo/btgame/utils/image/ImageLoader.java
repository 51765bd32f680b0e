/*
 * Lazily created singleton that loads an image URL into an ImageView through Glide, tying the
 * request to the view's context.
 */
package com.quavizo.btgame.utils.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Synchronized so that two threads cannot create separate instances.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
