/*
 * Base for activities. onCreate sets the layout from getContentLayout, binds ButterKnife views and
 * then calls bindView, so subclasses can use bound views there. It also owns one reusable loading
 * dialog and a set of Rx subscriptions, and both are torn down in onDestroy.
 */
package com.quavizo.btgame.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private ProgressDialog mLoadingDialog;

    public abstract int getContentLayout();

    public abstract void bindView(Bundle savedInstanceState);

    public abstract BasePresenter getPresenter();

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        // Binding must come after setContentView, since views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        bindView(savedInstanceState);
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void loading() {
        loading("加载中...");
    }

    public void loading(String msg) {
        // The dialog is created once and reused, so repeated calls only update its message.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.show();
    }

    public void loadingComplete() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        loadingComplete();
        // Clearing here stops pending Rx work from calling back into a destroyed activity.
        mDisposables.clear();
        super.onDestroy();
    }
}
