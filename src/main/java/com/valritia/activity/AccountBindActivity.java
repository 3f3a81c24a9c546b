/*
 * Binds a phone number or email address to the account through a code-verification flow. The
 * contact type and an optional prefilled account arrive as intent extras. "Send code" validates
 * the input without the code. It then either calls bindAccount, when the input matches
 * originalAccount, or passes a rate-limit check and calls sendCode. "Submit" validates the input
 * with the code and calls verifyCode. Each of the three network calls shows a loading dialog and
 * starts an AsyncCallbackTask whose callback receives that dialog. On success, onBindSuccess
 * records the account, broadcasts two refresh actions and finishes the screen.
 */
package com.valritia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.listener.ClearIconWatcher;
import com.valritia.model.ContactType;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.util.ActivityUtil;
import com.valritia.util.BroadcastUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.PrefsHelper;

public class AccountBindActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private LinearLayout container;
	private ImageView backImg;
	private TextView title;
	EditText accountInput, codeInput;
	Button sendCodeButton, submitButton;

	private ContactType type;
	String originalAccount;
	/**
	 * Starts empty and is sent as the third task argument by both bindAccount and verifyCode.
	 */
	String ticket = "";
	int retryCount = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new AccountBindCountdownHandler(this);

	private void initViews() {
		container = (LinearLayout) findViewById(R.id.container);
		backImg = (ImageView) findViewById(R.id.backImg);
		title = (TextView) findViewById(R.id.title);
		accountInput = (EditText) findViewById(R.id.account);
		codeInput = (EditText) findViewById(R.id.code);
		sendCodeButton = (Button) findViewById(R.id.send_code);
		submitButton = (Button) findViewById(R.id.submit);
	}

	/**
	 * A positive value disables the button and shows the time left, e.g. 42 gives "重新获取(42s)";
	 * zero or less re-enables it with its normal label and background.
	 */
	void updateCountdown(int seconds) {
		if (seconds > 0) {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setBackgroundResource(2130837543);
			sendCodeButton
					.setText("重新获取(" + seconds + "s)");
		} else {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setBackgroundResource(2130837544);
			sendCodeButton.setText("获取验证码");
		}
	}

	/**
	 * The first broadcast is the action AccountActivity registers for, so its lists refresh once
	 * this screen closes.
	 */
	private void onBindSuccess(String boundValue) {
		PrefsHelper.putString("last_login_account", boundValue);
		BroadcastUtil.sendBroadcastAction(context,
				"com.valritia.refreshMycardAtAccount");
		BroadcastUtil.sendBroadcastAction(this,
				"com.valritia.refreshMycardAtHome");
		finishActivity();
	}

	/**
	 * Static bridge so other classes in this package can reach the private onBindSuccess.
	 */
	static void onBindSuccess(AccountBindActivity activity, String boundValue) {
		activity.onBindSuccess(boundValue);
	}

	/**
	 * An empty account fails silently with no toast; a badly formatted one shows a toast.
	 * requireCode is false when sending a code and true on submit.
	 */
	private boolean validateInput(boolean requireCode) {
		String account = accountInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			return false;
		}
		// If type is neither PHONE nor EMAIL, for example a missing extra, only emptiness is
		// checked.
		if (ContactType.PHONE == type && !ActivityUtil.isPhoneNumber(account)) {
			ActivityUtil.showToast("请输入正确的手机号码",
					Toast.LENGTH_SHORT);
			return false;
		}
		if (ContactType.EMAIL == type && !ActivityUtil.isEmailAddress(account)) {
			ActivityUtil.showToast("请输入正确的邮箱地址",
					Toast.LENGTH_SHORT);
			return false;
		}
		if (requireCode && TextUtils.isEmpty(codeInput.getText().toString().trim())) {
			return false;
		}
		return true;
	}

	private void bindListeners() {
		container.setOnClickListener(this);
		backImg.setOnClickListener(this);
		title.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);

		ClearIconWatcher accountWatcher = new ClearIconWatcher(accountInput,
				context, new AccountBindStateListener(this), true, true);
		accountInput.addTextChangedListener(accountWatcher);

		ClearIconWatcher codeWatcher = new ClearIconWatcher(codeInput, context,
				new AccountBindInputListener(this), false, true);
		codeInput.addTextChangedListener(codeWatcher);
	}

	private void readIntentExtras() {
		type = (ContactType) getIntent().getSerializableExtra("type");
		String account = getIntent().getStringExtra("account");

		// Prefill happens here, before bindListeners attaches the text watchers, so setting this
		// text does not trigger them.
		if (!TextUtils.isEmpty(account)) {
			accountInput.setText(account);

			sendCodeButton.setEnabled(true);
			sendCodeButton.setBackgroundResource(2130837544);
		} else {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setBackgroundResource(2130837543);
		}

		// Any type other than PHONE, including null, gets the email title and hint.
		if (ContactType.PHONE == type) {
			title.setText("绑定手机帐号");
			accountInput.setHint("请输入手机号码");
		} else {
			title.setText("绑定邮箱帐号");
			accountInput.setHint("请输入邮箱地址");
		}
	}

	private void sendCode() {
		String account = accountInput.getText().toString().trim();
		// The account goes in the slot that matches the type and the other slot is empty, e.g.
		// PHONE with 13800000000 gives {"13800000000", ""}.
		String phone = ContactType.PHONE == type ? account : "";
		String email = ContactType.EMAIL == type ? account : "";

		// The dialog is shown before the task starts and is handed to the callback.
		Dialog proDialog = DialogUtils.showLoading(this);
		proDialog.show();

		AsyncCallbackTask sendTask = new AccountBindTask(this);
		sendTask.setCallback(new AccountBindCodeCallback(this, sendTask,
				proDialog, account));
		sendTask.startTask(new String[] { phone, email });
	}

	private void bindAccount() {
		String account = accountInput.getText().toString().trim();
		String phone = ContactType.PHONE == type ? account : "";
		String email = ContactType.EMAIL == type ? account : "";

		Dialog proDialog = DialogUtils.showLoading(this);
		proDialog.show();

		AsyncCallbackTask bindTask = new AccountBindCodeTask(this);
		bindTask.setCallback(new SendCodeCallback(this, bindTask, proDialog));
		// Three arguments: phone, email, and the current ticket value.
		bindTask.startTask(new String[] { phone, email, ticket });
	}

	private void verifyCode() {
		String account = accountInput.getText().toString().trim();
		String phone = ContactType.PHONE == type ? account : "";
		String email = ContactType.EMAIL == type ? account : "";
		String code = codeInput.getText().toString().trim();

		Dialog proDialog = DialogUtils.showLoading(this);
		proDialog.show();

		AsyncCallbackTask verifyTask = new AccountBindConfirmTask(this);
		verifyTask.setCallback(new AccountBindCallback(this, verifyTask,
				proDialog, account));
		// Four arguments, in this order: phone, email, ticket, code.
		verifyTask.startTask(new String[] { phone, email, ticket, code });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the background container runs only the finish animation; it does not call
		// finishActivity.
		case R.id.container:
			ActivityUtil.finishAnimation(context);
			break;
		case R.id.backImg:
		case R.id.title:
			ActivityUtil.finishAnimation(context);
			finishActivity();
			break;
		case R.id.send_code:
			if (validateInput(false)) {
				String account = accountInput.getText().toString().trim();
				// While originalAccount is null, this comparison is false, so the request goes
				// through the rate limit and sendCode. A match skips the limit check entirely.
				if (account.equalsIgnoreCase(originalAccount)) {
					bindAccount();
				} else if (com.valritia.activity.register.RequestLimiter
						.isLimited()) {
					ActivityUtil.showToast("您的操作太频繁，请稍后再试",
							Toast.LENGTH_SHORT);
				} else {
					sendCode();
				}
			}
			break;
		case R.id.submit:
			if (validateInput(true)) {
				verifyCode();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903043);
		context = this;
		// initViews must precede readIntentExtras, which writes into the widgets. bindListeners
		// comes last so the prefill does not fire the watchers.
		initViews();
		readIntentExtras();
		bindListeners();
	}

}
