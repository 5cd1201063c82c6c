/*
 * Holds two Strings, js and suffix, each set and read through a plain accessor pair with no
 * checks.
 */
package com.miberen.bbdb.model;

public class JsRefreshMethodBean {

    private String js;
    private String suffix;

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
