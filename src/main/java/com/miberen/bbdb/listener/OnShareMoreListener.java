/*
 * Four no-argument void methods an implementer supplies, one per share action.
 */
package com.miberen.bbdb.listener;

public interface OnShareMoreListener {

    void onWeiXinCircleShare();
    void onWeiXinShare();
    void onQqShare();
    void onSaveShare();
}
