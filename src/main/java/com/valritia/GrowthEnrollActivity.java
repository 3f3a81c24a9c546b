/*
 * Reads the post and the mode from the extras, checks the form, and then runs GrowthEnrollTask
 * behind a loading dialog; GrowthEnrollCallback leads to onEnrollSuccess. The four input values
 * are copied into fields when the form is submitted, so onEnrollSuccess can later put those same
 * values into its result. A positive enrollId switches both the title and the result handling to
 * edit mode.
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

import com.valritia.model.Growth;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;

/**
 * Enrollment form for an enrollment post (extra "growth"): name, cellphone, email and employer.
 * Opened for oneself (extra "isme", prefilled), for someone else (blank), or to edit enrollment
 * "eid" from the enrollment list, which gets the new values back with result code 110.
 */
public class GrowthEnrollActivity extends BaseActivity implements View.OnClickListener {

    Growth growth;
    int enrollId;
    int growthId;
    boolean isme;
    // The four values sent, in the order submitEnrollForm takes them: name, cellphone, email,
    // employer.
    String contactName;
    String contactPhone;
    String memberCount;
    String remark;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText employerInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_enroll);
        Bundle bundle = getIntent().getExtras();
        growth = (Growth) bundle.getSerializable("growth");
        growthId = growth.getId();
        // The value is 0 when the extra is missing, which means a new enrollment; a positive id
        // means editing, which changes the title and the result sent back.
        enrollId = bundle.getInt("eid", 0);
        isme = bundle.getBoolean("isme");

        ImageView backView = (ImageView) findViewById(R.id.back);
        TextView titleView = (TextView) findViewById(R.id.topTitle);
        titleView.setText(enrollId > 0 ? "修改报名" : "报名");
        Button submitButton = (Button) findViewById(R.id.rigTitle);
        submitButton.setText("提交");
        nameInput = (EditText) findViewById(R.id.nameInput);
        phoneInput = (EditText) findViewById(R.id.phoneInput);
        emailInput = (EditText) findViewById(R.id.emailInput);
        employerInput = (EditText) findViewById(R.id.employerInput);
        // Each input starts from the matching extra, so a caller fills in the form by passing
        // those extras.
        nameInput.setText(bundle.getString("name"));
        phoneInput.setText(bundle.getString("cellphone"));
        emailInput.setText(bundle.getString("email"));
        employerInput.setText(bundle.getString("employer"));

        backView.setOnClickListener(this);
        // The title works as a second back button.
        titleView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.topTitle:
                goBack();
                break;
            case R.id.rigTitle:
                submit();
                break;
        }
    }

    private void submit() {
        contactName = nameInput.getText().toString().trim();
        contactPhone = phoneInput.getText().toString().trim();
        memberCount = emailInput.getText().toString().trim();
        remark = employerInput.getText().toString().trim();
        // Only name and cellphone are required; email and employer may be sent empty.
        if (TextUtils.isEmpty(contactName)) {
            ActivityUtil.showToast("请填写姓名", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(contactPhone)) {
            ActivityUtil.showToast("请填写手机号", Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is shown before the task starts and is handed to the callback along with the
        // task.
        Dialog dialog = DialogUtils.showLoading(this);
        dialog.show();
        AsyncCallbackTask task = new GrowthEnrollTask(this);
        task.setCallback(new GrowthEnrollCallback(this, task, dialog));
        task.startTask(new Void[0]);
    }

    /** Tells the other screens the new enrollment state and leaves (with the values for the list). */
    void onEnrollSuccess() {
        Bundle bundle = new Bundle();
        // The broadcast carries a small Growth with only the circle, the id, the praise and enroll
        // counts and the enrolled flag, so listeners can update those values without the whole
        // post.
        Growth brief = new Growth(growth.getCid(), growthId);
        brief.setPraiseCount(growth.getPraiseCount());
        brief.setEnrollCount(growth.getEnrollCount());
        brief.setEnrolled(growth.isEnrolled());
        bundle.putSerializable("growth", brief);
        Intent broadcast = new Intent("com.valritia.refreshGrowthPraiseCount");
        broadcast.putExtras(bundle);
        BroadcastUtil.sendBroadcast(this, broadcast);
        // Only an edit returns data: result code 110 with the id and the four new values for the
        // enrollment list. A new enrollment finishes with no result set.
        if (enrollId > 0) {
            Intent data = new Intent();
            data.putExtra("eid", enrollId);
            data.putExtra("name", contactName);
            data.putExtra("cellphone", contactPhone);
            data.putExtra("email", memberCount);
            data.putExtra("employer", remark);
            setResult(110, data);
        }
        // finish runs after setResult, so the result is delivered when this screen closes.
        finish();
        ActivityUtil.playExitAnimation(this);
    }
}
