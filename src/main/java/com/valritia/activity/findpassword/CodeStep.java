/*
 * Second page: shows where the code was sent, takes the code the user types, and checks it with
 * NameQueryTask, offering resend and, for phone accounts, voice delivery. The activity's countdown
 * drives the resend controls: CodeRequestCallback disables them, CountdownHandler writes the
 * remaining seconds into the resend button and re-enables them at the end. VerifyCodeCallback
 * moves the flow on when the check succeeds.
 */
package com.valritia.activity.findpassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.RemoteApi;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.NameQueryTask;
import com.valritia.util.ActivityUtil;

public class CodeStep extends BaseStep implements StateCallback, View.OnClickListener {
    private TextView phoneText;
    private EditText codeInput;
    private Button nextButton;
    private Button resendButton;
    private Button voiceButton;
    private TextView voiceHint;
    private TextView hintText;

    public CodeStep(FindPasswordActivity activity, View view) {
        super(activity, view);
    }

    @Override
    public void initViews() {
        this.phoneText = (TextView) findView(R.id.tv_phone);
        this.hintText = (TextView) findView(R.id.tv_findhint);
        this.codeInput = (EditText) findView(R.id.et_code);
        this.nextButton = (Button) findView(R.id.bt_next);
        this.resendButton = (Button) findView(R.id.bt_resend);
        this.voiceButton = (Button) findView(R.id.bt_voice);
        this.voiceHint = (TextView) findView(R.id.tv_voicehint2);
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        if (!empty) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.bg_btngreen_normal);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.bg_btngrey_normal);
        }
    }

    @Override
    public void bindListeners() {
        // This step is handed to the code field's watcher as its StateCallback; the focus listener
        // gets only the field and the context.
        this.codeInput.addTextChangedListener(new ClearIconWatcher(
                this.codeInput, this.context, this));
        this.codeInput.setOnFocusChangeListener(new ClearIconFocusListener(
                this.codeInput, this.context));
        this.nextButton.setOnClickListener(this);
        this.resendButton.setOnClickListener(this);
        this.voiceButton.setOnClickListener(this);
    }

    /**
     * Called once per tick by CountdownHandler; a counter of 42 gives the label "(42秒)后重发验证码".
     */
    public void showCountdown(int counter) {
        String cntdown = "(" + counter + "秒)后重发验证码";
        this.resendButton.setText(cntdown);
    }

    /**
     * When enabling, the label becomes the SMS resend text for phone accounts and is blank
     * otherwise. The voice button and its hint are shown or hidden together with resend only for
     * phone accounts; for email accounts this method leaves them alone.
     */
    public void setResendEnabled(boolean enabled) {
        if (enabled) {
            if (this.userData.isPhone()) {
                this.resendButton.setText("重发短信验证码");
            } else {
                this.resendButton.setText("");
            }
            this.resendButton.setEnabled(true);
            this.resendButton.setBackgroundResource(R.drawable.bg_btngreenonly_normal);
            if (this.userData.isPhone()) {
                voiceButton.setEnabled(true);
                voiceButton.setVisibility(View.VISIBLE);
                voiceHint.setVisibility(View.VISIBLE);
            }
        } else {
            this.resendButton.setEnabled(false);
            this.resendButton.setBackgroundResource(R.drawable.bg_btngrey_normal);
            if (this.userData.isPhone()) {
                voiceButton.setEnabled(false);
                voiceButton.setVisibility(View.GONE);
                voiceHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the same RemoteApi instance as userData; isPhone decides whether the phone number or
     * the email address is shown, each with its own hint.
     */
    public void showSentTo() {
        RemoteApi userData = this.activity.getUserData();
        if (userData.isPhone()) {
            this.hintText.setText("我们已经向您的手机发送了验证码 ");
            this.phoneText.setText(userData.getPhone());
        } else {
            this.hintText.setText("我们已经向您的电子邮箱发送了验证码 ");
            this.phoneText.setText(userData.getEmail());

        }
    }

    /**
     * The same flag goes to both the task and the callback: false from the resend button, true
     * from the voice button.
     */
    private void requestCode(boolean voice) {
        AsyncCallbackTask task = new CodeRequestTask(this, voice);
        task.setCallback(new CodeRequestCallback(this, task, voice));
        task.startTask(new Void[0]);
    }

    /**
     * The typed code is sent untrimmed against the shared RemoteApi with canRetry switched off;
     * VerifyCodeCallback closes the loading dialog and advances on success.
     */
    private void verifyCode() {
        NameQueryTask task = new NameQueryTask(this.codeInput.getText()
                .toString());
        task.canRetry = false;
        task.setCallback(new VerifyCodeCallback(this));
        task.startTask(new RemoteApi[]{userData});
    }

    @Override
    public void onClick(View v) {
        // Each button hides the keyboard and ignores fast repeat clicks before showing loading and
        // starting its task; the callback that handles the result closes the dialog.
        switch (v.getId()) {
            case R.id.bt_next:
                ActivityUtil.hideKeyboard(v);

                // 避免连续点击
                if (!ActivityUtil.isFastClick()) {
                    this.showLoading("");
                    verifyCode();
                }
                break;
            case R.id.bt_resend:
                ActivityUtil.hideKeyboard(v);

                // 避免连续点击
                if (!ActivityUtil.isFastClick()) {
                    this.showLoading("");
                    requestCode(false);
                }
                break;
            case R.id.bt_voice:
                ActivityUtil.hideKeyboard(v);

                // 避免连续点击
                if (!ActivityUtil.isFastClick()) {
                    this.showLoading("");
                    requestCode(true);
                }
                break;
        }
    }
}
