package com.miberen.bbdb.model;

import java.util.List;

/**
 * A fragment (lucky-bag) reward: handed over by the page (fragReward) and answered by jsp/endouble.
 * It is serialised back to the page (getDeshu), so it keeps every field of that JSON as a plain field.
 */
public class FragRewardBean {

    private int status;
    private int itemid;
    private int type;
    private List<FraglistBean> fraglist;
    private List<WholelistBean> wholelist;
    private int beishu;
    private int jinbi;
    private int number;
    private int bottlenum;
    private int keling;

    public int getStatus() {
        return status;
    }

    public int getItemid() {
        return itemid;
    }

    public int getType() {
        return type;
    }

    public List<FraglistBean> getFraglist() {
        return fraglist;
    }

    public List<WholelistBean> getWholelist() {
        return wholelist;
    }

    public int getBeishu() {
        return beishu;
    }

    public int getJinbi() {
        return jinbi;
    }

    public int getNumber() {
        return number;
    }

    public int getBottlenum() {
        return bottlenum;
    }

    public int getKeling() {
        return keling;
    }

    public static class FraglistBean {

        private String name;
        private String icon;
        private int num;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getNum() {
            return num;
        }
    }

    public static class WholelistBean {

        private String icon;
        private int num;
        private int all;

        public String getIcon() {
            return icon;
        }

        public int getNum() {
            return num;
        }

        public int getAll() {
            return all;
        }
    }
}
