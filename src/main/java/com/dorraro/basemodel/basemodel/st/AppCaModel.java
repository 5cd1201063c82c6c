/*
 * Mutable bean holding a package string pkg and two long values, cs and fs, through plain getters
 * and setters; unset longs read as 0 and pkg as null.
 */
package com.dorraro.basemodel.basemodel.st;

public class AppCaModel{

    private String pkg;
    private long cs;
    private long fs;

    public long getCs() {
        return cs;
    }

    public void setCs(long cs) {
        this.cs = cs;
    }

    public long getFs() {
        return fs;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

}
