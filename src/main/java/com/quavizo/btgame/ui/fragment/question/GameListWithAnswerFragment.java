/*
 * Shows one user's played games as a three-column grid that fills page by page from the game-list
 * API. newInstance stores the user id in the arguments, and bindView reads it back, builds the
 * list and starts a refresh. Pull-to-refresh and load-more both go through getGameListData and
 * share the page field: 1 means the first page, a larger number a later page, and -1 that the
 * server reported no more data. Each response first ends the active loading indicator, then
 * handleResult clears or appends the adapter data.
 */
package com.quavizo.btgame.ui.fragment.question;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.adapter.BaseRecyclerAdapter;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.utils.DisplayUtil;
import com.quavizo.btgame.utils.ToastUtil;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.innerbean.question.UserQuestionAnswerBean;
import com.quavizo.btgame.rx.api.ApiClient;
import com.quavizo.btgame.rx.callback.AfterLoadAction;
import com.quavizo.btgame.rx.callback.ProgressObserver;
import com.quavizo.btgame.ui.holder.GameListWithAnswerHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 我玩过的游戏
 * </pre>
 */
public class GameListWithAnswerFragment extends BaseFragment {

    private XRecyclerView mXrecyclerView;

    private BaseRecyclerAdapter mAdapter;

    /**
     * Shared by the listeners and the response callbacks: 1 after a refresh, one higher per
     * load-more, and -1 once the end is reached. pageCount is the page size sent with each
     * request.
     */
    private int page = 1;
    private int pageCount = 24;

    String uid;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * The uid travels in the arguments Bundle under "uid" and is read back in bindView; a null uid
     * is stored and sent to the API unchanged.
     */
    public static GameListWithAnswerFragment newInstance(String uid){
        GameListWithAnswerFragment fragment = new GameListWithAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid",uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if(getArguments() != null){
            uid = getArguments().getString("uid");
        }

        setImmersiveStatusBar(true);

        initActionBackBarAndTitle("我玩过的游戏");

        // initViews must come before initList, which uses mXrecyclerView, and refresh comes last
        // so the first load runs through onRefresh with page 1 once the listener exists.
        initViews();
        initList();

        mXrecyclerView.refresh();
    }

    private void initViews(){
        mXrecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);

    }

    private void initList(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity,3);
        mXrecyclerView.setLayoutManager(gridLayoutManager);

        List<UserQuestionAnswerBean.GameInfoBean> mList = new ArrayList<>();
        // The backing list starts empty; handleResult fills it through the adapter once a page
        // arrives.
        mAdapter = new BaseRecyclerAdapter<>(mList, R.layout.item_game_list_with_answer, GameListWithAnswerHolder.class)
                .setTag(R.id.tag_first,this);
        mXrecyclerView.addItemDecoration(new GridSpacingItemDecoration(_mActivity));
        mXrecyclerView.setAdapter(mAdapter);

        mXrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getGameListData();
            }

            @Override
            public void onLoadMore() {
                // A page of -1 fails this check, so no request is made until a refresh.
                if(page >= 0){
                    page ++;
                    getGameListData();
                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_list_with_answer;
    }

    private void getGameListData(){
        // A new first page clears the no-more flag that an earlier end of list may have set.
        if(page == 1){
            mXrecyclerView.setNoMore(false);
        }

        addDisposable(ApiClient.getInstance().getGameListWithAnswer(uid,page,pageCount)
                .doOnSubscribe(disposable -> loading())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(listBaseBean -> {
                    // Runs before onSuccess for each emitted response, so the indicator ends
                    // whatever the state. page still holds the requested page here, so 1 ends the
                    // refresh and any other value ends the load-more.
                    loadingComplete();
                    if(page == 1){
                        mXrecyclerView.refreshComplete();
                    }else{
                        mXrecyclerView.loadMoreComplete();
                    }
                })
                .subscribe(new ProgressObserver<BaseBean<List<UserQuestionAnswerBean.GameInfoBean>>>(_mActivity){

                    @Override
                    public void onSuccess(BaseBean<List<UserQuestionAnswerBean.GameInfoBean>> listBaseBean) {
                        handleResult(listBaseBean);
                    }

                    public void handleResult(BaseBean<List<UserQuestionAnswerBean.GameInfoBean>> listBaseBean){
                        if (listBaseBean != null) {
                            if (listBaseBean.isStateOK()) {
                                if (listBaseBean.getData() != null) {

                                    // Page 1 replaces the current items and later pages append, so
                                    // after page 2 of 24 items each the grid holds up to 48.
                                    if(page == 1){
                                        mAdapter.clear();
                                    }
                                    mAdapter.addAll(listBaseBean.getData());
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    // A null data list marks the end of the list; on page 1 it
                                    // also empties it. A page of -1 stops onLoadMore from
                                    // requesting more until a refresh sets it back to 1.
                                    if(page == 1){
                                        mAdapter.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    page = -1;
                                    mXrecyclerView.setNoMore(true);
                                }
                            } else {
                                // A non-OK state shows the server message and gives back a
                                // load-more page, so the next load-more asks for the same page;
                                // page 1 stays 1.
                                ToastUtil.show(listBaseBean.getMsg());
                                if(page > 1){
                                    page --;
                                }
                            }
                        }
                    }
                },new AfterLoadAction(){
                    @Override
                    protected void onAfter() {
                        // A failed request ends its indicators, and a failed load-more gives its
                        // page back, so the next load-more asks for that page again.
                        loadingComplete();
                        if(page > 1){
                            page --;
                            mXrecyclerView.loadMoreComplete();
                        }else{
                            mXrecyclerView.refreshComplete();
                        }
                    }
                }));
    }

    /**
     * Spacing for the grid cells, scaled by the display density and truncated: 5 on top and 8 on
     * the right by default, 14 at the outer edges, and 5 below the last row. At density 2.0 that
     * is 10, 16, 28 and 10 pixels.
     */
    class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private float density;

        public GridSpacingItemDecoration(Activity activity) {
            density = DisplayUtil.getDensity(activity);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int spanCount = getSpanCount(parent);
            int childCount = parent.getAdapter().getItemCount();
            int itemPosition = parent.getChildAdapterPosition(view);//当前view的position

            int top = (int)(5*density);
            int left = 0;
            int bottom = 0;
            int right = (int)(8 * density);

            // Positions are taken modulo the span count: with 3 spans, positions 1, 4 and 7 get
            // the wide left margin, positions 3, 6 and 9 the wide right margin, and positions 2, 5
            // and 8 keep the defaults.
            if (itemPosition % spanCount == 1) {//第一列
                left = (int)(14*density);
            }
            if (itemPosition % spanCount == 0) {//最后一列
                right = (int)(14*density);
            }

            // Example with 3 spans: childCount 7 gives lastRowCount 1 and lastRowFirstIndex 6.
            // When childCount is a multiple of 3, the last row is full: childCount 6 gives 3.
            final int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
            final int lastRowFirstIndex = childCount - lastRowCount;
            // The position is lowered by one before the last-row test: with childCount 7, position
            // 7 becomes 6, which reaches lastRowFirstIndex 6 and gets the bottom margin, while
            // position 6 becomes 5 and does not.
            itemPosition--;
            if (itemPosition < lastRowFirstIndex) {
                bottom = 0;
            }else {
                bottom = (int)(5*density);
            }

            outRect.set(left, top, right, bottom);
        }

        /**
         * Reads the column count from a grid or staggered grid layout manager; any other manager,
         * or none, gives -1.
         */
        private int getSpanCount(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            return spanCount;
        }
    }
}
