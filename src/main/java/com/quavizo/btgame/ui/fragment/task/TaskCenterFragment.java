/*
 * Shows a task list with each task's title, points and finished state, loading all tasks (type 0)
 * when opened. getTaskList is protected so a subclass can load another type through the same path.
 * It finds the list view, requests that type and, on a successful state, renders one text line per
 * task. A failed state shows the server message as a toast.
 */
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
 * 任务中心：全部任务（标题、积分、完成状态）。
 */
public class TaskCenterFragment extends BaseFragment {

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
        initActionBackBarAndTitle("任务中心");
        getTaskList(0);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_simple_list;
    }

    /**
     * 任务列表：type 0 全部，1 新手任务
     */
    protected void getTaskList(int type) {
        // The list view is looked up on each call rather than kept in a field, so a subclass needs
        // only the shared layout with R.id.listView.
        ListView listView = (ListView) findViewById(R.id.listView);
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
                                // Only finished == 1 counts as done; for example, title "Sign in",
                                // 5 points and finished 0 give "Sign in  +5积分  未完成".
                                lines.add(bean.getTitle() + "  +" + bean.getIntegral() + "积分  " + (bean.getFinished() == 1 ? "已完成" : "未完成"));
                            }
                        }
                        // The empty view is attached together with the adapter, so an empty list
                        // shows tv_empty.
                        listView.setEmptyView(findViewById(R.id.tv_empty));
                        listView.setAdapter(new ArrayAdapter<>(_mActivity, android.R.layout.simple_list_item_1, lines));
                    } else {
                        ToastUtil.show(baseBean.getMsg());
                    }
                }
            }
        });
    }
}
