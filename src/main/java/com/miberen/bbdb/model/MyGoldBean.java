/*
 * Holds one page of the credits answer: the current balance plus history rows, each with type,
 * amount and time as Strings.
 */
package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of Creditinfo/getCredits (paged): the balance and its history.
 */
public class MyGoldBean {

    private int status;
    private String credits;
    /**
     * A page whose JSON has no list leaves data null, so check it before iterating.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getCredits() {
        return credits;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String ctype;
        private String amount;
        private String addtime;

        public String getCtype() {
            return ctype;
        }

        public String getAmount() {
            return amount;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
