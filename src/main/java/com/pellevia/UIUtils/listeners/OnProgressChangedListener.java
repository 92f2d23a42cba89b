/*
 * Single-method callback that receives integer progress values pushed by the download task.
 */
package com.pellevia.UIUtils.listeners;

public interface OnProgressChangedListener {
	void getProgress(int progress);
}
