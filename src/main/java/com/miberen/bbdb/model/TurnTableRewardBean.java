/*
 * Flat holder of eight ints and one icon String, with getters and setters that store and return
 * values unchanged; the fields and the accessors are declared in different orders, which has no
 * effect on behaviour.
 */
package com.miberen.bbdb.model;

public class TurnTableRewardBean {

    private int bei;
    /**
     * mycredit and credit are separate fields; neither setter updates the other, so any sum or
     * difference of them is left to callers.
     */
    private int mycredit;
    private int credit;
    private int rate;
    private int itemid;
    private int vonum;
    /**
     * An int here but a String in QaGameRewardBean, so converting between the two needs parsing or
     * formatting.
     */
    private int logid;
    private int vtype;
    private String icon;

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMycredit() {
        return mycredit;
    }

    public void setMycredit(int mycredit) {
        this.mycredit = mycredit;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getBei() {
        return bei;
    }

    public void setBei(int bei) {
        this.bei = bei;
    }

    public int getVonum() {
        return vonum;
    }

    public void setVonum(int vonum) {
        this.vonum = vonum;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }
}
