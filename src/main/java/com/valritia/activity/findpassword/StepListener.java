/*
 * Callback a step uses to tell the activity to move to the next page.
 */
package com.valritia.activity.findpassword;

public interface StepListener {
    public void onNextStep();
}
