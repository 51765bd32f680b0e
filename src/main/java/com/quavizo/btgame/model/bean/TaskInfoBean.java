/*
 * Task with a title, content, an int integral points value and a finished flag, where only 1 means
 * finished.
 */
package com.quavizo.btgame.model.bean;

/**
 * 任务；finished 为 1 表示当前用户已完成
 */
public class TaskInfoBean {

    private String id;
    private String title;
    private String content;
    private int integral;
    private int finished;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIntegral() {
        return integral;
    }

    public int getFinished() {
        return finished;
    }
}
