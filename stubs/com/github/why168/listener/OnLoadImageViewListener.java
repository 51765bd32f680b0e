// Stand-in for the loop banner's image-load listener.
package com.github.why168.listener;

import android.widget.ImageView;

public interface OnLoadImageViewListener {

    void onLoadImageView(ImageView view, Object url);
}
