package com.miberen.bbdb.model;

/**
 * The plain {status, msg} answer of the write actions.
 */
public class NormalCallBack {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
