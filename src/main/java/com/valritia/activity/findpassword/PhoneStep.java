/*
 * First page: takes a phone number or an email address and stores it in the shared RemoteApi.
 * Unless RequestLimiter reports too many requests, it then starts KeyQueryTask; PhoneCodeCallback
 * moves to the code page on success.
 */
package com.valritia.activity.findpassword;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valritia.R;
import com.valritia.activity.register.RequestLimiter;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.RemoteApi;
import com.valritia.task.KeyQueryTask;
import com.valritia.util.ActivityUtil;

public class PhoneStep extends BaseStep implements StateCallback, View.OnClickListener {
    private EditText inputField;
    private Button submitButton;

    public PhoneStep(FindPasswordActivity activity, View view) {
        super(activity, view);
    }

    @Override
    public void initViews() {
        this.inputField = (EditText) findView(R.id.et_name);
        this.submitButton = (Button) findView(R.id.bt_get_code);
        // Plain text input, so both digits and email characters can be typed.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        if (!empty) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.bg_btngreen_normal);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.bg_btngrey_normal);
        }
    }

    @Override
    public void bindListeners() {
        this.inputField.addTextChangedListener(new ClearIconWatcher(
                inputField, context, this));
        this.inputField.setOnFocusChangeListener(new ClearIconFocusListener(
                inputField, context));
        this.submitButton.setOnClickListener(this);
    }

    private boolean checkInput() {
        boolean valid = false;
        String input = this.inputField.getText().toString().trim();

        if (!TextUtils.isEmpty(input)) {
            int checkResult;
            String phone = "";
            String email = "";

            if (ActivityUtil.isPhone(input)) {
                checkResult = 0;
                phone = input;
            } else if (ActivityUtil.isEmail(input)) {
                checkResult = 0;
                email = input;
            } else {
                // Neither format matched: a toast is shown and RemoteApi is left unchanged.
                checkResult = 1;
            }

            if (checkResult != 0) {
                ActivityUtil.showToast("请输入正确的手机号码或者邮箱地址", Toast.LENGTH_SHORT);
            } else {
                userData.setPhone(phone);
                userData.setEmail(email);
                valid = true;
            }
        }

        return valid;
    }

    private void sendCode() {
        KeyQueryTask task = new KeyQueryTask(ActivityUtil.getKey(context));
        task.setCallback(new PhoneCodeCallback(this));
        task.startTask(new RemoteApi[]{this.userData});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_code:
                ActivityUtil.hideKeyboard(v);

                // 避免连续点击
                if (!ActivityUtil.isFastClick()) {
                    // Order matters: fast-click guard, then input check, then rate limit, so
                    // invalid input gets its toast without consulting the limiter.
                    if (checkInput()) {
                        // 判断是否操作过于频繁
                        if (RequestLimiter.isLimited()) {
                            ActivityUtil.showToast("您的操作太频繁，请稍后再试", Toast.LENGTH_SHORT);
                        } else {
                            // PhoneCodeCallback closes this dialog.
                            this.showLoading("");
                            sendCode();
                        }
                    }
                }
                break;
        }
    }
}
