/*
 * Last page: takes a new password and its confirmation, checks the length and the match locally,
 * then sends the password with TagQueryTask against the shared RemoteApi. On success
 * PasswordCallback calls finishReset, which saves the account as the last login, calls
 * CLXApplication.exit and opens WelcomeActivity.
 */
package com.valritia.activity.findpassword;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valritia.R;
import com.valritia.WelcomeActivity;
import com.valritia.applation.CLXApplication;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.RemoteApi;
import com.valritia.task.TagQueryTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.PrefsHelper;

public class PasswordStep extends BaseStep implements StateCallback, View.OnClickListener {
    private EditText passwordInput;
    private EditText confirmInput;
    private Button submitButton;

    public PasswordStep(FindPasswordActivity activity, View view) {
        super(activity, view);
    }

    @Override
    public void initViews() {
        this.passwordInput = (EditText) findView(R.id.et_password);
        this.confirmInput = (EditText) findView(R.id.et_password2);
        this.submitButton = (Button) findView(R.id.bt_next);
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        // This step is the StateCallback for both fields, so the single flag cannot tell which
        // field changed. Both fields are therefore read directly, and submit turns green only when
        // neither is empty.
        if (empty || TextUtils.isEmpty(this.passwordInput.getText().toString())
                || TextUtils.isEmpty(this.confirmInput.getText().toString())) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.bg_btngrey_normal);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.bg_btngreen_normal);
        }
    }

    @Override
    public void bindListeners() {
        this.passwordInput.addTextChangedListener(new ClearIconWatcher(
                this.passwordInput, this.context, this));
        this.passwordInput.setOnFocusChangeListener(new ClearIconFocusListener(
                this.passwordInput, this.context));
        this.confirmInput.addTextChangedListener(new ClearIconWatcher(
                this.confirmInput, this.context, this));
        this.confirmInput.setOnFocusChangeListener(new ClearIconFocusListener(
                this.confirmInput, this.context));
        this.submitButton.setOnClickListener(this);
    }

    private void submitPassword() {
        String password = this.passwordInput.getText().toString();
        // The length must be 6 to 16 characters inclusive and is not trimmed: "abc12" (5) fails,
        // "abc123" (6) passes.
        if (password.length() >= 6 && password.length() <= 16) {
            String confirm = this.confirmInput.getText().toString();
            // The comparison is exact, so a difference in case or spacing counts as a mismatch.
            if (!confirm.equals(password)) {
                ActivityUtil.showToast("两次输入的密码不一致", Toast.LENGTH_SHORT);
            } else {
                // Loading starts only after the local checks pass; PasswordCallback closes it.
                this.showLoading("");
                TagQueryTask task = new TagQueryTask(password);
                task.canRetry = false;
                task.setCallback(new PasswordCallback(this));
                task.startTask(new RemoteApi[]{this.userData});
            }
        } else {
            ActivityUtil.showToast("", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Package-private so PasswordCallback can call it. An empty email means the account was
     * entered as a phone number, so the phone is saved under last_login_account; otherwise the
     * email is saved.
     */
    final void finishReset() {
        RemoteApi userData = this.activity.getUserData();
        if (TextUtils.isEmpty(userData.getEmail())) {
            PrefsHelper.putString("last_login_account", userData.getPhone());
        } else {
            PrefsHelper.putString("last_login_account", userData.getEmail());
        }
        CLXApplication.exit(false);
        Intent intent = new Intent(this.context, WelcomeActivity.class);
        this.context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                ActivityUtil.hideKeyboard(v);

                // 避免连续点击
                if (!ActivityUtil.isFastClick()) {
                    // No loading dialog is shown here; submitPassword opens one only when it sends
                    // the request.
                    submitPassword();
                }
                break;
        }
    }
}
