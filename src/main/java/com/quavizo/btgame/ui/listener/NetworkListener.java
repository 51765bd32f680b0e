/*
 * Callback pair for a network check, with one method for success and one for failure.
 */
package com.quavizo.btgame.ui.listener;

/**
 * 网络检查结果
 */
public interface NetworkListener {

    void onSuccess();

    void onError();
}
