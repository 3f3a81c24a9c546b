/*
 * Routes a user at launch: a remembered account with stored user id and password goes to
 * HomeActivity, a remembered account missing either opens LoginActivity, and no account shows
 * FirstWelcomeActivity once per app version. Otherwise the page stays with login and register
 * buttons, and back ends the process.
 */
package com.valritia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valritia.activity.register.RegisterActivity;
import com.valritia.activity.welcome.FirstWelcomeActivity;
import com.valritia.model.UserPrefs;
import com.valritia.util.ActivityUtil;
import com.valritia.util.PrefsHelper;

/**
 * 登陆前的欢迎页
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    //登录按钮
    private Button loginButton;
    //注册按钮
    private Button regButton;


    /**
     * 查找视图
     */
    private void findViews() {
        // 登录
        loginButton = (Button) findViewById(R.id.bt_welcome_login);
        // 注册
        regButton = (Button) findViewById(R.id.bt_welcome_register);
        // setListeners runs from here, so the buttons are wired as soon as they are found.
        setListeners();
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        loginButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViews();
        String account = PrefsHelper.getString("last_login_account", "");
        String userId = UserPrefs.getUserId();
        String psw = UserPrefs.getPassword();
        if (!TextUtils.isEmpty(account)) {
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(psw)) {
                // Without finish, this page stays beneath LoginActivity and shows again when the
                // user returns.
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                // login_type is set to 3 before HomeActivity opens, and this page finishes so back
                // does not return to it.
                PrefsHelper.putInt("login_type", 3);
                Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            String curVersion = ActivityUtil.getVersionName(this);
            String myVersion = PrefsHelper.getString("myversion");
            // The version name is saved before the intro opens so it shows once per version; after
            // an update changes the name, the next launch without an account shows it again.
            if (!curVersion.equals(myVersion)) {
                PrefsHelper.putString("myversion", curVersion);
                Intent intent = new Intent(
                        WelcomeActivity.this,
                        FirstWelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //登录
            case R.id.bt_welcome_login:
                intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
            //注册
            case R.id.bt_welcome_register:
                intent = new Intent(WelcomeActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Runs after every click, including ids the switch ignores.
        ActivityUtil.afterStartActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // System.exit ends the whole process rather than just finishing this activity.
            System.exit(0);
        }
        return false;
    }
}
