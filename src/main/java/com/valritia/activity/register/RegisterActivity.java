/*
 * Hosts the three registration steps in a ViewFlipper and tracks progress in step (1 to 3). Each
 * step object is created lazily, cached, and bound to the flipper child for its index. Steps move
 * forward through goToNextStep. The back button, back label and hardware back key all go through
 * goBack, which returns one step or exits. The activity owns shared state used by the steps and
 * handlers: the registration data, the progress dialog, and the countdown counter driven by
 * CountdownHandler.
 */
package com.valritia.activity.register;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.model.SearchService;
import com.valritia.util.DialogUtils;

/**
 * 注册入口，也作为主框架
 * 
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, StepListener {

	private ViewFlipper flipper;

	private ImageView backButton;

	private TextView stepIndicator;

	private TextView backLabel;

	private SearchService registerData;

	private RegisterStep currentStep;

	private FirstStep firstStep;
	VerifyCodeStep secondStep;

	private PasswordStep thirdStep;

	private Dialog progressDialog;

	// 当前注册步骤
	private int step = 1;

	// 配合handler用于实现
	// 验证码倒计时功能
	int countdown = 60;

	/**
	 * 验证码倒计时
	 */
	@SuppressLint("HandlerLeak")
	private Handler countdownHandler = new CountdownHandler(this);

	/**
	 * Formats the indicator text; for example, step 2 gives "2/3".
	 */
	private String stepText(int step) {
		return step + "/3";
	}

	private void bindViews() {
		// 解析获得在XML中定义的界面布局对象
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// Child 0 matches the initial step of 1. The flipper's position and step are kept in sync
		// by moving one child per step change.
		flipper.setDisplayedChild(0);
		backButton = (ImageView) findViewById(R.id.back_btn);
		backLabel = (TextView) findViewById(R.id.back_label);
		backLabel.setText("");
		stepIndicator = (TextView) findViewById(R.id.step_indicator);
		// 第一步注册要做的事情
		currentStep = createStep();
	}

	/**
	 * Must run after bindViews, because it uses currentStep, which bindViews creates.
	 */
	private void bindListeners() { 
		// 将自己注册为监听对象
		backButton.setOnClickListener(this);
		backLabel.setOnClickListener(this);
		// Only the first step gets the listener here; goToNextStep attaches it to each later step.
		currentStep.setListener(this);
	}

	/**
	 * 根据当前注册进度，显示设置相应的内容及处理方式
	 * 
	 * @return 当前进度对应的完整注册步骤
	 */
	private RegisterStep createStep() {
		if (step != 4) {
			backButton.setVisibility(View.VISIBLE);
		}

		stepIndicator.setText(stepText(step));

		RegisterStep result = null;

		// 根据当前进度，显示对应步骤的页面布局
		switch (step) {
		case 1:
			if (firstStep == null)//第一次进来时
				firstStep = new FirstStep(this, flipper.getChildAt(0));
			result = firstStep;
			break;
		// 第二步 验证输入的验证码
		case 2:
			if (secondStep == null)
				secondStep = new VerifyCodeStep(this, flipper.getChildAt(1));
			result = secondStep;
			break;
		case 3:
			if (thirdStep == null)
				thirdStep = new PasswordStep(this, flipper.getChildAt(2));
			result = thirdStep;
			break;
		}
		return result;
	}

	protected void goBack() {
		// At step 1 (or below) back leaves registration; otherwise it moves to the previous step.
		if (step <= 1) {
			exitRegister();
		} else {
			goToPreviousStep();
		}
	}

	/**
	 * 切换到前一步注册
	 */
	private void goToPreviousStep() {
		if (step == 2) {
			// Leaving the code step cancels pending ticks, so the countdown stops updating the
			// resend button.
			countdownHandler.removeMessages(0);
		}
		step--;
		currentStep = createStep();
		// The step is decremented before the flipper moves back, so createStep already reflects
		// the new step.
		flipper.showPrevious();
		if (step == 1) {// 第一步
			// Returning to the first step clears the shared registration data, so the next pass
			// starts fresh.
			registerData.clear();
		}
	}

	@Override
	public void goToNextStep() {
		step++;
		currentStep = createStep();
		// Later steps are created here rather than in bindListeners, so they get the listener at
		// this point.
		currentStep.setListener(this);
		flipper.showNext();
		if (step == 2) {
			// On entering step 2, the countdown starts and the hint shows where the code was sent.
			startCountdown();
			secondStep.showSentHint();
		}
	}

	/**
	 * 显示当前请求进度
	 * 
	 * @param message
	 *            提示信息
	 */
	public void showProgress(String message) {
		// Each call creates a new dialog and replaces the stored reference, so hideProgress
		// dismisses only the most recent one.
		progressDialog = DialogUtils.createLoadingDialog(this, message);
		progressDialog.show();
	}

	public SearchService getRegisterData() {
		// Created lazily on first request. Each step's constructor calls this method, so all steps
		// share one instance.
		if (registerData == null) {
			registerData = new SearchService();
		}
		return registerData;
	}

	/**
	 * 关闭进度框
	 */
	public void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * 开始倒计时
	 */
	public void startCountdown() {
		// Resets to 60, then sends message 0 right away, so the first tick shows 60 with no delay.
		countdown = 60;
		countdownHandler.sendEmptyMessage(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up views, and bindViews must run before
		// bindListeners.
		setContentView(R.layout.activity_register);
		bindViews();
		bindListeners();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上一步或退出注册
		case R.id.back_btn:
		case R.id.back_label:
			goBack();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键的响应
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Returns false for every key, including back after goBack has run.
		return false;
	}
}
