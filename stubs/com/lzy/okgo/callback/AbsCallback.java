// Stand-in for OkGo's AbsCallback: turns the response into T off the main thread; the hooks run on the main looper.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {

    }

    /**
     * Called last, after onSuccess or onError; t is null on error, e is null on success.
     */
    public void onAfter(T t, Exception e) {

    }
}
