/*
 * Generic wrapper parsed from each API response. isStateOK is true only for the exact state "ok",
 * so a missing state counts as failure.
 */
package com.quavizo.btgame.model;

/**
 * 接口返回的统一结构：{"state":"ok"|"err","msg":...,"data":...}
 */
public class BaseBean<T> {

    private String state;
    private String msg;
    private T data;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isStateOK() {
        return "ok".equals(state);
    }
}
