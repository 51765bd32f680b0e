/*
 * Shows customer-service contact lines from the server, one string per row. bindView finds the
 * list view and fetches once. A successful reply is used directly as the adapter's list, and a
 * null data field becomes an empty list that brings up the tv_empty view. A failed state shows the
 * server message as a toast.
 */
package com.quavizo.btgame.ui.fragment.kefu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 客服中心：服务端给出的联系方式，一行一条。
 */
public class KefuCenterFragment extends BaseFragment {

    private ListView mListView;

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
        initActionBackBarAndTitle("客服中心");
        mListView = (ListView) findViewById(R.id.listView);
        getKefuCenter();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_simple_list;
    }

    private void getKefuCenter() {
        ApiClient.getInstance().getKefuCenter(this, new DataCallback() {
            @Override
            public void onData(String data) {
                // The data is expected as a JSON array of plain strings, so no per-item formatting
                // is done.
                Type type = new TypeToken<BaseBean<List<String>>>() {
                }.getType();
                BaseBean<List<String>> baseBean = new Gson().fromJson(data, type);
                // A null body leaves the list untouched and shows nothing.
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        // The returned list itself backs the adapter, so rows appear in the order
                        // the server sent them.
                        List<String> lines = baseBean.getData() != null ? baseBean.getData() : new ArrayList<>();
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
