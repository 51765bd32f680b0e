/*
 * Success Consumer for Rx subscriptions that forwards each item through onNext to onSuccess;
 * subclasses override either hook and may use the stored activity.
 */
package com.quavizo.btgame.rx.callback;

import android.app.Activity;

import io.reactivex.functions.Consumer;

/**
 * 请求结果：accept -> onNext -> onSuccess
 */
public class ProgressObserver<T> implements Consumer<T> {

    protected final Activity activity;

    public ProgressObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(T t) {
        onNext(t);
    }

    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {

    }
}
