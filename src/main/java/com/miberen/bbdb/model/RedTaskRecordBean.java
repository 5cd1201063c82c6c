/*
 * Holds one page of draw-count records, each row with its time, kind and count as Strings; data is
 * null when the page has no list.
 */
package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of Creditinfo/getDuoDaoCi and later pages: the draw-count records.
 */
public class RedTaskRecordBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String addtime;
        private String ftype;
        /**
         * num is a String, so it must be parsed before any sum.
         */
        private String num;

        public String getAddtime() {
            return addtime;
        }

        public String getFtype() {
            return ftype;
        }

        public String getNum() {
            return num;
        }
    }
}
