/*
 * Scrolls the selected-members strip to its right end.
 */
package com.valritia;

/**
 * 滚动到已选择区域的右边
 */
class ScrollToSelectedRunnable implements Runnable {

    final CircleMemberSelectActivity activity;

    ScrollToSelectedRunnable(CircleMemberSelectActivity selectActivity) {
        activity = selectActivity;
    }

    @Override
    public void run() {
        // The offset is content width minus viewport width, e.g. 900 - 600 scrolls to 300; content
        // that fits gives zero or less and no scroll.
        int pos = activity.selectedContainer.getMeasuredWidth() - activity.selectedScroll.getWidth();
        if (pos > 0)
            activity.selectedScroll.smoothScrollTo(pos, 0);
    }

}
