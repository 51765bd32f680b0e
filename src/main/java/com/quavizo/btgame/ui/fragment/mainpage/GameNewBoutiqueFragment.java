/*
 * Shows the featured-games tab of the new home page, with game type "0" and no header view. The
 * first load and every load-more both call getGameData, which uses the page and pageCount fields
 * from the base. Each returned game becomes an item of type 6, and the adapter is cleared first on
 * page 1. Null data on a later page ends paging: an item of type 3 is appended and page is set to
 * -1. Error states and request failures report a failed load-more for the current page.
 */
package com.quavizo.btgame.ui.fragment.mainpage;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.ui.fragment.homepage.AbstractGameHomeFragment;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GameNewBoutiqueFragment extends AbstractGameHomeFragment {

    @Override
    protected String getGame_type() {
        return "0";
    }

    @Override
    protected void initData() {
        super.initData();
        getGameData();
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void getMoreIndexGames() {
        getGameData();
    }

    private void getGameData() {
        // The current page field is read when the request is built, and again inside the
        // callbacks.
        ApiClient.getInstance().getBoutiqueGameList(null, page, pageCount, new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                }.getType();
                BaseBean<List<GameInfoBean>> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        if (baseBean.getData() != null) {
                            // Clearing happens only when data arrived, so a first page with null
                            // data leaves the previous list on screen.
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            List<HomeGameItem> mData = new ArrayList<>();
                            for (GameInfoBean bean : baseBean.getData()) {
                                mData.add(new HomeGameItem(6, bean));
                            }
                            mAdapter.addAll(mData);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Null data on page 1 adds no bottom item and leaves paging unchanged.
                            // Later pages get the closing item and noMore.
                            if (page != 1) {
                                page = -1;
                                List<HomeGameItem> mData = new ArrayList<>();
                                mData.add(new HomeGameItem(3));
                                mAdapter.addAll(mData);
                                mAdapter.notifyDataSetChanged();
                                mXrecyclerView.setNoMore(true);
                            }
                        }
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                        loadMoreFailed(page);
                    }
                }
            }

            @Override
            public void onError() {
                loadMoreFailed(page);
            }

            @Override
            public void onAfter() {
                // The parent's onAfter runs first. The screen then runs its own after-load
                // handling and stops the pull-to-refresh indicator.
                super.onAfter();
                afterLoadData();
                mXrecyclerView.refreshComplete();
            }
        });
    }

    @Override
    protected String getBaseFragmentTag() {
        return "首页--精品游戏";
    }
}
