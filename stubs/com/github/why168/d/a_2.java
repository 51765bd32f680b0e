// Stand-in for the loop banner's image-load listener (obfuscated com.github.why168.d.a_2).
package com.github.why168.d;

import android.widget.ImageView;

public interface a_2 {

    void onLoadImageView(ImageView view, Object url);
}
