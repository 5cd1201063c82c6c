package com.miberen.bbdb.update;

/**
 * Answer of the update check (auto/version), cached as JSON; force 1 = the dialog cannot be closed.
 */
public class UpdateInfo {

    private int versioncode;
    private String version;
    private String updatecontent;
    private int force;
    private String downloadurl;

    public int getVersioncode() {
        return versioncode;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }

    public int getForce() {
        return force;
    }

    public String getDownloadurl() {
        return downloadurl;
    }
}
