/*
 * Third registration step: sets a password for the phone entered earlier. Input watchers keep the
 * next button disabled while either field is empty. Clicking the button validates the length and
 * runs a PairQueryTask against the shared registration data. PasswordCallback closes the progress
 * dialog and, on success, calls loginAndGoHome, which saves the session and starts the home
 * activity.
 */
package com.valritia.activity.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.SearchService;
import com.valritia.model.UserPrefs;
import com.valritia.task.PairQueryTask;
import com.valritia.util.PrefsHelper;
import com.valritia.util.ActivityUtil;

public class PasswordStep extends RegisterStep implements View.OnClickListener, StateCallback {

    private EditText phoneInput;
    private EditText passwordInput;
    private Button nextButton;

    public PasswordStep(RegisterActivity activity, View rootView) {
        super(activity, rootView);
    }

    /**
     * 设置密码成功，直接调用main界面，不需要再重新登录
     *
     * @param uid
     * @param token
     */
    final void loginAndGoHome(String uid, String token) {
        // Saves the uid and token returned by the server, so no separate login is needed.
        UserPrefs.setUid(uid);
        UserPrefs.setToken(token);

        // Remembers the registered account as the last login account; it is read from the shared
        // registration data.
        PrefsHelper.putString("last_login_account",
                this.registerData.getAccount());
        PrefsHelper.putInt("login_type", 1);
        //启动主界面
        Intent intent = new Intent();
        intent.setClass(this.context, HomeActivity.class);
        // Starts the home activity without finishing the current one.
        this.context.startActivity(intent);
    }

    /**
     * 提交密码设置
     */
    private void submitPassword() {
        String trimedPhone = this.phoneInput.getText().toString().trim();

        // An empty phone number aborts silently, with no toast and no progress dialog.
        if (TextUtils.isEmpty(trimedPhone)) {
            return;
        }
        // Unlike the phone number, the password is not trimmed, so spaces count toward its length.
        String password = this.passwordInput.getText().toString();

        // Bounds are inclusive. A 5-character password is rejected; 6 and 16 characters pass; 17
        // is rejected.
        if (password.length() < 6 || password.length() > 16) {
            ActivityUtil.showToast("密码长度请控制在6-16个字符", Toast.LENGTH_SHORT);
            return;
        }

        // Shown before the task starts; PasswordCallback hides it when the result arrives.
        showProgress("");

        PairQueryTask setPasswordTask = new PairQueryTask(
                password, trimedPhone);
        // Retry is turned off, so a failed request reports the network toast once instead of
        // resubmitting.
        setPasswordTask.canRetry = false;
        setPasswordTask.setCallback(new PasswordCallback(this));
        // The shared registration data is passed as the task's argument.
        setPasswordTask.startTask(new SearchService[]{registerData});
    }

    @Override
    public void initViews() {

        phoneInput = (EditText) findView(R.id.ed_phone);
        passwordInput = (EditText) findView(R.id.ed_password);
        nextButton = (Button) findView(R.id.next_btn);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // The button is disabled if the flag is true or either field is empty. For example, a
        // false flag with an empty password still greys the button out, because both fields are
        // checked directly.
        if (enabled || TextUtils.isEmpty(this.passwordInput.getText().toString())
                || TextUtils.isEmpty(this.phoneInput.getText().toString())) {
            this.nextButton.setEnabled(false);
            this.nextButton.setBackgroundResource(R.drawable.bt_gray_style);
        } else {
            this.nextButton.setEnabled(true);
            this.nextButton.setBackgroundResource(R.drawable.bt_next_style);
        }
    }

    @Override
    public void setListeners() {

        // Each watcher receives this step as its StateCallback, so edits in either field re-run
        // the next-button check.
        this.phoneInput.addTextChangedListener(new ClearIconWatcher(this.phoneInput, this.context,
                this));
        this.phoneInput.setOnFocusChangeListener(new ClearIconFocusListener(this.phoneInput,
                this.context));
        this.passwordInput.addTextChangedListener(new ClearIconWatcher(this.passwordInput, this.context,
                this));
        this.passwordInput.setOnFocusChangeListener(new ClearIconFocusListener(this.passwordInput,
                this.context));
        this.nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // A click is debounced and then ignored if it comes too fast, so a double tap
                // sends only one request.
                ActivityUtil.debounce(v);
                if (!ActivityUtil.isFastClick())
                    submitPassword();
                break;
        }
    }
}
