/*
 * Holds one page of withdrawal records. The outer status belongs to the request, and each row's
 * status belongs to that withdrawal.
 */
package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of Creditinfo/getCashInfo (paged): withdrawals; status 0 = not paid yet.
 */
public class TxRecordBean {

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
        private String amount;
        private String bank;
        /**
         * A missing row status reads as 0, the same value as an unpaid withdrawal.
         */
        private int status;

        public String getAddtime() {
            return addtime;
        }

        public String getAmount() {
            return amount;
        }

        public String getBank() {
            return bank;
        }

        public int getStatus() {
            return status;
        }
    }
}
