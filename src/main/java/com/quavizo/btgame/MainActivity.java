/*
 * Hosts the main fragment and, when the activity was started by a splash image tap, hands that
 * splash's jump data to the fragment.
 */
package com.quavizo.btgame;

import android.os.Bundle;

import com.google.gson.Gson;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.rx.bean.SplashBean;
import com.quavizo.btgame.ui.fragment.homepage.MainFragment;

public class MainActivity extends BaseActivity {

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding again would stack a second one.
        if (savedInstanceState == null) {
            MainFragment mainFragment = new MainFragment();
            // commitNow runs the transaction immediately, so the fragment is attached before the
            // jump below is passed to it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mainFragment).commitNow();
            // 开屏图片点击：执行开屏数据中的跳转
            if ("action_splash_jump".equals(getIntent().getStringExtra("action"))) {
                // action_json carries the splash data as JSON, which is parsed back into a
                // SplashBean here.
                mainFragment.AppJumpAction(new Gson().fromJson(getIntent().getStringExtra("action_json"), SplashBean.class));
            }
        }
    }
}
