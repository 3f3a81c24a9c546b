/*
 * Finishes a growth load started by loadGrowths. It closes the loading dialog and the pull
 * indicator, stops early on failure and otherwise re-sorts the loader. For backward loads it flags
 * the end of the list before handing off to reloadGrowths.
 */
package com.valritia.tab.fragment;

import com.valritia.model.GrowthList;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.task.ResultListener;

class GrowthListLoadCallback implements ResultListener {
    final GrowthListFragment fragment;

    private final boolean forward;

    GrowthListLoadCallback(
            GrowthListFragment activity,
            boolean forward) {
        this.fragment = activity;
        this.forward = forward;
    }

    @Override
    public void onResult(Object obj) {
        Result result = (Result) obj;
        onLoadComplete(result);
    }

    public void onLoadComplete(Result result) {
        if (fragment.loadingDialog != null)
            fragment.loadingDialog.dismiss();

        // The refresh indicator of a forward load is ended whether the load succeeded or not.
        if (forward) {
            fragment.pullDownView.notifyDidRefresh();
        }

        if (result.isFailed()) {
            // A failed backward load only resets load-more; the loader and the list stay
            // unchanged.
            if (!forward) {
                fragment.pullDownView.notifyDidLoadMore();
            }
            return;
        }

        fragment.growthLoader.sortForward();

        if (!forward) {
            // The result map holds the page just fetched under "gl". An empty page while the
            // loader still has items marks its last item, which makes refreshGrowthList show
            // no-more.
            GrowthList gl = (GrowthList) ((MapResult) result).get("gl");
            if (gl.isEmpty() && !fragment.growthLoader.isEmpty()) { // nothing more: flag the last growth
                fragment.growthLoader.getLast().setLastItem(true);
            }
        }

        // forward is passed as showEmpty, so only a successful forward load can reset the circle's
        // pending speed.
        fragment.reloadGrowths(forward);
    }
}
