/*
 * Guide screen for a circle the user has not created yet: it shows the circle name from the extras
 * and offers to create the circle or to drop it. Creating passes the same "cid" and "circleName"
 * on to CreateCircleActivity. Dropping first asks through a titled dialog, and
 * GuideConfirmCallback handles the answer.
 */
package com.valritia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valritia.applation.CLXApplication;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;

/**
 * 默认圈子引导页：一个还没有建立的默认圈子（编号为负），可去创建，或者不需要时移除。
 */
public class CircleGuideActivity extends BaseActivity implements View.OnClickListener {
    int circleId;
    private String circleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_guide);
        // Registered so that finishOtherActivities, once the circle is created, closes this screen.
        CLXApplication.addOtherActivity(this);
        // Defaults to 0 when the extra is missing; it is passed on unchanged to
        // CreateCircleActivity.
        circleId = getIntent().getIntExtra("cid", 0);
        circleName = getIntent().getStringExtra("circleName");
        ((TextView) findViewById(R.id.title)).setText(circleName);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.guide_create).setOnClickListener(this);
        findViewById(R.id.guide_not_needed).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActivity();
                break;
            case R.id.guide_create:
                // This screen stays open underneath while the circle is created.
                Intent intent = new Intent(this, CreateCircleActivity.class);
                intent.putExtra("cid", circleId);
                intent.putExtra("circleName", circleName);
                startActivity(intent);
                ActivityUtil.playEnterAnimation(this);
                break;
            // Nothing is removed here; the confirm dialog's callback decides.
            case R.id.guide_not_needed:
                DialogUtils.showTitledDialog(this, "不需要这个圈子了吗？", "确定", "取消",
                        new GuideConfirmCallback(this)).show();
                break;
            default:
                break;
        }
    }
}
