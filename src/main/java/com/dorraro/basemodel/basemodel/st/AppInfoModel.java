/*
 * Mutable bean describing one app. The ten descriptive values from appName to appVersion are all
 * held as strings, including the ones that read as sizes, counts or times, so callers must format
 * and parse them. A running flag, a takeid string, two long timings and a type string complete it.
 * Setters store the argument unchanged and getters return it; nothing is validated, so unset
 * strings read as null, the flag as false and the longs as 0.
 */
package com.dorraro.basemodel.basemodel.st;

public class AppInfoModel {
    private String appName;
    private String packageName;
    private String appPath;
    private String appTime;
    private String appMD5;
    private String appSize;
    private String appFlow;
    private String appUsenum;
    private String appUseTime;
    private String appVersion;
    /**
     * 记录应用是否正在运行
     */
    private boolean isRunning;

    private String takeid;
    /**
     * 描述:开始时间
     */
    private long  starttime;
    /**
     * 描述:cpu时长
     */
    private long cputime;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Accessor names join set or get to the field name without capitalising it, as in setappName
     * and getappName, so callers must use these exact spellings.
     */
    public void setappName(String appName) {
        this.appName = appName;
    }

    public String getappName() {
        return this.appName;
    }

    public void setpackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getpackageName() {
        return this.packageName;
    }

    public void setappPath(String appPath) {
        this.appPath = appPath;
    }

    public String getappPath() {
        return this.appPath;
    }

    public void setappTime(String appTime) {
        this.appTime = appTime;
    }

    public String getappTime() {
        return this.appTime;
    }

    public void setappMD5(String appMD5) {
        this.appMD5 = appMD5;
    }

    public String getappMD5() {
        return this.appMD5;
    }

    public void setappSize(String appSize) {
        this.appSize = appSize;
    }

    public String getappSize() {
        return this.appSize;
    }

    public void setappFlow(String appFlow) {
        this.appFlow = appFlow;
    }

    public String getappFlow() {
        return this.appFlow;
    }


    public void setappUsenum(String appUsenum) {
        this.appUsenum = appUsenum;
    }

    public String getappUsenum() {
        return this.appUsenum;
    }


    public void setappUseTime(String appUseTime) {
        this.appUseTime = appUseTime;
    }

    public String getappUseTime() {
        return this.appUseTime;
    }

    public void setappVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getappVersion() {
        return this.appVersion;
    }

    /**
     * The boolean is read with getIsRunning rather than an is-prefixed getter, paired with
     * setIsRunning.
     */
    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public boolean getIsRunning() {
        return this.isRunning;
    }

    /**
     * The takeid field is exposed as setTackID and getTackID, spelled differently from the field
     * itself.
     */
    public void setTackID(String takeid) {
        this.takeid =takeid;
    }

    public String getTackID() {
        return takeid;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getCputime() {
        return cputime;
    }

    public void setCputime(long cputime) {
        this.cputime = cputime;
    }
}
