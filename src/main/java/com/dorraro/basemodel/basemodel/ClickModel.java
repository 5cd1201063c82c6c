/*
 * Mutable bean holding four values, vid, vtag, vcontent and vcount, each read and written through
 * a plain getter and setter with no checks; unset ints read as 0 and unset strings as null.
 */
package com.dorraro.basemodel.basemodel;

public class ClickModel{
    private int vid;
    private String vtag;
    private String vcontent;
    private int vcount;

    public int getVid() {
        return vid;
    }
    public void setVid(int vid) {
        this.vid = vid;
    }
    public String getVtag() {
        return vtag;
    }
    public void setVtag(String vtag) {
        this.vtag = vtag;
    }
    public String getVcontent() {
        return vcontent;
    }
    public void setVcontent(String vcontent) {
        this.vcontent = vcontent;
    }
    public int getVcount() {
        return vcount;
    }
    public void setVcount(int vcount) {
        this.vcount = vcount;
    }

}
