/*
 * Shows the points-mall goods as a simple text list. bindView sets the title, finds the list view
 * and requests page 1 of goods. A successful reply becomes one line per item with its name and
 * required points, for example "Gift pack  200积分". A failed state shows the server message as a
 * toast.
 */
package com.quavizo.btgame.ui.fragment.integral;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GoodsInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城：商品列表（名称、所需积分）。
 */
public class IntegralMallFragment extends BaseFragment {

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
        initActionBackBarAndTitle("积分商城");
        mListView = (ListView) findViewById(R.id.listView);
        getGoodsList();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_simple_list;
    }

    private void getGoodsList() {
        // Only the first page is fetched, so goods beyond it are not shown here.
        ApiClient.getInstance().getGoodsList(this, 1, new DataCallback() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<GoodsInfoBean>>>() {
                }.getType();
                // Null when the reply body is null or empty, in which case the check below drops
                // the reply without any message.
                BaseBean<List<GoodsInfoBean>> baseBean = new Gson().fromJson(data, type);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        List<String> lines = new ArrayList<>();
                        // A null data field is treated as an empty list, which then brings up the
                        // empty view.
                        if (baseBean.getData() != null) {
                            for (GoodsInfoBean bean : baseBean.getData()) {
                                lines.add(bean.getName() + "  " + bean.getIntegral() + "积分");
                            }
                        }
                        // The empty view is attached together with the adapter, so the tv_empty
                        // placeholder shows for an empty reply.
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
