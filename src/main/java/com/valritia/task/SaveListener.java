/*
 * Told by BitmapSaveTask, on the main thread, that the bitmap save finished.
 */
package com.valritia.task;

public interface SaveListener {

	public void onDone();
}
