// Stand-in for XRecyclerView (a RecyclerView with header views, pull-to-refresh and load-more).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> mHeaderViews = new ArrayList<>();
    private TextView mRefreshHeader;
    private TextView mFooterView;
    private Adapter mUserAdapter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;

    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private boolean mLoadingMoreEnabled = true;
    private boolean mScrollRequested;

    private float mLastY;
    private float mPullDistance;
    private float mPullThreshold;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mPullThreshold = 60 * density;
        mRefreshHeader = createStateView(context, density);
        mFooterView = createStateView(context, density);
    }

    /**
     * Both the refresh header and the load-more footer are plain grey text lines here, unlike the
     * library, which uses its own refresh header view with an arrow and a progress indicator, and
     * a footer with a progress indicator.
     */
    private static TextView createStateView(Context context, float density) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        view.setPadding(0, padding, 0, padding);
        view.setTextSize(13);
        view.setTextColor(Color.parseColor("#999999"));
        view.setVisibility(View.GONE);
        return view;
    }

    /** Adds a header view, shown above the items (below the refresh header). */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mUserAdapter != null) {
            mUserAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mUserAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter();
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    /** Returns the adapter that was set, not the internal wrapper. */
    @Override
    public Adapter getAdapter() {
        return mUserAdapter;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoadingMore = false;
        updateFooter();
    }

    /** Shows the refresh header and calls onRefresh at once. */
    public void refresh() {
        if (mLoadingListener == null) {
            return;
        }
        mRefreshing = true;
        updateHeader("正在刷新...");
        mLoadingListener.onRefresh();
    }

    /** As in the library, a finished refresh also ends a load-more in progress. */
    public void refreshComplete() {
        mRefreshing = false;
        updateHeader(null);
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        updateFooter();
    }

    private void updateHeader(String text) {
        mRefreshHeader.setText(text);
        mRefreshHeader.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void updateFooter() {
        if (mLoadingMoreEnabled && mNoMore) {
            mFooterView.setText("没有更多了");
            mFooterView.setVisibility(View.VISIBLE);
        } else if (mLoadingMoreEnabled && mLoadingMore) {
            mFooterView.setText("正在加载...");
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /** Refresh header plus the added headers, i.e. the adapter position of the first user item. */
    private int headerCount() {
        return 1 + mHeaderViews.size();
    }

    /**
     * Calls onLoadMore when loading more is enabled, not at its end, not already loading or
     * refreshing, and the last user item (or the footer) is visible.
     */
    public void checkLoadMore() {
        if (mLoadingListener == null || mWrapAdapter == null || !mLoadingMoreEnabled || mNoMore
                || mLoadingMore || mRefreshing || mUserAdapter.getItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition() >= mWrapAdapter.getItemCount() - 2) {
            mLoadingMore = true;
            updateFooter();
            mLoadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        return last;
    }

    @Override
    public void scrollToPosition(int position) {
        mScrollRequested = true;
        super.scrollToPosition(position);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy is 0 when a layout moved the visible range; that counts only after scrollToPosition.
        if (dy > 0 || mScrollRequested) {
            mScrollRequested = false;
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /** Pull-to-refresh: pulling down at the top past the threshold and letting go refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (!mRefreshing && mLoadingListener != null && !canScrollVertically(-1)) {
                    mPullDistance = Math.max(0, mPullDistance + dy);
                    updateHeader(mPullDistance <= 0 ? null
                            : mPullDistance < mPullThreshold ? "下拉刷新" : "释放立即刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    if (mPullDistance >= mPullThreshold) {
                        refresh();
                    } else {
                        updateHeader(null);
                    }
                }
                mPullDistance = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Wraps the user adapter: refresh header, added headers, the user items, load-more footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private boolean isUserItem(int position) {
            return position >= headerCount() && position < headerCount() + mUserAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerCount() + mUserAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (isUserItem(position)) {
                return mUserAdapter.getItemViewType(position - headerCount());
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = mRefreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = mFooterView;
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                view = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
            } else {
                return mUserAdapter.onCreateViewHolder(parent, viewType);
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isUserItem(position)) {
                mUserAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isUserItem(position)) {
                mUserAdapter.onBindViewHolder(holder, position - headerCount(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup userLookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isUserItem(position) ? userLookup.getSpanSize(position - headerCount()) : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
