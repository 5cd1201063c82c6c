/*
 * Read-only holder for the red-packet opening answer; having no setters or constructor, its
 * private fields are filled from JSON by reflection.
 */
package com.miberen.bbdb.model;

/**
 * Answer of Index/hongbao_chai (open a small red packet).
 */
public class HomeTopRedInviteBean {

    private int status;
    private String msg;
    private String amount;
    private int logid;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getAmount() {
        return amount;
    }

    public int getLogid() {
        return logid;
    }
}
