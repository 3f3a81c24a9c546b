/*
 * First register step: the user picks phone or email, types the account, and Next validates it,
 * fills the shared registerData and sends it in a KeyDetailQueryTask. registerType is kept in step
 * with the selected tab and decides the hint, the keyboard type and which validator runs;
 * switching types clears the input. setNextEnabled enables Next only for non-blank input, and it
 * is the StateCallback handed to ClearIconWatcher. initViews must run before setListeners, because
 * the listeners attach to the views that initViews finds.
 */
package com.valritia.activity.register;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.NoticesActivity;
import com.valritia.R;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.SearchService;
import com.valritia.task.KeyDetailQueryTask;
import com.valritia.util.ActivityUtil;
import com.valritia.view.StateChangeListener;

/**
 * 第一步 输入手机号或邮箱，服务器发送验证码
 */
public class FirstStep extends RegisterStep implements View.OnClickListener, StateCallback {

    private TextView phoneTab;
    private TextView emailTab;
    private EditText accountInput;
    private Button nextButton;
    /**
     * 用户协议
     */
    private TextView agreementText;

    /**
     * Starts as PHONE, matching the phone tab that initViews selects.
     */
    private RegisterType registerType = RegisterType.PHONE;

    private StateChangeListener stateListener;

    public FirstStep(RegisterActivity activity, View rootView) {
        super(activity, rootView);
    }

    @Override
    public void initViews() {
        phoneTab = (TextView) findView(R.id.tab_phone);
        emailTab = (TextView) findView(R.id.tab_email);
        accountInput = (EditText) findView(R.id.ed_account);
        nextButton = (Button) findView(R.id.next_btn);
        agreementText = (TextView) findView(R.id.tv_agreement);
        phoneTab.setSelected(true);
    }

    @Override
    public void setListeners() {
        // stateListener exists only after this line, so switchType must not run before
        // setListeners.
        stateListener = new ButtonStateListener(this);
        accountInput.addTextChangedListener(new ClearIconWatcher(accountInput, context, this));
        accountInput.setOnFocusChangeListener(new ClearIconFocusListener(accountInput, context));
        phoneTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void setNextEnabled(boolean empty) {
        // A true argument disables Next whatever the input holds; otherwise the trimmed text
        // decides, so "  " keeps Next disabled.
        if (empty || TextUtils.isEmpty(accountInput.getText().toString().trim())) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.bt_gray_style);
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.bt_next_style);
        }
    }

    /**
     * 切换手机号注册/邮箱注册，清空输入
     */
    private void switchType(RegisterType type) {
        // Tapping the tab that is already selected keeps the typed text.
        if (registerType == type) {
            return;
        }
        registerType = type;
        phoneTab.setSelected(type == RegisterType.PHONE);
        emailTab.setSelected(type == RegisterType.EMAIL);
        if (type == RegisterType.PHONE) {
            accountInput.setHint("请输入手机号码");
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            accountInput.setHint("请输入邮箱地址");
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // Clearing the field leaves no stale phone number in email mode, and the next line reports
        // the empty state to stateListener.
        accountInput.setText("");
        stateListener.onStateChanged(true);
    }

    /**
     * 检查输入，向服务器注册帐号并请求验证码
     */
    private void register() {
        String account = accountInput.getText().toString().trim();
        // Blank input returns silently, without a toast.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (registerType == RegisterType.PHONE) {
            if (!ActivityUtil.isPhoneNumber(account)) {
                ActivityUtil.showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                return;
            }
            registerData.setPhone(account);
            // Only one kind of account is sent; the other field is set to the empty string.
            registerData.setEmail("");
        } else {
            if (!ActivityUtil.isEmailAddress(account)) {
                ActivityUtil.showToast("请输入正确的邮箱地址", Toast.LENGTH_SHORT);
                return;
            }
            registerData.setPhone("");
            registerData.setEmail(account);
        }
        // 判断是否操作过于频繁
        if (RequestLimiter.isLimited()) {
            ActivityUtil.showToast("您的操作太频繁，请稍后再试", Toast.LENGTH_SHORT);
            return;
        }
        showProgress("");
        KeyDetailQueryTask task = new KeyDetailQueryTask(ActivityUtil.getKey(context));
        task.setCallback(new RegisterCallback(this));
        // The task receives registerData itself as its single argument, so the phone and email set
        // above are the ones sent.
        task.startTask(new SearchService[]{registerData});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_phone:
                switchType(RegisterType.PHONE);
                break;
            case R.id.tab_email:
                switchType(RegisterType.EMAIL);
                break;
            case R.id.next_btn:
                ActivityUtil.debounce(v);
                // register runs only when isFastClick returns false.
                if (!ActivityUtil.isFastClick())
                    register();
                break;
            case R.id.tv_agreement:
                context.startActivity(new Intent(context, NoticesActivity.class));
                ActivityUtil.startAnimation(context);
                break;
        }
    }
}
