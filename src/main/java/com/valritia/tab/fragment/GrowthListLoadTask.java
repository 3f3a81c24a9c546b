/*
 * Chooses which fetch of the fragment's GrowthList runs for a load. A backward load on an empty
 * loader fetches the first page; otherwise it asks for page 0 keyed by the last item's publish
 * seconds. A forward load passes the loader's last request time to fetchFrom.
 */
package com.valritia.tab.fragment;

import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

/**
 * Runs in the background and reads the fragment's loader. Results are applied afterwards by
 * GrowthListLoadCallback.
 */
class GrowthListLoadTask extends AsyncCallbackTask<Void, Void, Result> {
    final GrowthListFragment fragment;
    private final boolean forward;

    GrowthListLoadTask(GrowthListFragment activity, boolean forward) {
        super();
        this.fragment = activity;
        this.forward = forward;
    }

    @Override
    protected Result doInBackground(Void... values) {
        Result result;
        // For example, when the last loaded item has publish seconds T, the call is fetchPage(0,
        // T).
        if (!forward) { // load next page
            if (fragment.growthLoader.size() == 0) {
                result = fragment.growthLoader.fetchFirst();
            } else {
                long ts = fragment.growthLoader.getLast().getPublishSeconds();
                result = fragment.growthLoader.fetchPage(0, ts);
            }
        } else {
            result = fragment.growthLoader.fetchFrom(fragment.growthLoader
                    .getLastReqTime());
        }
        return result;
    }
}
