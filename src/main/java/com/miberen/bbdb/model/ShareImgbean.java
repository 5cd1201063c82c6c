package com.miberen.bbdb.model;

/**
 * Answer of index/getshareimg: the share image.
 */
public class ShareImgbean {

    private int status;
    private String shareimg;

    public int getStatus() {
        return status;
    }

    public String getShareimg() {
        return shareimg;
    }
}
