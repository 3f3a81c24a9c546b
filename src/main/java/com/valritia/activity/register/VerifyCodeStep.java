/*
 * Second registration step: the user enters the received code. The next button runs a
 * DetailQueryTask, and VerifyCodeCallback advances on success. The resend and voice buttons run a
 * SendCodeTask with byPhone false or true, and SendCodeCallback restarts the activity's countdown.
 * CountdownHandler calls updateCountdown each second and setResendEnabled(true) when the counter
 * runs out. Each request shows the activity's progress dialog, and the matching callback hides it.
 */
package com.valritia.activity.register;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.SearchService;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.DetailQueryTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;

/**
 * 第二步 验证输入的验证码
 */
public class VerifyCodeStep extends RegisterStep implements
        View.OnClickListener, StateCallback {
    /**
     * 显示手机号或邮箱的TextView
     */
    private TextView targetText;

    /**
     * 显示发送提示的TextView
     */
    private TextView hintText;

    /**
     * 输入验证码的EditText
     */
    private EditText codeInput;

    private Button nextButton;

    /**
     * 重新发送按钮
     */
    private Button resendButton;

    /**
     * 语音获取验证码按钮
     */
    private Button voiceButton;

    /**
     * 语音获取验证码提示信息
     */
    private TextView voiceHint;

    public VerifyCodeStep(RegisterActivity activity, View view) {
        super(activity, view);
    }

    /**
     * 显示提示对话框
     */
    public static void showProgressDialog(Context context) {
        // Builds a dialog with empty title and message and a null final argument, then shows it.
        DialogUtils.showSimpleDialog(context, "",
                "", null).show();
    }

    /**
     * 请求服务器重新发送验证码
     *
     * @param byPhone
     */
    private void sendCode(boolean byPhone) {
        // The task and callback get the same flag. The callback also holds the task, as
        // TaskCallback requires.
        AsyncCallbackTask task = new SendCodeTask(this, byPhone);
        task.setCallback(new SendCodeCallback(this,
                task, byPhone));

        // 查看服务器是否已成功发送验证码
        task.startTask(new Void[0]);
    }

    private void verifyCode() {
        // The code is sent exactly as typed, untrimmed.
        DetailQueryTask codeTask = new DetailQueryTask(codeInput
                .getText().toString());
        // No retry, so a wrong code gets a single toast.
        codeTask.canRetry = false;
        codeTask.setCallback(new VerifyCodeCallback(this));
        // The shared registration data is the task's argument, so the check uses the same account
        // as step one.
        codeTask.startTask(new SearchService[]{registerData});
    }

    @Override
    public void initViews() {

        targetText = (TextView) findView(R.id.tv_target);
        hintText = (TextView) findView(R.id.tv_hint);
        codeInput = (EditText) findView(R.id.ed_vcode);
        nextButton = (Button) findView(R.id.next_btn);
        resendButton = (Button) findView(R.id.resend_btn);
        voiceButton = (Button) findView(R.id.voice_btn);
        voiceHint = (TextView) findView(R.id.voice_hint);
    }

    @Override
    public void setNextEnabled(boolean enabled) {

        // The argument means some input is empty: false enables the button, true greys it out.
        // Unlike the password step, the field is not re-checked here.
        if (!enabled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.bt_next_style);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.bt_gray_style);
        }
    }

    @Override
    public void setListeners() {
        // The watcher calls back into this step, so typing or clearing the code toggles the next
        // button.
        codeInput.addTextChangedListener(new ClearIconWatcher(
                codeInput, context, this));
        codeInput.setOnFocusChangeListener(new ClearIconFocusListener(
                codeInput, context));
        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    public void updateCountdown(int countdown) {
        // For example, 42 makes the button read "(42秒)后重发验证码".
        resendButton.setText("(" + countdown + "秒)后重发验证码");
    }

    /**
     * 设置重新发送验证码可点击或不可点击
     * 短信获取验证码时增加语音获取验证码
     */
    public void setResendEnabled(boolean enabled) {
        if (enabled) {
            // Phone registrations get the SMS resend label; email registrations get an empty
            // label, though the button is still enabled.
            if (registerData.isPhone()) {
                resendButton.setText("重发短信验证码");
            } else {
                resendButton.setText("");
            }
            resendButton.setEnabled(true);
            resendButton.setBackgroundResource(R.drawable.bt_resend_style);

            // Voice controls appear only for phone registrations, and only once resend is allowed.
            if (registerData.isPhone()) {
                voiceButton.setEnabled(true);
                voiceButton.setVisibility(View.VISIBLE);
                voiceHint.setVisibility(View.VISIBLE);
            }

        } else {
            resendButton.setEnabled(false);
            resendButton.setBackgroundResource(R.drawable.bt_gray_style);

            // For email registrations, the voice controls are left as they were.
            if (registerData.isPhone()) {
                voiceButton.setEnabled(false);
                voiceButton.setVisibility(View.GONE);
                voiceHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示发送短信或邮件
     */
    public void showSentHint() {
        // This is the same object as registerData, so the target shown is the one entered in step
        // one.
        SearchService checkInfo = activity
                .getRegisterData();

        if (checkInfo.isPhone()) {
            hintText.setText("我们已经向您的手机发送了验证码 ");
            targetText.setText(checkInfo.getPhone());
        } else {
            hintText.setText("我们已经向您的电子邮箱发送了验证码 ");
            targetText.setText(checkInfo.getEmail());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every button is debounced, and its request runs only if the click is not too fast.
            // Progress is shown before each request.
            case R.id.next_btn:
                ActivityUtil.debounce(v);
                if (!ActivityUtil.isFastClick()) {
                    showProgress("");
                    verifyCode();
                }
                break;
            case R.id.resend_btn:
                ActivityUtil.debounce(v);
                if (!ActivityUtil.isFastClick()) {
                    showProgress("");
                    // Resend passes false and voice passes true; only the true path shows the
                    // extra dialog after a successful send.
                    sendCode(false);
                }
                break;
            case R.id.voice_btn:
                ActivityUtil.debounce(v);
                if (!ActivityUtil.isFastClick()) {
                    showProgress("");
                    sendCode(true);
                }
                break;
        }
    }
}
