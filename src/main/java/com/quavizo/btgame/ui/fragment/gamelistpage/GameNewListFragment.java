/*
 * Shows a search box over a list of games of one game_type taken from the arguments. bindView
 * reads the type, gives the RecyclerView a HomeGameAdapter that starts empty, hooks the search
 * button to search() and runs one search at once. Each search sends the trimmed keyword with page
 * 1. A successful reply replaces the adapter's items, and a failed state shows the server message
 * as a toast.
 */
package com.quavizo.btgame.ui.fragment.gamelistpage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.ui.adapter.HomeGameAdapter;
import com.quavizo.btgame.ui.adapter.HomeGameItem;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表：搜索框 + 该类型的游戏（第 1 页）。
 */
public class GameNewListFragment extends BaseFragment {

    private EditText mEtSearch;
    private RecyclerView mRecyclerView;

    /**
     * Read from the arguments in bindView and stays null when no arguments were set. It is passed
     * both to the adapter and to every search request.
     */
    private String game_type;
    private HomeGameAdapter mAdapter;

    public static GameNewListFragment newInstance(String game_type) {
        GameNewListFragment fragment = new GameNewListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            game_type = getArguments().getString("game_type");
        }
        initActionBackBarAndTitle("游戏列表");

        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new HomeGameAdapter(_mActivity, this, game_type, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.btn_search).setOnClickListener(v -> search());

        // The first load runs with whatever the box holds, which after trimming is normally an
        // empty keyword.
        search();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_new_list;
    }

    @Override
    protected void search() {
        String keyword = mEtSearch.getText().toString().trim();
        // The page number is fixed at 1, so each search shows only the first page of results.
        ApiClient.getInstance().searchGames(this, game_type, keyword, 1, new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                }.getType();
                // Gson returns null for a null or empty body, and the check below then drops the
                // reply without any message.
                BaseBean<List<GameInfoBean>> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        // Clearing first makes each search replace the list instead of adding to
                        // the previous results.
                        mAdapter.clear();
                        if (baseBean.getData() != null) {
                            for (GameInfoBean bean : baseBean.getData()) {
                                // Every result is wrapped with item type 1 before it goes to the
                                // adapter.
                                mAdapter.addItem(new HomeGameItem(1, bean));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }
}
