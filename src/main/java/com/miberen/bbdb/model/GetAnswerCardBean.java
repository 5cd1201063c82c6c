/*
 * Flat holder of six values, five numeric and one msg String, each with a plain getter and setter
 * that do no checking; the numeric fields read 0 until set.
 */
package com.miberen.bbdb.model;

public class GetAnswerCardBean {

    private int status;
    private int code;
    private int cardnum;
    private String msg;
    /**
     * The only long field here, so card_cdtime can hold values beyond int range while cardnum and
     * getcardnum cannot.
     */
    private long card_cdtime;
    private int getcardnum;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCardnum() {
        return cardnum;
    }

    public void setCardnum(int cardnum) {
        this.cardnum = cardnum;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getCard_cdtime() {
        return card_cdtime;
    }

    public void setCard_cdtime(long card_cdtime) {
        this.card_cdtime = card_cdtime;
    }

    public int getGetcardnum() {
        return getcardnum;
    }

    public void setGetcardnum(int getcardnum) {
        this.getcardnum = getcardnum;
    }
}
