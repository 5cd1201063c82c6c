package com.miberen.bbdb.model;

/**
 * Answer of Mycenter/startcaptcha (success 1 = go on). It is serialised again for the captcha SDK,
 * so it carries the SDK's fields gt, challenge and new_captcha.
 */
public class VerifyBean {

    private int success;
    private String gt;
    private String challenge;
    private boolean new_captcha;
    private String msg;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
