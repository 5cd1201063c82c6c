/*
 * Callback that the bottom update sheet's confirm button runs, if set, before the sheet dismisses
 * itself.
 */
package com.miberen.bbdb.update;

public interface OkClickListener {
	public void click();
}
