package com.miberen.bbdb.model;

/**
 * Answer of Qrcodes/get_mg_img: the poster image to share or save.
 */
public class CreatePostBean {

    private int status;
    private String img;

    public int getStatus() {
        return status;
    }

    public String getImg() {
        return img;
    }
}
