package com.quavizo.btgame.ui.fragment.task;

import android.app.Activity;
import android.os.Bundle;

/**
 * 新手任务：某一类任务的列表；关闭时交回结果 RESULT_OK，让打开它的页面重新查询任务状态。
 */
public class TaskInfoFragment extends TaskCenterFragment {

    public static TaskInfoFragment newInstance(int type) {
        TaskInfoFragment fragment = new TaskInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("新手任务");
        // Set up front, so that pop() or the back key delivers RESULT_OK to the starter.
        setFragmentResult(Activity.RESULT_OK, null);
        getTaskList(getArguments().getInt("type"));
    }
}
