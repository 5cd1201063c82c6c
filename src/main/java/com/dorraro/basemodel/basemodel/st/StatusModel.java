/*
 * Mutable bean tying a package name to a status string and its time, all three held as text with
 * plain getters and setters; no status values or time format are enforced.
 */
package com.dorraro.basemodel.basemodel.st;

public class StatusModel {
    private String pkg;
    private String status;
    private String statusTime;

    public String getPkg() {
        return pkg;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }
}
