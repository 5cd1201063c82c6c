/*
 * One answer shape for the three login-type requests. status and msg give the outcome, and member
 * carries the signed-in profile. Fields are set by reflection from JSON and read only through
 * getters.
 */
package com.miberen.bbdb.model;

/**
 * Answer of Login/guestlogin, Login/wechatlogin and Mycenter/bdmobile.
 */
public class LoginBean {

    private int status;
    private String msg;
    /**
     * member stays null when the JSON has no member object, so read status before using it.
     */
    private MemberBean member;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public MemberBean getMember() {
        return member;
    }

    /**
     * The profile stored in preferences; inviter "0" or "" = no referrer.
     */
    public static class MemberBean {

        /**
         * uid is numeric while userid is a String; both are kept, and neither is derived from the
         * other here.
         */
        private int uid;
        private String userid;
        private String nickname;
        private String avatar;
        private String invitecode;
        private String mobile;
        private String inviter;
        private String weixin;

        public int getUid() {
            return uid;
        }

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getInviter() {
            return inviter;
        }

        public String getWeixin() {
            return weixin;
        }
    }
}
