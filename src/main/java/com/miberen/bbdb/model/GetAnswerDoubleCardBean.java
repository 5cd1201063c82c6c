package com.miberen.bbdb.model;

/**
 * Answer of Wenda/getBeiCard (a double card for the quiz). The whole bean goes to the page as
 * jhGetbeinum('<json>'), so its fields are the page's: status, msg and cardnum, the new card count.
 */
public class GetAnswerDoubleCardBean {

    private int status;
    private String msg;
    private int cardnum;

    public int getStatus() {
        return status;
    }
}
