/*
 * Holds a response envelope of status, msg and one DataBean, where DataBean gathers six int
 * counters, one TopGameBean and six lists. Five of the lists hold rows of nested static classes
 * and mybingo holds plain Integers. Every level is a passive holder: setters store the argument as
 * given, getters return it unchanged, and nothing is derived, copied or checked, so values such as
 * mygold change only through their setters.
 */
package com.miberen.bbdb.model;

import java.util.List;

public class HomeBean {

    private int status;
    private String msg;
    /**
     * Null until setData runs; callers must check it before reading any DataBean member, since
     * getData returns the field directly.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload level; its int fields default to 0 and its list and TopGameBean fields default to
     * null, so for the ints an unset value and a zero cannot be told apart.
     */
    public static class DataBean {

        private int isshow;
        private int creditrate;
        private int guest;
        private TopGameBean topGame;
        private int toprank;
        private int myrank;
        private int mygold;
        private List<HongbaosBean> hongbaos;
        /**
         * The only field here that starts with a capital letter; its accessors are still getGames
         * and setGames, so anything that looks the field up by its exact name must use Games, not
         * games.
         */
        private List<GamesBean> Games;
        private List<RankBean> rank;
        private List<DuobaoBean> duobao;
        /**
         * A list of boxed Integers, so an element can be null and unboxing it into an int would
         * then throw a NullPointerException.
         */
        private List<Integer> mybingo;
        private List<JoinLogsBean> join_logs;

        /**
         * Returns the list reference itself, so removing or sorting entries through it changes
         * this DataBean; the same holds for every list getter in this class.
         */
        public List<DuobaoBean> getDuobao() {
            return duobao;
        }

        public void setDuobao(List<DuobaoBean> duobao) {
            this.duobao = duobao;
        }

        public int getIsshow() {
            return isshow;
        }

        public void setIsshow(int isshow) {
            this.isshow = isshow;
        }

        public int getMygold() {
            return mygold;
        }

        public void setMygold(int mygold) {
            this.mygold = mygold;
        }

        public List<JoinLogsBean> getJoin_logs() {
            return join_logs;
        }

        public void setJoin_logs(List<JoinLogsBean> join_logs) {
            this.join_logs = join_logs;
        }

        /**
         * A single object rather than a list, and null until set, unlike Games, which holds
         * several GamesBean rows of a similar shape.
         */
        public TopGameBean getTopGame() {
            return topGame;
        }

        public void setTopGame(TopGameBean topGame) {
            this.topGame = topGame;
        }

        public int getCreditrate() {
            return creditrate;
        }

        public void setCreditrate(int creditrate) {
            this.creditrate = creditrate;
        }

        public int getGuest() {
            return guest;
        }

        public void setGuest(int guest) {
            this.guest = guest;
        }

        public List<HongbaosBean> getHongbaos() {
            return hongbaos;
        }

        public void setHongbaos(List<HongbaosBean> hongbaos) {
            this.hongbaos = hongbaos;
        }

        public int getToprank() {
            return toprank;
        }

        public void setToprank(int toprank) {
            this.toprank = toprank;
        }

        public List<RankBean> getRank() {
            return rank;
        }

        public void setRank(List<RankBean> rank) {
            this.rank = rank;
        }

        public int getMyrank() {
            return myrank;
        }

        public void setMyrank(int myrank) {
            this.myrank = myrank;
        }

        public List<GamesBean> getGames() {
            return Games;
        }

        public void setGames(List<GamesBean> Games) {
            this.Games = Games;
        }

        public List<Integer> getMybingo() {
            return mybingo;
        }

        public void setMybingo(List<Integer> mybingo) {
            this.mybingo = mybingo;
        }

        /**
         * Carries the fields of GamesBean except title: itemid, pic, an int action with its String
         * actionvalue, and h5_iosvalue. The two classes are separate types, so one cannot be
         * assigned to the other even though their contents line up.
         */
        public static class TopGameBean {

            private int itemid;
            private String pic;
            /**
             * Stored as an int next to a String actionvalue; nothing in this class ties the two
             * together or limits action to any range.
             */
            private int action;
            private String actionvalue;
            private String h5_iosvalue;

            public int getItemid() {
                return itemid;
            }

            public void setItemid(int itemid) {
                this.itemid = itemid;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getAction() {
                return action;
            }

            public void setAction(int action) {
                this.action = action;
            }

            public String getActionvalue() {
                return actionvalue;
            }

            public void setActionvalue(String actionvalue) {
                this.actionvalue = actionvalue;
            }

            public String getH5_iosvalue() {
                return h5_iosvalue;
            }

            public void setH5_iosvalue(String h5_iosvalue) {
                this.h5_iosvalue = h5_iosvalue;
            }
        }

        /**
         * Row with an itemid, two int timing fields cdtime and now_cdtime, and a boolean flag;
         * neither timing field is compared with the other or updated here.
         */
        public static class HongbaosBean {

            private int itemid;
            private int cdtime;
            private int now_cdtime;
            /**
             * The field name begins with is, so its getter keeps the name isCanInvite while the
             * setter drops the prefix to setCanInvite; the flag defaults to false.
             */
            private boolean isCanInvite;

            public int getItemid() {
                return itemid;
            }

            public void setItemid(int itemid) {
                this.itemid = itemid;
            }

            public int getCdtime() {
                return cdtime;
            }

            public void setCdtime(int cdtime) {
                this.cdtime = cdtime;
            }

