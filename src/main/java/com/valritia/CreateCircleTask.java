/*
 * Runs Circle.create on a background thread and returns its Result as the task result.
 */
package com.valritia;

import com.valritia.model.Circle;
import com.valritia.b.result.Result;
import com.valritia.task.AsyncCallbackTask;

/**
 * 创建圈子异步线程
 */
class CreateCircleTask extends AsyncCallbackTask {

    final CreateCircleActivity activity;

    CreateCircleTask(CreateCircleActivity createCircleActivity) {
        activity = createCircleActivity;
    }

    protected Result loadCircle(Circle... myCircle) {
        //创建圈子
        return myCircle[0].create();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The array must be a Circle[] at runtime or the cast fails; only its first circle is
        // created.
        return loadCircle((Circle[]) params);
    }
}
