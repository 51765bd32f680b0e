// Stand-in for OkGo (com.lzy.okgo): only the calls the app makes, handed on to okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
