/*
 * Calls fetchData at most once per instance: the first time the view exists while the page is
 * visible to the user. Both onViewCreated and setUserVisibleHint check, because in a ViewPager
 * either one can happen first.
 */
package com.quavizo.btgame.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 懒加载：页面第一次显示时才加载数据
 */
public abstract class LazzBaseFragment extends BaseFragment {

    private boolean isDataFetched;

    public abstract void fetchData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchDataIfVisible();
    }

    private void fetchDataIfVisible() {
        if (!isDataFetched && getUserVisibleHint() && getView() != null) {
            // The flag is set before fetchData, so a reentrant call cannot fetch twice.
            isDataFetched = true;
            fetchData();
        }
    }
}
