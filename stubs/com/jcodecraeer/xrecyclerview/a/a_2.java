// Stand-in for XRecyclerView's generic holder adapter (obfuscated com.jcodecraeer.xrecyclerview.a.a_2).
package com.jcodecraeer.xrecyclerview.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class a_2<T> extends RecyclerView.Adapter<b_2<T>> {

    private final List<T> mList;
    private final int mLayoutId;
    private final Class<? extends b_2> mHolderClass;
    private final SparseArray<Object> mTags = new SparseArray<>();

    public a_2(List<T> list, int layoutId, Class<? extends b_2> holderClass) {
        mList = list;
        mLayoutId = layoutId;
        mHolderClass = holderClass;
    }

    /** Tags every item view with setTag(key, value). */
    public a_2<T> a(int key, Object value) {
        mTags.put(key, value);
        return this;
    }

    /** Clears the list. */
    public void a() {
        mList.clear();
    }

    /** Adds all items to the list. */
    public void a(List<T> list) {
        mList.addAll(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public b_2<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        for (int i = 0; i < mTags.size(); i++) {
            view.setTag(mTags.keyAt(i), mTags.valueAt(i));
        }
        try {
            return mHolderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + mHolderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(b_2<T> holder, int position) {
        holder.a(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
