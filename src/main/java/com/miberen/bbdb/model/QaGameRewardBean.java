/*
 * Flat holder of eleven scalar values plus one nested QuesdataBean, set and read through plain
 * accessor pairs; no method derives one field from another or checks any value.
 */
package com.miberen.bbdb.model;

public class QaGameRewardBean {

    /**
     * Kept as a String here, while AnswerReviveBean and TurnTableRewardBean hold logid as an int,
     * so passing it between them needs parsing, which throws NumberFormatException on non-numeric
     * text.
     */
    private String logid;
    /**
     * An int rather than a boolean, so it can hold values other than 0 and 1; nothing here
     * restricts it.
     */
    private int is_correct;
    private int realnum;
    private int next;
    private int synum;
    private String msg;
    /**
     * Stored as a String, while QuesdataBean keeps the four options as ask1 to ask4; nothing here
     * links true_answer to one of them.
     */
    private String true_answer;
    private int status;
    private int credit;
    private String answer_title;
    private int vtype;
    /**
     * Null until setQuesdata runs, and getQuesdata returns that same object, so edits to it change
     * this bean.
     */
    private QuesdataBean quesdata;

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public QuesdataBean getQuesdata() {
        return quesdata;
    }

    public void setQuesdata(QuesdataBean quesdata) {
        this.quesdata = quesdata;
    }

    public int getIs_correct() {
        return is_correct;
    }

    public void setIs_correct(int is_correct) {
        this.is_correct = is_correct;
    }

    public int getRealnum() {
        return realnum;
    }

    public void setRealnum(int realnum) {
        this.realnum = realnum;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getSynum() {
        return synum;
    }

    public void setSynum(int synum) {
        this.synum = synum;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTrue_answer() {
        return true_answer;
    }

    public void setTrue_answer(String true_answer) {
        this.true_answer = true_answer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getAnswer_title() {
        return answer_title;
    }

    public void setAnswer_title(String answer_title) {
        this.answer_title = answer_title;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    /**
     * One question row: an int itemid, the question text and exactly four fixed option fields, so
     * a fifth option has no place without adding a field and its accessors.
     */
    public static class QuesdataBean {

        private int itemid;
        private String question;
        private String ask1;
        private String ask2;
        private String ask3;
        private String ask4;

        public int getItemid() {
            return itemid;
        }

        public void setItemid(int itemid) {
            this.itemid = itemid;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAsk1() {
            return ask1;
        }

        public void setAsk1(String ask1) {
            this.ask1 = ask1;
        }

        public String getAsk2() {
            return ask2;
        }

        public void setAsk2(String ask2) {
            this.ask2 = ask2;
        }

        public String getAsk3() {
            return ask3;
        }

        public void setAsk3(String ask3) {
            this.ask3 = ask3;
        }

        public String getAsk4() {
            return ask4;
        }

        public void setAsk4(String ask4) {
            this.ask4 = ask4;
        }
    }
}
