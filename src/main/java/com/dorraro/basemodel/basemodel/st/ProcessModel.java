/*
 * Mutable bean pairing a package name with two long values, cpuTime and startTime, via plain
 * getters and setters; no unit is fixed here, and unset values read as null and 0.
 */
package com.dorraro.basemodel.basemodel.st;

public class ProcessModel {
    private String  pkgName;
    private long  cpuTime;
    private long  startTime;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
