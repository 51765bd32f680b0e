// Stand-in for XRecyclerView's holder base class (obfuscated com.jcodecraeer.xrecyclerview.a.b_2).
package com.jcodecraeer.xrecyclerview.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class b_2<T> extends RecyclerView.ViewHolder {

    public b_2(View itemView) {
        super(itemView);
    }

    /** Binds one item; position is its index in the data list. */
    public abstract void a(T item, int position);
}
