/*
 * Hosts fragments in a single container. startFragmentInActivity records a fragment's class name
 * and arguments in an Intent, and bindView re-creates the fragment by reflection inside
 * fl_container. push stacks further fragments on top, hiding rather than removing the one below,
 * and records each on the back stack. Back presses go to the top fragment's pop when it is a
 * BaseFragment.
 */
package com.quavizo.btgame.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;

/**
 * 承载单个页面的 Activity：Intent 中带页面类名和参数
 */
public class FragmentHolderActivity extends BaseActivity {

    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGUMENTS = "arguments";

    /**
     * Only the class name and arguments travel, so the passed instance is never shown and any
     * state set on it besides its arguments is lost.
     */
    public static void startFragmentInActivity(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentHolderActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getClass().getName());
        intent.putExtra(EXTRA_ARGUMENTS, fragment.getArguments());
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // After recreation the FragmentManager restores the existing fragment itself, so adding
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            // Fragment.instantiate needs the named class to have a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    /**
     * 新页面盖在当前页面上，当前页面只隐藏，返回时再显示
     */
    public void push(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment top = fragmentManager.findFragmentById(R.id.fl_container);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // top is null when the container is empty, and the new fragment is then simply added.
        if (top != null) {
            transaction.hide(top);
        }
        // Reversing this transaction through the back stack removes the new fragment and shows the
        // hidden one again.
        transaction.add(R.id.fl_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // A top that is not a BaseFragment, or an empty container, falls back to the default
        // handling, which pops the back stack or finishes.
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).pop();
        } else {
            super.onBackPressed();
        }
    }
}
