/*
 * Signs a user in with a phone number or email address plus a password. onCreate inflates the
 * layout, initViews fills in the last used account, and bindListeners wires the clicks and the
 * clear-icon helpers on both fields. The activity is passed to those helpers, and onEmptyChanged
 * turns the login button on or off. A login click runs doLogin, which sorts the account into phone
 * or email, shows a loading dialog and starts LoginTask with a LoginCallback holding the account.
 * saveLoginAndNavigate stores the uid, token and account, then replaces this screen with the home
 * screen or the config screen.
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

import com.valritia.activity.LoginConfigActivity;
import com.valritia.activity.findpassword.FindPasswordActivity;
import com.valritia.listener.ClearIconFocusListener;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.listener.StateCallback;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.PrefsHelper;

/**
 * 用户登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, StateCallback {

    private ImageView backButton;
    private TextView titleView;
    private Button loginButton;
    private Button registerButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Created and shown in doLogin. Unlike the view fields it has package access.
     */
    Dialog loadingDialog;

    /**
     * Initialize UI components and load previously saved account
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.aty_title_bar_back_button);

        titleView = (TextView) findViewById(R.id.aty_title_bar_title);
        titleView.setText("登录");

        passwordEdit = (EditText) findViewById(R.id.aty_login_account_password_edit);
        accountEdit = (EditText) findViewById(R.id.aty_login_account_edit);
        loginButton = (Button) findViewById(R.id.aty_login_login_button);
        registerButton = (Button) findViewById(R.id.aty_login_register_button);
        // Reads the same key that saveLoginAndNavigate writes, so the field opens with the account
        // passed to the last completed call there.
        String account = PrefsHelper.getString("last_login_account");
        if (!TextUtils.isEmpty(account))
            accountEdit.setText(account);
    }

    /**
     * Stores the login result, updates shared preferences, and navigates
     * to the appropriate destination (home or config screen).
     */
    final void saveLoginAndNavigate(String userId, String token, String account, boolean needConfig) {
        // Saved before startActivity, so they are already in place when either destination starts.
        UserPrefs.setUid(userId);
        UserPrefs.setToken(token);
        PrefsHelper.putString("last_login_account", account);
        // Written as the fixed value 2 on every call.
        PrefsHelper.putInt("login_type", 2);
        Intent intent = new Intent();
        // When needConfig is false the user goes to HomeActivity. When it is true the user goes to
        // LoginConfigActivity, with the uid as the "uid" extra.
        if (!needConfig) {
            intent.setClass(this, HomeActivity.class);
        } else {
            intent.setClass(this, LoginConfigActivity.class);
            intent.putExtra("uid", userId);
        }
        startActivity(intent);
        // finish removes the login screen, so Back from the destination does not return here.
        finish();
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Each field gets a focus listener and a text watcher built around that field and this
        // activity. The watchers also receive the activity a second time, in its StateCallback
        // role.
        accountEdit.setOnFocusChangeListener(new ClearIconFocusListener(accountEdit, this));
        accountEdit.addTextChangedListener(new ClearIconWatcher(accountEdit, this, this));
        passwordEdit.setOnFocusChangeListener(new ClearIconFocusListener(passwordEdit, this));
        passwordEdit.addTextChangedListener(new ClearIconWatcher(passwordEdit, this, this));
    }

    /**
     * Validates input, shows loading dialog, and initiates the login API call.
     */
    private void doLogin() {
        String account = accountEdit.getText().toString();
        String key = passwordEdit.getText().toString();
        // An empty account or password returns with no toast. onEmptyChanged keeps the button
        // disabled in that state.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(key))
            return;
        int hasError = 1;
        String phone = "";
        String email = "";
        if (ActivityUtil.isPhoneNumber(account)) {
            phone = account;
            hasError = 0;
        } else if (ActivityUtil.isEmailAddress(account)) {
            email = account;
            hasError = 0;
        }
        if (hasError != 0) {
            ActivityUtil.showToast("请输入正确的登录帐号", Toast.LENGTH_SHORT);
        } else {
            // The dialog is shown before the task starts, so it is visible for the whole request.
            loadingDialog = DialogUtils.createLoadingDialog(this, "登录中");
            loadingDialog.show();
            AsyncCallbackTask task = new LoginTask(this);
            // The callback gets the account exactly as typed, not the split phone or email value.
            task.setCallback(new LoginCallback(this, account));
            // Parameters are passed in this order: phone, email, password, app version.
            String[] result = new String[]{phone, email, key, ActivityUtil.getVersionName(this)};
            task.startTask(result);
        }
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        // The button is enabled only when the reported flag is false and both fields hold text.
        // Example: with an account typed and an empty password it stays disabled, even when empty
        // is false.
        if (empty || TextUtils.isEmpty(passwordEdit.getText().toString())
                || TextUtils.isEmpty(accountEdit.getText().toString())) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.bg_button_circle_shape_disabled);
        } else {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.bg_button_circle_shape);
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow and the title both go back. The register button opens
        // FindPasswordActivity with a forward transition.
        switch (view.getId()) {
            case R.id.aty_title_bar_back_button:
            case R.id.aty_title_bar_title:
                goBack();
                break;
            case R.id.aty_login_register_button:
                Intent intent1 = new Intent(this, FindPasswordActivity.class);
                startActivity(intent1);
                ActivityUtil.transitionForward(this);
                break;
            case R.id.aty_login_login_button:
                // The keyboard is hidden before the fast-click check, so a rejected rapid tap
                // still dismisses it. When isFastClick returns true, doLogin is skipped.
                ActivityUtil.hideKeyboard(view);
                if (ActivityUtil.isFastClick())
                    return;
                doLogin();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, because findViewById looks up the inflated
        // layout. initViews must run before bindListeners, which uses the views it assigns.
        setContentView(R.layout.aty_login);
        initViews();
        bindListeners();
    }
}
