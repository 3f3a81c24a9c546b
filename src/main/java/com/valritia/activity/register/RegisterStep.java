/*
 * Base class for each registration step. The constructor stores the root view and activity,
 * fetches the shared registration data, and then calls the subclass hooks initViews and
 * setListeners. View lookups are scoped to the step's root view. Progress-dialog calls are
 * forwarded to the activity, which owns the dialog.
 */
package com.valritia.activity.register;

import android.content.Context;
import android.view.View;

import com.valritia.model.SearchService;

/**
 * 所有步骤及子控件的基类
 */
public abstract class RegisterStep {
    protected StepListener listener;

    /**
     * 注册步骤的根View
     */
    private View rootView;
    /**
     * 根Activity
     */
    protected RegisterActivity activity;

    /**
     * 当前上下文Context
     */
    protected Context context;

    /**
     * Taken from the activity, so it is the same object in every step.
     */
    protected SearchService registerData;

    /**
     * 建构所有注册步骤核心方法，进行一些初始化工作
     *
     * @param activity
     * @param rootView
     */
    public RegisterStep(RegisterActivity activity, View rootView) {
        //初始化
        this.rootView = rootView;
        this.activity = activity;
        this.context = activity;

        // Fetched before the hooks run, so initViews and setListeners can already use it.
        this.registerData = this.activity.getRegisterData();

        // These hooks run inside the super constructor, before subclass field initializers. A
        // subclass field set in initViews must have no initializer, or the initializer would
        // overwrite it afterwards.
        initViews();
        setListeners();
    }

    /**
     * 初始化Layout中的View
     */
    abstract public void initViews();

    /**
     * 设置相应View的监听器
     */
    abstract public void setListeners();

    /**
     * 设置下一步按钮状态，参数为true（有输入框为空）时按钮置灰
     *
     * @param empty
     */
    abstract public void setNextEnabled(boolean empty);

    /**
     * 输入框空/非空变化时（ClearIconWatcher回调）更新下一步按钮
     *
     * @param empty
     */
    public void onEmptyChanged(boolean empty) {
        // Passes the empty flag through unchanged, with true meaning some input is empty.
        setNextEnabled(empty);
    }

    /**
     * 根据ID查找相应的View
     *
     * @param id
     * @return
     */
    public View findView(int id) {
        // Lookup is limited to this step's root, so steps can reuse ids such as next_btn without
        // finding another step's view.
        return rootView.findViewById(id);
    }

    /**
     * 设置这个步骤的监听器。一般由Activity调用。
     *
     * @param listener
     */
    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    /**
     * 显示当前请求进度
     *
     * @param message 提示信息
     */
    protected void showProgress(String message) {
        activity.showProgress(message);
    }

    /**
     * 关闭进度框
     */
    protected void hideProgress() {
        activity.hideProgress();
    }
}
