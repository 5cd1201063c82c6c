package com.miberen.bbdb.model;

/**
 * Answer of Mycenter/setInviter: invitername is the accepted referrer.
 */
public class FillRecBean {

    private int status;
    private String msg;
    private String invitername;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getInvitername() {
        return invitername;
    }
}
