/*
 * Callback contract for reporting the start, progress, success or failure of an update.
 */
package com.hx.socialapp.update;

public interface UpdateProgressListener {
	
	public void start();
	public void update(int precent);
	public void success();
	public void error();

}
