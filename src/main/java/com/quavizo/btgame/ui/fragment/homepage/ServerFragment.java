/*
 * Lists the opening servers for one game type. newInstance stores the type as an int argument, and
 * bindView reads it, finds the list view and requests page 1 of servers. A successful reply
 * becomes one text line per server, with game name, server name and start time separated by two
 * spaces, shown through a plain ArrayAdapter. A failed state shows the server message as a toast.
 */
package com.quavizo.btgame.ui.fragment.homepage;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.ServerInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 开服表：该类型游戏的开服列表（游戏名、服名、开服时间）。
 */
public class ServerFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Stays 0 if the fragment was created without arguments.
     */
    private int game_type;

    public static ServerFragment newInstance(int game_type) {
        ServerFragment fragment = new ServerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("game_type", game_type);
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
            game_type = getArguments().getInt("game_type");
        }
        initActionBackBarAndTitle("开服表");
        mListView = (ListView) findViewById(R.id.listView);
        getServerList();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_simple_list;
    }

    private void getServerList() {
        // The API takes the type as text, so type 3 is sent as "3", and only page 1 is requested.
        ApiClient.getInstance().getServerList(this, String.valueOf(game_type), 1, new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<ServerInfoBean>>>() {
                }.getType();
                // Gson gives null for a null or empty body, which the next check turns into a
                // silent no-op.
                BaseBean<List<ServerInfoBean>> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        List<String> lines = new ArrayList<>();
                        if (baseBean.getData() != null) {
                            for (ServerInfoBean bean : baseBean.getData()) {
                                lines.add(bean.getGamename() + "  " + bean.getServername() + "  " + bean.getBegintime());
                            }
                        }
                        // The empty view is attached only after a successful reply, so the
                        // tv_empty placeholder shows when the returned list is empty, not while
                        // loading.
                        mListView.setEmptyView(findViewById(R.id.tv_empty));
                        mListView.setAdapter(new ArrayAdapter<>(_mActivity, android.R.layout.simple_list_item_1, lines));
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }
}
