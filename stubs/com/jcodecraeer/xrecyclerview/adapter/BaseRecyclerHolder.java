// Stand-in for XRecyclerView's holder base class.
package com.jcodecraeer.xrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    /** Binds one item; position is its index in the data list. */
    public abstract void bind(T item, int position);
}
