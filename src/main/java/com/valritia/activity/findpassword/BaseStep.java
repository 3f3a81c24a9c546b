/*
 * Base for the three pages of the password-recovery flow. Each step wraps one page view, sets up
 * its views and listeners when built, and goes through the activity for the shared RemoteApi and
 * the loading dialog.
 */
package com.valritia.activity.findpassword;

import android.content.Context;
import android.view.View;

import com.valritia.model.RemoteApi;

public abstract class BaseStep {

    /**
     * The view is stored before initViews runs because findView reads it. initViews and
     * bindListeners run inside this constructor, so any subclass field they set must have no field
     * initializer: Java runs such initializers after this constructor and would overwrite the
     * value.
     */
    public BaseStep(FindPasswordActivity activity, View view) {
        this.view = view;
        this.activity = activity;
        this.context = activity;
        this.userData = activity.getUserData();

        initViews();
        bindListeners();
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    public abstract void initViews();

    protected StepListener listener;

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    protected void showLoading(String msg) {
        this.activity.showLoading(msg);
    }

    protected void hideLoading() {
        this.activity.hideLoading();
    }

    protected FindPasswordActivity activity;
    protected Context
            context;
    private View view;
    protected RemoteApi userData;

    public abstract void bindListeners();

}
