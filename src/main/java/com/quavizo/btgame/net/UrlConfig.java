/*
 * Static base address shared by both API clients; apiUrl is computed once from hostUrls[0] and
 * apiPath when the class loads.
 */
package com.quavizo.btgame.net;

/**
 * 接口地址；默认指向本机的接口服务（端口可由系统属性 api.port 指定）
 */
public class UrlConfig {

    public static String[] hostUrls = {"http://127.0.0.1:" + Integer.getInteger("api.port", 18080)};

    public static String apiPath = "/api/";

    public static String apiUrl = hostUrls[0] + apiPath;
}
