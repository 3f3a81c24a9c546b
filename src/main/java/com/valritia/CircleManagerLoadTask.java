/*
 * Background task that builds a Circle from the first Integer passed to execute, using the same
 * int constructor that GuideConfirmCallback calls with a circle id. It returns the Result of
 * updateManagers with the list given at construction.
 */
package com.valritia;

import com.valritia.b.result.Result;
import com.valritia.model.Circle;
import com.valritia.task.AsyncCallbackTask;

import java.util.List;

class CircleManagerLoadTask extends AsyncCallbackTask {

    final CircleManagerActivity activity;
    private final List groups;

    CircleManagerLoadTask(CircleManagerActivity circlemanageractivity, List list) {
        super();
        activity = circlemanageractivity;
        groups = list;
    }

    protected Result loadCircles(Integer ainteger[]) {
        // Only the first Integer is read, so execute needs at least one argument.
        Circle circle = new Circle(ainteger[0].intValue());
        return circle.updateManagers(groups);
    }

    protected Object doInBackground(Object aobj[]) {
        return loadCircles((Integer[]) aobj);
    }
}
