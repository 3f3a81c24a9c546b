/*
 * Scrolls the selected-contacts strip to its right end. For example, a 900 measured container
 * width minus a 600 wide view gives 300. Zero or less means the strip fits, so nothing scrolls.
 */
package com.valritia;

class SelectContactsScrollRunnable implements Runnable {
    final SelectContactsActivity activity;

    SelectContactsScrollRunnable(SelectContactsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        int maxScroll = this.activity.selectedContainer.getMeasuredWidth() - this.activity.selectedScroll.getWidth();
        if (maxScroll > 0) {
            this.activity.selectedScroll.smoothScrollTo(maxScroll, 0);
        }
    }
}
