/*
 * Wraps a single flag; when the value is absent it reads as false.
 */
package com.quavizo.btgame.model.bean.innerbean.kefu;

/**
 * 新手任务是否全部完成
 */
public class NewTaskFinishBean {

    private boolean allTaskFinished;

    public boolean isAllTaskFinished() {
        return allTaskFinished;
    }
}
