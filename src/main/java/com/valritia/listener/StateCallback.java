/*
 * Callback told whether a watched input is empty; ClearIconWatcher passes true when empty.
 */
package com.valritia.listener;

public interface StateCallback {
    void onEmptyChanged(boolean flag);
}
