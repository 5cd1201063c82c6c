package com.miberen.bbdb.model;

/**
 * Answer of jsp/getbottle: the new energy bottle count.
 */
public class InviteEnergyBean {

    private int status;
    private int bottlenum;

    public int getStatus() {
        return status;
    }

    public int getBottlenum() {
        return bottlenum;
    }
}
