package com.miberen.bbdb.listener;

/**
 * EventBus event about the user: 1 = logged in (avatar, nickname), 2 = mobile bound (the
 * number in headerUrl), 8 = a JS refresh for open pages (the JSON in nickName).
 */
public class EventUserInfo {

    private int type;
    private String headerUrl;
    private String nickName;

    public EventUserInfo(int type, String headerUrl, String nickName) {
        this.type = type;
        this.headerUrl = headerUrl;
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getNickName() {
        return nickName;
    }
}
