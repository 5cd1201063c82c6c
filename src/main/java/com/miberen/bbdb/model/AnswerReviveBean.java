/*
 * Plain data holder for nine values (six ints, two Strings and a list of Integer), each reachable
 * only through a getter and setter pair that stores and returns it unchanged with no checks.
 */
package com.miberen.bbdb.model;

import java.util.List;

public class AnswerReviveBean {

    private int status;
    private String msg;
    private int fuhuo_num;
    private String rep;
    private int logid;
    private int cpnum;
    private int tj_reward;
    private int bei;
    /**
     * setCpReward keeps the caller's list itself and getCpReward hands back that same reference,
     * so changes made through either side show up in the bean; the field is null until set.
     */
    private List<Integer> cpReward;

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

    public int getFuhuo_num() {
        return fuhuo_num;
    }

    public void setFuhuo_num(int fuhuo_num) {
        this.fuhuo_num = fuhuo_num;
    }

    public String getRep() {
        return rep;
    }

    public void setRep(String rep) {
        this.rep = rep;
    }

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public int getCpnum() {
        return cpnum;
    }

    public void setCpnum(int cpnum) {
        this.cpnum = cpnum;
    }

    public List<Integer> getCpReward() {
        return cpReward;
    }

    public void setCpReward(List<Integer> cpReward) {
        this.cpReward = cpReward;
    }

    public int getTj_reward() {
        return tj_reward;
    }

    public void setTj_reward(int tj_reward) {
        this.tj_reward = tj_reward;
    }

    public int getBei() {
        return bei;
    }

    public void setBei(int bei) {
        this.bei = bei;
    }
}
