package com.quavizo.btgame.ui.fragment.task;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.TaskInfoBean;
import com.quavizo.btgame.net.ApiClient;
import com.quavizo.btgame.net.DataCallback;
import com.quavizo.btgame.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 新手任务：某一类任务的列表；关闭时交回结果 -1，让打开它的页面重新查询任务状态。
 */
public class TaskInfoFragment extends BaseFragment {

    private ListView mListView;
    private int type;

    public static TaskInfoFragment newInstance(int type) {
        TaskInfoFragment fragment = new TaskInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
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
            type = getArguments().getInt("type");
        }
        initActionBackBarAndTitle("新手任务");
        // Set up front, so that pop() or the back key delivers -1 to the starter.
        setFragmentResult(-1, null);
        mListView = (ListView) findViewById(R.id.listView);
        getTaskList();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_simple_list;
    }

    private void getTaskList() {
        ApiClient.getInstance().getTaskList(this, type, new DataCallback() {
            @Override
            public void onData(String data) {
                Type listType = new TypeToken<BaseBean<List<TaskInfoBean>>>() {
                }.getType();
                BaseBean<List<TaskInfoBean>> baseBean = new Gson().fromJson(data, listType);
                if (baseBean != null) {
                    if (baseBean.isStateOK()) {
                        List<String> lines = new ArrayList<>();
                        if (baseBean.getData() != null) {
                            for (TaskInfoBean bean : baseBean.getData()) {
                                lines.add(bean.getTitle() + "  +" + bean.getIntegral() + "积分  " + (bean.getFinished() == 1 ? "已完成" : "未完成"));
                            }
                        }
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
