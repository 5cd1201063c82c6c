/*
 * Callback that the center update dialog fires when the user taps its update button, used to start
 * the download.
 */
package com.miberen.bbdb.update;

public  interface  OnUpdateListener{
	public void update();//更新事件
}
