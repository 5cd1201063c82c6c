package com.miberen.bbdb.model;

/**
 * Page action 24: open url; with islogin == 1 the common parameter and paramstr are appended.
 */
public class GoWebBean {

    private String url;
    private int islogin;
    private String paramstr;

    public String getUrl() {
        return url;
    }

    public int getIslogin() {
        return islogin;
    }

    public String getParamstr() {
        return paramstr;
    }
}
