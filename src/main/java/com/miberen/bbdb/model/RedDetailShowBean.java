/*
 * Mirrors the treasure-period detail answer in three nested levels: the outer status and data, the
 * period itself in DuobaoBean, and the best-luck user in DuobaoBeanUser. Counts for the draw
 * sources sit beside them on DataBean. All fields are set by reflection from JSON and read through
 * getters. Any missing object is null and any missing number is 0.
 */
package com.miberen.bbdb.model;

import java.util.List;

/**
 * Answer of Index/duobao_detail: one treasure period.
 */
public class RedDetailShowBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * free_cdtime is the free-draw countdown in seconds.
     */
    public static class DataBean {

        private DuobaoBean duobao;
        private int duobao_num;
        private int video_num;
        /**
         * free_cdtime is a long; a missing key also reads as 0.
         */
        private long free_cdtime;
        /**
         * duobao_user stays null when the JSON lacks it, so check it before reading self, avatar
         * or count.
         */
        private DuobaoBeanUser duobao_user;

        public DuobaoBean getDuobao() {
            return duobao;
        }

        public int getDuobao_num() {
            return duobao_num;
        }

        public int getVideo_num() {
            return video_num;
        }

        public long getFree_cdtime() {
            return free_cdtime;
        }

        public DuobaoBeanUser getDuobao_user() {
            return duobao_user;
        }

        /**
         * status 0 = ongoing, 2 = finished; itemnos are my numbers.
         */
        public static class DuobaoBean {

            private int bid;
            private String qihao;
            private int status;
            private int cdcount;
            /**
             * itemnos holds boxed Integers and is null when the key is missing.
             */
            private List<Integer> itemnos;
            /**
             * qihao, gold and bingo_no are kept as Strings, so they reach callers exactly as sent.
             */
            private String gold;
            private String bingo_no;

            public int getBid() {
                return bid;
            }

            public String getQihao() {
                return qihao;
            }

            public int getStatus() {
                return status;
            }

            public int getCdcount() {
                return cdcount;
            }

            public List<Integer> getItemnos() {
                return itemnos;
            }

            public String getGold() {
                return gold;
            }

            public String getBingo_no() {
                return bingo_no;
            }
        }

        /**
         * The best-luck user of a finished period; self 1 = me.
         */
        public static class DuobaoBeanUser {

            private int self;
            private String avatar;
            private String count;

            public int getSelf() {
                return self;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
