/*
 * Receives the Result of LookupTask's client registration on the main thread.
 */
package com.valritia.task;

import com.valritia.b.result.Result;

public interface LookupListener {
    public void onLookupResult(Result result);
}
