/*
 * Nests a status code and message around a DataBean payload, which pairs one DuoBao summary with
 * three sets of LogsBean entries: a single mylog, a single max_log and a logs list. All nesting is
 * by static inner classes, so each level can be built on its own, and every accessor stores or
 * returns the value as given.
 */
package com.miberen.bbdb.model;

import java.util.List;

public class DuobaoJoinRecordBean {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload level; mylog and max_log reuse the LogsBean type of the logs list, so one row layout
     * serves all three, and any of them is null until its setter runs.
     */
    public static class DataBean {

        private DuoBao duobao;
        private LogsBean mylog;
        private LogsBean max_log;
        private List<LogsBean> logs;

        /**
         * Returns the stored list reference rather than a copy, so callers that sort or filter it
         * change the bean's own list.
         */
        public List<LogsBean> getLogs() {
            return logs;
        }

        public void setLogs(List<LogsBean> logs) {
            this.logs = logs;
        }

        public LogsBean getMylog() {
            return mylog;
        }

        public void setMylog(LogsBean mylog) {
            this.mylog = mylog;
        }

        public LogsBean getMax_log() {
            return max_log;
        }

        public void setMax_log(LogsBean max_log) {
            this.max_log = max_log;
        }

        public DuoBao getDuobao() {
            return duobao;
        }

        public void setDuobao(DuoBao duobao) {
            this.duobao = duobao;
        }

        /**
         * One entry with avatar and nickname Strings, a long addtime, an itemno kept as a String,
         * two ints gold and self, and a boolean ismax.
         */
        public static class LogsBean {

            private String avatar;
            private String nickname;
            private long addtime;
            private String itemno;
            private int gold;
            private int self;
            private boolean ismax;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public long getAddtime() {
                return addtime;
            }

            public void setAddtime(long addtime) {
                this.addtime = addtime;
            }

            public String getItemno() {
                return itemno;
            }

            public void setItemno(String itemno) {
                this.itemno = itemno;
            }

            public int getGold() {
                return gold;
            }

            public void setGold(int gold) {
                this.gold = gold;
            }

            public int getSelf() {
                return self;
            }

            public void setSelf(int self) {
                this.self = self;
            }

            /**
             * Boolean getter named ismax rather than isIsmax, while its setter is setIsmax;
             * JavaBeans-style introspection, which looks for isIsmax, would not pair the two.
             */
            public boolean ismax() {
                return ismax;
            }

            public void setIsmax(boolean ismax) {
                this.ismax = ismax;
            }
        }

        /**
         * Summary with three int counters (totalcount, realcount, cdcount), a status int, a title
         * and a bingo_no held as long.
         */
        public static class DuoBao {

            private int status;
            /**
             * Held as long here while HomeBean.DataBean.DuobaoBean and RewardRecordBean declare
             * bingo_no as int, so a value above 2147483647 fits only this one.
             */
            private long bingo_no;
            private int totalcount;
            private int realcount;
            private int cdcount;
            private String title;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getBingo_no() {
                return bingo_no;
            }

            public void setBingo_no(long bingo_no) {
                this.bingo_no = bingo_no;
            }

            public int getTotalcount() {
                return totalcount;
            }

            public void setTotalcount(int totalcount) {
                this.totalcount = totalcount;
            }

            public int getRealcount() {
                return realcount;
            }

            public void setRealcount(int realcount) {
                this.realcount = realcount;
            }

            public int getCdcount() {
                return cdcount;
            }

            public void setCdcount(int cdcount) {
                this.cdcount = cdcount;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
