// Stand-in for OkGo's GetRequest: a GET with query parameters, run by okhttp3; callbacks on the main looper.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private long connTimeOut;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * Connect timeout in milliseconds.
     */
    public GetRequest connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * Synchronous: runs on the calling thread, which must not be the main thread.
     */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * Asynchronous: converts the body off the main thread, then calls onSuccess (or onError) and
     * onAfter on the main looper.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    T t = callback.convertSuccess(response);
                    post(() -> {
                        callback.onSuccess(t, call, response);
                        callback.onAfter(t, null);
                    });
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(AbsCallback<T> callback, Call call, Response response, Exception e) {
        post(() -> {
            callback.onError(call, response, e);
            callback.onAfter(null, e);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private Call newCall() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (connTimeOut > 0) {
            client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(new Request.Builder().url(urlBuilder.build()).build());
    }
}
