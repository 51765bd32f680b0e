/*
 * Outer holder for Q&A data whose shown content is the nested GameInfoBean. That nested class
 * shares its simple name with model.bean.GameInfoBean, so imports must pick the right one.
 */
package com.quavizo.btgame.model.bean.innerbean.question;

/**
 * 玩家问答
 */
public class UserQuestionAnswerBean {

    /**
     * 玩过的游戏及其回答数
     */
    public static class GameInfoBean {
        private String gameid;
        private String gamename;
        private String gameicon;
        private int answer_count;

        public String getGameid() {
            return gameid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getGameicon() {
            return gameicon;
        }

        public int getAnswer_count() {
            return answer_count;
        }
    }
}
