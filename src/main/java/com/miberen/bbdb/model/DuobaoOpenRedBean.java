package com.miberen.bbdb.model;

/**
 * Answer of Duobao/duobao_hb (a draw in a treasure period). The caller reads the success flag
 * through getStauts() (spelled so in HomeFragment), which returns the "status" the server sends.
 */
public class DuobaoOpenRedBean {

    private int status;
    private String msg;
    private String gold;
    private int itemno;

    public String getMsg() {
        return msg;
    }

    public String getGold() {
        return gold;
    }

    public int getItemno() {
        return itemno;
    }

    public int getStauts() {
        return status;
    }
}