            public int getNow_cdtime() {
                return now_cdtime;
            }

            public void setNow_cdtime(int now_cdtime) {
                this.now_cdtime = now_cdtime;
            }

            public boolean isCanInvite() {
                return isCanInvite;
            }

            /**
             * Assigns without this. because the parameter name canInvite differs from the field
             * name isCanInvite, so no shadowing occurs.
             */
            public void setCanInvite(boolean canInvite) {
                isCanInvite = canInvite;
            }
        }

        /**
         * One entry of the Games list, laid out like TopGameBean plus a title String.
         */
        public static class GamesBean {

            private int itemid;
            private String title;
            private String pic;
            private int action;
            private String actionvalue;
            private String h5_iosvalue;

            public int getItemid() {
                return itemid;
            }

            public void setItemid(int itemid) {
                this.itemid = itemid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getAction() {
                return action;
            }

            public void setAction(int action) {
                this.action = action;
            }

            public String getActionvalue() {
                return actionvalue;
            }

            public void setActionvalue(String actionvalue) {
                this.actionvalue = actionvalue;
            }

            public String getH5_iosvalue() {
                return h5_iosvalue;
            }

            public void setH5_iosvalue(String h5_iosvalue) {
                this.h5_iosvalue = h5_iosvalue;
            }
        }

        /**
         * Row with an int userid and two Strings; the order of the list passed to setRank is kept
         * as given, as nothing here sorts it.
         */
        public static class RankBean {

            private int userid;
            private String nickname;
            private String avatar;

            public int getUserid() {
                return userid;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /**
         * Widest row type here, with nineteen fields: two Strings (title, thumb), one long
         * (addtime) and sixteen ints. It repeats the totalcount, realcount and cdcount counters of
         * DuobaoJoinRecordBean.DataBean.DuoBao, but as a separate type.
         */
        public static class DuobaoBean {

            private int bid;
            private int qihao;
            private int isgold;
            private int gold;
            private String title;
            private String thumb;
            private int totalcount;
            private int realcount;
            private int cdcount;
            private int ai_num;
            private int order_num;
            private int total_sum;
            /**
             * Declared int here but long in DuobaoJoinRecordBean.DataBean.DuoBao, so copying from
             * that class needs a narrowing cast, which keeps only the low 32 bits of larger
             * values.
             */
            private int bingo_no;
            /**
             * bingotime and starttime are ints while addtime is a long; assigning addtime to
             * either needs an explicit cast.
             */
            private int bingotime;
            private long addtime;
            private int starttime;
            private int status;
            private int maxqihao;
            /**
             * Same name as the isshow counter on DataBean, but a separate field on each row, so
             * each DuobaoBean carries its own value.
             */
            private int isshow;

            public int getBid() {
                return bid;
            }

            public void setBid(int bid) {
                this.bid = bid;
            }

            public int getQihao() {
                return qihao;
            }

            public void setQihao(int qihao) {
                this.qihao = qihao;
            }

            public int getIsgold() {
                return isgold;
            }

            public void setIsgold(int isgold) {
                this.isgold = isgold;
            }

            public int getGold() {
                return gold;
            }

            public void setGold(int gold) {
                this.gold = gold;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public int getTotalcount() {
                return totalcount;
            }

            public void setTotalcount(int totalcount) {
                this.totalcount = totalcount;
            }

            public int getRealcount() {
                return realcount;
            }

            public void setRealcount(int realcount) {
                this.realcount = realcount;
            }

            public int getCdcount() {
                return cdcount;
            }

            public void setCdcount(int cdcount) {
                this.cdcount = cdcount;
            }

            public int getAi_num() {
                return ai_num;
            }

            public void setAi_num(int ai_num) {
                this.ai_num = ai_num;
            }

            public int getOrder_num() {
                return order_num;
            }

            public void setOrder_num(int order_num) {
                this.order_num = order_num;
            }

            public int getTotal_sum() {
                return total_sum;
            }

            public void setTotal_sum(int total_sum) {
                this.total_sum = total_sum;
            }

            public int getBingo_no() {
                return bingo_no;
            }

            public void setBingo_no(int bingo_no) {
                this.bingo_no = bingo_no;
            }

            public int getBingotime() {
                return bingotime;
            }

            public void setBingotime(int bingotime) {
                this.bingotime = bingotime;
            }

            public long getAddtime() {
                return addtime;
            }

            public void setAddtime(long addtime) {
                this.addtime = addtime;
            }

            public int getStarttime() {
                return starttime;
            }

            public void setStarttime(int starttime) {
                this.starttime = starttime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getMaxqihao() {
                return maxqihao;
            }

            public void setMaxqihao(int maxqihao) {
                this.maxqihao = maxqihao;
            }

            public int getIsshow() {
                return isshow;
            }

            public void setIsshow(int isshow) {
                this.isshow = isshow;
            }
        }

        /**
         * Row with avatar, nickname, gold and a long addtime; it has four of the seven fields of
         * DuobaoJoinRecordBean.DataBean.LogsBean yet is a distinct type, so a list of one cannot
         * be passed where a list of the other is expected.
         */
        public static class JoinLogsBean {

            private String avatar;
            private String nickname;
            private int gold;
            private long addtime;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getGold() {
                return gold;
            }

            public void setGold(int gold) {
                this.gold = gold;
            }

            public long getAddtime() {
                return addtime;
            }

            public void setAddtime(long addtime) {
                this.addtime = addtime;
            }
        }
    }
}
