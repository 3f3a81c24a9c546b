/*
 * Lets the user name a new circle, optionally prefilled from the previous screen, and submits it
 * through a background task behind a loading dialog. onCreate reads the intent first, because
 * initViews uses circleName to prefill the field and to set the submit button's enabled state, and
 * onEmptyChanged keeps that state in step with the text. enterMainTab saves the circle to database
 * 2, removes a negative-id placeholder circle, broadcasts a list refresh and opens the main tab,
 * so it needs the newCircle that createCircle sets.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.applation.CLXApplication;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.Circle;
import com.valritia.model.SyncState;
import com.valritia.db.DbManager;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.StringHelper;
import com.valritia.tab.fragment.MainTabActivity;

/**
 * 创建圈子页面
 */
public class CreateCircleActivity extends BaseActivity implements View.OnClickListener, StateCallback {
    private int circleId = 0;
    private String circleName = "";
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName;
    private Button btnSubmit;
    private TextView tvTip;
    private TextView tipView;
    private Circle newCircle;


    /**
     * 初始化视图
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("创建新圈子");
        etName = (EditText) findViewById(R.id.etName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tipView = (TextView) findViewById(R.id.vTips);
        // getStringExtra gives null when the intent has no name; TextUtils.isEmpty treats null and
        // "" alike, so the button starts disabled in both cases.
        if (!TextUtils.isEmpty(circleName)) {
            etName.setText(circleName);
            onEmptyChanged(false);
        } else
            onEmptyChanged(true);
    }

    /**
     * 创建圈子
     *
     * @param name
     */
    private void createCircle(String name) {
        // The dialog goes to CreateCircleCallback with this activity. newCircle is kept in a field
        // because enterMainTab saves and forwards that same object.
        final Dialog d = DialogUtils.showLoading(this);
        d.show();
        newCircle = new Circle(0, name);
        AsyncCallbackTask task = new CreateCircleTask(this);
        task.setCallback(new CreateCircleCallback(this, d));
        task.startTask(new Circle[]{newCircle});

    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        etName.addTextChangedListener(new ClearIconWatcher(etName, this, this, false));
    }

    /**
     * 读取上一个页面发送的参数
     */
    private void readIntent() {
        // A missing "cid" gives 0, so the placeholder removal in enterMainTab runs only when the
        // caller passes a negative id.
        circleId = getIntent().getIntExtra("cid", 0);
        circleName = getIntent().getStringExtra("circleName");
    }

    /**
     * 点击完成进入主页
     */
    final void enterMainTab() {
        Intent intent = new Intent();
        // newCircle is set only in createCircle, so this method depends on a submit having
        // happened first.
        newCircle.save(DbManager.getDatabase(2));
        //删除自动创建的没有名字的圈子
        if (circleId < 0) {
            // The placeholder is removed in two ways: a broadcast with its id tells listening
            // screens to drop it, and a Circle holding only that id, marked DEL, is saved to
            // database 2.
            Intent it = new Intent("com.valritia.removeInitCircle");
            it.putExtra("cid", circleId);
            BroadcastUtil.sendBroadcast(this, it);
            Circle circle = new Circle(circleId);
            circle.setSyncState(SyncState.DEL);
            circle.save(DbManager.getDatabase(2));
        }

        BroadcastUtil.sendBroadcast(this, new Intent("com.valritia.refreshCircleList"));//刷新圈子列表
        intent.putExtra("circle", newCircle);
        intent.putExtra("isNewCreated", true);
        intent.setClass(this, MainTabActivity.class);
        startActivity(intent);
        CLXApplication.finishOtherActivities();
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // 监听名字变化设置提交按钮状态
        if (!isEmpty) {
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.drawable.btn_bg_selected);
        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.btn_bg_unselectable);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
            case R.id.tvTitle:
                goBack();
                break;
            case R.id.btnSubmit:
                String name = etName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // The trimmed name's measured width may be at most 12, matching the toast's
                    // limit of 12 Chinese characters; a width of 13 shows the toast and returns
                    // before any dialog or task starts.
                    if (StringHelper.measureWidth(name) > 12) {
                        ActivityUtil.showToast("圈子名称超过字数限制，请控制在12个汉字以内!", Toast.LENGTH_SHORT);
                        return;
                    }

                    createCircle(name);
                }
                break;
            case R.id.tvTip:
                // The tip switches between VISIBLE and INVISIBLE, so its layout space stays
                // reserved while hidden.
                if (tipView.getVisibility() == View.VISIBLE)
                    tipView.setVisibility(View.INVISIBLE);
                else
                    tipView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_circle);
        // Adds this screen to the application's list used by finishOtherActivities, which
        // enterMainTab calls after starting the main tab.
        CLXApplication.addOtherActivity(this);
        readIntent();
        initViews();
        bindListeners();
    }
}
