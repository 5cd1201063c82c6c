/*
 * Flat holder of seven values, five ints and the Strings signTips and msg, each read and written
 * through a plain getter and setter with no checks.
 */
package com.miberen.bbdb.model;

public class TaskSignBean {

    private int gold;
    private int signTimes;
    private String signTips;
    private int status;
    /**
     * An int here, whereas GetAnswerCardBean keeps its card_cdtime as a long, so only that one can
     * hold values above 2147483647.
     */
    private int cdtime;
    private String msg;
    private int vtype;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getSignTimes() {
        return signTimes;
    }

    public void setSignTimes(int signTimes) {
        this.signTimes = signTimes;
    }

    public String getSignTips() {
        return signTips;
    }

    public void setSignTips(String signTips) {
        this.signTips = signTips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCdtime() {
        return cdtime;
    }

    public void setCdtime(int cdtime) {
        this.cdtime = cdtime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }
}
