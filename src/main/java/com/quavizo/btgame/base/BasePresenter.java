package com.quavizo.btgame.base;

/**
 * Empty presenter base returned by getPresenter; screens without one, such as MainActivity, return
 * null.
 */
public class BasePresenter {
}
