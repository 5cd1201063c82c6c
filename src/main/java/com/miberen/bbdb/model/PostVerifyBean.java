package com.miberen.bbdb.model;

/**
 * Answer of Mycenter/verifylogin: status is the String "success"; e_status 1 = SMS sent.
 */
public class PostVerifyBean {

    private String status;
    private int e_status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public int getE_status() {
        return e_status;
    }

    public String getMsg() {
        return msg;
    }
}
