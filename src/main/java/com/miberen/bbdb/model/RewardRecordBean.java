/*
 * Wraps an int status and a list of DataBean rows, each row holding bingo_no, title, addtimes,
 * gold and qihao; every accessor stores or returns the value as given.
 */
package com.miberen.bbdb.model;

import java.util.List;

public class RewardRecordBean {

    private int status;
    /**
     * Null until set, and getData returns that same list, so callers must null-check it, and edits
     * through it change this bean.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int bingo_no;
        private String title;
        private String addtimes;
        private int gold;
        /**
         * Held as a String, while HomeBean.DataBean.DuobaoBean holds qihao as an int, so moving a
         * value between them needs conversion.
         */
        private String qihao;

        public int getBingo_no() {
            return bingo_no;
        }

        public void setBingo_no(int bingo_no) {
            this.bingo_no = bingo_no;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddtimes() {
            return addtimes;
        }

        public void setAddtimes(String addtimes) {
            this.addtimes = addtimes;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public String getQihao() {
            return qihao;
        }

        public void setQihao(String qihao) {
            this.qihao = qihao;
        }
    }
}
