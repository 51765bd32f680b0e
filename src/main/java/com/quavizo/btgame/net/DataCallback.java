package com.quavizo.btgame.net;

/**
 * 接口回调（主线程）：onData 收到返回的 JSON 文本；onError 在请求失败（网络错误、错误状态码）时调用；onAfter 在每次请求结束后调用，成功与否都会调用
 */
public abstract class DataCallback {

    public abstract void onData(String data);

    public void onError() {

    }

    public void onAfter() {

    }
}
