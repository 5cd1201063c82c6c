package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of Index/ranklist: the rank rewards, today's rank list and my own rank and gold.
 */
public class HomeMyRankBean {

    private int status;
    private List<RanksBean> ranks;
    private List<RanklistBean> ranklist;
    private int myrank;
    private String mygold;

    public int getStatus() {
        return status;
    }

    public List<RanksBean> getRanks() {
        return ranks;
    }

    public List<RanklistBean> getRanklist() {
        return ranklist;
    }

    public int getMyrank() {
        return myrank;
    }

    public String getMygold() {
        return mygold;
    }

    /**
     * One cell of the reward grid: the place (e.g. "第1名") and its cash reward.
     */
    public static class RanksBean {

        private String rank;
        private String money;

        public String getRank() {
            return rank;
        }

        public String getMoney() {
            return money;
        }
    }

    /**
     * One user of the rank list; userid and times go to Index/dbnumlog.
     */
    public static class RanklistBean {

        private int userid;
        private String nickname;
        private String avatar;
        private int times;

        public int getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getTimes() {
            return times;
        }
    }
}
