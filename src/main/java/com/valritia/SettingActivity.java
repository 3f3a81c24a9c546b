/*
 * Settings menu in which each row either opens another screen or acts in place. The auto-save
 * switch flips a per-user flag in UserPrefs and redraws its icon from the stored value. The
 * feedback row opens an input dialog; its send button runs SettingTask with the text and hands the
 * loading dialog to FeedbackCallback. The intro row opens the welcome flow with an extra, and the
 * remaining rows open their screens through open().
 */
package com.valritia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.activity.AccountActivity;
import com.valritia.activity.welcome.FirstWelcomeActivity;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;

/**
 * 设置：帐号管理、自动保存联系人、意见反馈、常见问题、用户协议、功能介绍、关于
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private TextView title;
    private ImageView btnAutoSave;

    private void initViews() {
        backImg = (ImageView) findViewById(R.id.backImg);
        title = (TextView) findViewById(R.id.title);
        title.setText("设置");
        btnAutoSave = (ImageView) findViewById(R.id.btnAutoSave);
        // Sets the switch icon before any click can toggle it, so the screen opens showing the
        // stored value.
        showAutoSave();

        backImg.setOnClickListener(this);
        title.setOnClickListener(this);
        btnAutoSave.setOnClickListener(this);
        findViewById(R.id.btnAccount).setOnClickListener(this);
        findViewById(R.id.btnAdvice).setOnClickListener(this);
        findViewById(R.id.btnQuestions).setOnClickListener(this);
        findViewById(R.id.btnAgreement).setOnClickListener(this);
        findViewById(R.id.btnIntro).setOnClickListener(this);
        findViewById(R.id.btnAbout).setOnClickListener(this);
    }

    private void showAutoSave() {
        // The flag is kept per user id, so each account has its own setting.
        btnAutoSave.setImageResource(UserPrefs.isAutoSaveContact(UserPrefs.getUidAsInt())
                ? R.drawable.icon_on : R.drawable.icon_off);
    }

    private void open(Class<?> cls) {
        // Every row opened through this method gets the same enter animation as the intro row.
        startActivity(new Intent(this, cls));
        ActivityUtil.startAnimation(this);
    }

    /**
     * 意见反馈输入框，发送后等待服务器返回
     */
    private void showFeedbackDialog() {
        // The layout's root is the EditText itself, inflated with no parent.
        final EditText input = (EditText) LayoutInflater.from(this).inflate(
                R.layout.dialog_feedback, null);
        new AlertDialog.Builder(this).setTitle("意见反馈").setView(input)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when send is pressed, not when the dialog opens.
                        sendFeedback(input.getText().toString().trim());
                    }
                }).setNegativeButton("取消", null).show();
    }

    final void sendFeedback(String content) {
        // Empty or blank input only shows a toast; the text was already trimmed in the dialog's
        // click handler.
        if (TextUtils.isEmpty(content)) {
            ActivityUtil.showToast("请输入反馈内容", Toast.LENGTH_SHORT);
            return;
        }
        Dialog dialog = DialogUtils.createLoadingDialog(this, "正在发送");
        dialog.show();
        AsyncCallbackTask task = new SettingTask(this);
        // The callback gets the loading dialog so it can close it when the server answers; the
        // content goes in as the task's only argument.
        task.setCallback(new FeedbackCallback(this, dialog));
        task.startTask(new String[]{content});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
            case R.id.title:
                finishActivity();
                break;
            case R.id.btnAccount:
                open(AccountActivity.class);
                break;
            case R.id.btnAutoSave:
                int uid = UserPrefs.getUidAsInt();
                // Toggles by reading the current value, then redraws the icon from the stored flag
                // rather than from a local variable.
                UserPrefs.setAutoSaveContact(uid, !UserPrefs.isAutoSaveContact(uid));
                showAutoSave();
                break;
            case R.id.btnAdvice:
                showFeedbackDialog();
                break;
            case R.id.btnQuestions:
                open(QuestionsActivity.class);
                break;
            case R.id.btnAgreement:
                open(NoticesActivity.class);
                break;
            case R.id.btnIntro:
                Intent intent = new Intent(this, FirstWelcomeActivity.class);
                // The intro is opened with "justquit" set to true, which open() cannot pass.
                intent.putExtra("justquit", true);
                startActivity(intent);
                ActivityUtil.startAnimation(this);
                break;
            case R.id.btnAbout:
                open(AboutActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its views.
        setContentView(R.layout.activity_setting);
        initViews();
    }
}
