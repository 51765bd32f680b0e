// Stand-in for XRecyclerView's generic holder adapter.
package com.jcodecraeer.xrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder<T>> {

    private final List<T> mList;
    private final int mLayoutId;
    private final Class<? extends BaseRecyclerHolder> mHolderClass;
    private final SparseArray<Object> mTags = new SparseArray<>();

    public BaseRecyclerAdapter(List<T> list, int layoutId, Class<? extends BaseRecyclerHolder> holderClass) {
        mList = list;
        mLayoutId = layoutId;
        mHolderClass = holderClass;
    }

    /** Tags every item view with setTag(key, value). */
    public BaseRecyclerAdapter<T> setTag(int key, Object value) {
        mTags.put(key, value);
        return this;
    }

    /** Clears the list. */
    public void clear() {
        mList.clear();
    }

    /** Adds all items to the list. */
    public void addAll(List<T> list) {
        mList.addAll(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRecyclerHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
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
    public void onBindViewHolder(BaseRecyclerHolder<T> holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
