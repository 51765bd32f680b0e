/*
 * Meant as the error Consumer in an Rx subscribe; subclasses override the empty onAfter, which
 * therefore runs on failure only, never on success.
 */
package com.quavizo.btgame.rx.callback;

import com.quavizo.btgame.utils.log.AppLog;

import io.reactivex.functions.Consumer;

/**
 * 请求出错时：记录错误，然后调用 onAfter（用于结束加载状态）
 */
public class AfterLoadAction implements Consumer<Throwable> {
    private static final String TAG = AfterLoadAction.class.getSimpleName();

    @Override
    public void accept(Throwable throwable) {
        AppLog.logWithTag(TAG, "load failed: " + throwable);
        onAfter();
    }

    protected void onAfter() {

    }
}
