package com.valritia;

import com.valritia.listener.ActionCallback;

/**
 * Confirming the "cancel enrollment" dialog runs toggleFavorite, which cancels it; cancelling does
 * nothing.
 */
class GrowthReloadListener implements ActionCallback {
    final GrowthDetailActivity activity;

    GrowthReloadListener(GrowthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.toggleFavorite();
    }

    @Override
    public void onCancel() {
    }
}
