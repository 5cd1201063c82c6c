package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of Index/dbnumlog: another user's draw records.
 */
public class OtherLuckDetailBean {

    private int status;
    private List<LogsBean> logs;

    public int getStatus() {
        return status;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    /**
     * Same row as RedTaskRecordBean's: date, kind of draw and count.
     */
    public static class LogsBean {

        private String addtime;
        private String ftype;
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
