// Stand-in for the share service's share-board look (com.umeng.socialize.shareboard.ShareBoardConfig).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_CENTER = 2;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private int position;
    private int itemShape;

    /**
     * Only stored: no share board here reads it.
     */
    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public void setMenuItemBackgroundShape(int shape) {
        this.itemShape = shape;
    }
}
