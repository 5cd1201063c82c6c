package com.miberen.bbdb.model;

/**
 * Answer of jsp/getnumber: the new draw count.
 */
public class InviteDrawNumBean {

    private int status;
    private int number;

    public int getStatus() {
        return status;
    }

    public int getNumber() {
        return number;
    }
}
