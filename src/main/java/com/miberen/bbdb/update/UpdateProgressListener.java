/*
 * Callback contract for a download's lifecycle: start, progress updates, success and error.
 */
package com.miberen.bbdb.update;

public interface UpdateProgressListener {

	void start();

	void update(int progress);

	void  success();

	void  error();

}
