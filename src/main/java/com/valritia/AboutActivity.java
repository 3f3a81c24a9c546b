/*
 * Shows the about screen with the app version and a logout button, and clears the stored login
 * when the user logs out. A tap on the logout button opens a confirmation dialog that carries an
 * AboutCallback. doLogout and goToWelcome are not called within this file, so they are reached
 * from the callback objects that are given this activity. doLogout shows a loading dialog and runs
 * AboutLogoutTask, which reports to AboutLogoutCallback. goToWelcome clears the login through the
 * static logout, closes this screen and opens WelcomeActivity.
 */
package com.valritia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.applation.CLXApplication;
import com.valritia.db.DatabaseHelper;
import com.valritia.db.DbManager;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.PrefsHelper;

/**
 * 关于界面，退出登录
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgRefresh;
    private TextView titleTxt;
    private TextView txtVersion;
    private Button btnExit;

    /**
     * Set in onCreate; doLogout builds its loading dialog from it, so doLogout must not run before
     * onCreate.
     */
    private Context context;

    /**
     * Static, so it can run without an activity: it empties the stored uid and token, resets the
     * database helper, drops DbManager's database reference and closes it, then calls
     * CLXApplication.exit(false).
     */
    public static void logout() {
        PrefsHelper.putString("uid", "");
        PrefsHelper.putString("token", "");
        DatabaseHelper.resetInstance();
        DbManager.database = null;
        DbManager.close();
        CLXApplication.exit(false);
    }

    private void handle_exitClick() {
        // The confirm and cancel labels and the warning text go to the dialog; what a tap on them
        // does lies in AboutCallback.
        DialogUtils.showCustomDialog(
                AboutActivity.this,
                "退出后，您将不能及时收到老朋友们发的消息，可能错过很多精彩内容，"
                        + "确定继续么？",
                "确定",
                "取消",
                new AboutCallback(
                        AboutActivity.this))
                .show();
    }

    /**
     * The loading dialog goes to AboutLogoutCallback together with this activity, so the same dialog
     * instance stays reachable when AboutLogoutTask reports back.
     */
    final void doLogout() {
        Dialog dialog = DialogUtils.createLoadingDialog(context, "正在退出");
        dialog.show();
        AsyncCallbackTask task = new AboutLogoutTask(this);
        task.setCallback(new AboutLogoutCallback(this, dialog));
        // The task is started with a single empty-string argument.
        task.startTask(new String[]{""});
    }

    /**
     * 登出并回到欢迎页
     */
    final void goToWelcome() {
        // Stored login data is cleared before this screen finishes and the welcome screen starts,
        // so WelcomeActivity opens with no uid or token.
        AboutActivity.logout();
        finish();
        Intent intent = new Intent();
        intent.setClass(AboutActivity.this, WelcomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon and the title both leave the page through finishPage.
            case R.id.imgRefresh:
            case R.id.txtTitle:
                finishPage();
                break;
            case R.id.btnExit:
                handle_exitClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        context = this;
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        imgRefresh.setOnClickListener(this);
        titleTxt = (TextView) findViewById(R.id.txtTitle);
        titleTxt.setText("关于常联系");
        titleTxt.setOnClickListener(this);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        // The version label joins the aboutTitle string resource with the version name from
        // ActivityUtil, with no separator added in between.
        txtVersion.setText(getResources().getString(R.string.aboutTitle)
                + ActivityUtil.getVersionName(AboutActivity.this));
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);
    }
}
