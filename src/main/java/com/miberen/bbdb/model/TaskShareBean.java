/*
 * Carries the share parameters that a page sends with its share action, set from JSON by
 * reflection.
 */
package com.miberen.bbdb.model;

/**
 * Page action 15: a WeChat share; sharetype 1 = friend, else Moments.
 */
public class TaskShareBean {

    private String shareimg;
    private String shareurl;
    private String sharetitle;
    private String sharecontent;
    /**
     * sharetype is an int; a missing key reads as 0 and so picks the non-friend target.
     */
    private int sharetype;

    public String getShareimg() {
        return shareimg;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public int getSharetype() {
        return sharetype;
    }
}
