/*
 * Holds the personal-centre answer: a status plus a data object of balances and account flags. The
 * fields are filled from JSON by reflection and read only through getters.
 */
package com.miberen.bbdb.model;

/**
 * Answer of Mycenter/mycenter (also cached as JSON by MineFragment).
 */
public class MineGoldBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String qq;
        /**
         * guest is an int flag, while the amounts below are Strings, so they keep the server's
         * formatting.
         */
        private int guest;
        private String todaycoin;
        private String money;
        private String credits;

        public String getQq() {
            return qq;
        }

        public int getGuest() {
            return guest;
        }

        public String getTodaycoin() {
            return todaycoin;
        }

        public String getMoney() {
            return money;
        }

        public String getCredits() {
            return credits;
        }
    }
}
