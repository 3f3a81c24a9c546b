/*
 * Hosts the three-step password recovery in a ViewFlipper whose children 0, 1 and 2 are the phone,
 * code and password pages. stepIndex picks the page; steps are built on first use and cached, so
 * returning to one keeps its views and text. Steps move forward through onNextStep, called from
 * their result callbacks, and move back through handleBack. Every step shares the one RemoteApi
 * from getUserData. CountdownHandler and CodeStep read and write the countdown fields.
 */
package com.valritia.activity.findpassword;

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
import com.valritia.model.RemoteApi;
import com.valritia.util.DialogUtils;

public class FindPasswordActivity extends BaseActivity implements
        View.OnClickListener, StepListener {
    private ViewFlipper flipper;
    private ImageView backButton;
    private TextView nextText;
    private TextView stepText;
    private BaseStep currentStep;
    private PhoneStep phoneStep;
    /**
     * Package-visible so CountdownHandler can update this page.
     */
    CodeStep codeStep;
    private PasswordStep passwordStep;
    /**
     * Runs from 1 to 3, matching the "n/3" label; the flipper child shown is stepIndex - 1.
     */
    private int stepIndex = 1;
    private Dialog loadingDialog;
    private RemoteApi userData;
    /**
     * Seconds left before resend; CountdownHandler lowers it and startCountdown resets it to 60.
     */
    int countdown = 60;

    /**
     * For example, 2 gives "2/3".
     */
    private String formatStepText(int step) {
        return step + "/3";
    }

    private void initViews() {
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.setDisplayedChild(0);

        backButton = (ImageView) findViewById(R.id.bt_base_back);
        nextText = (TextView) findViewById(R.id.bt_base_next);
        nextText.setText("");
        stepText = (TextView) findViewById(R.id.tv_step);

        currentStep = createStep();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        currentStep.setListener(this);
    }

    /**
     * Also refreshes the step label. An index outside 1 to 3 returns null.
     */
    private BaseStep createStep() {
        BaseStep step = null;
        stepText.setText(formatStepText(stepIndex));
        switch (stepIndex) {
            case 1:
                if (phoneStep == null) {
                    phoneStep = new PhoneStep(this, flipper.getChildAt(0));
                }
                step = phoneStep;
                break;
            case 2:
                if (codeStep == null) {
                    codeStep = new CodeStep(this, flipper.getChildAt(1));
                }
                step = codeStep;
                break;
            case 3:
                if (passwordStep == null) {
                    passwordStep = new PasswordStep(this, flipper.getChildAt(2));
                }
                step = passwordStep;
                break;
        }
        return step;
    }

    private void handleBack() {
        if (stepIndex <= 1) {
            finishActivity();
        } else {
            previousStep();
        }
    }

    private void previousStep() {
        // Leaving the code page drops pending ticks, so CountdownHandler stops writing into that
        // page.
        if (stepIndex == 2) {
            this.countdownHandler.removeMessages(0);
        }
        stepIndex--;
        currentStep = createStep();
        flipper.showPrevious();
        // Back on the first page the shared RemoteApi is reset, so a different account can be
        // entered.
        if (stepIndex == 1) {
            userData.reset();
        }
    }

    @Override
    public void onNextStep() {
        stepIndex++;
        currentStep = createStep();
        // The listener is set here for every step reached going forward, because bindListeners in
        // onCreate sets it only on the first step.
        currentStep.setListener(this);
        flipper.showNext();
        // Reaching the code page means PhoneStep's request has just succeeded, so the timer starts
        // and the target address is shown.
        if (stepIndex == 2) {
            startCountdown();
            codeStep.showSentTo();
        }
    }

    public void showLoading(String msg) {
        // Each call makes a new dialog and replaces the field; hideLoading dismisses whichever is
        // stored last.
        loadingDialog = DialogUtils.createLoadingDialog(this, msg);
        loadingDialog.show();
    }

    public RemoteApi getUserData() {
        // Created on first use; the first step's BaseStep constructor triggers this, and later
        // steps share the same instance.
        if (userData == null) {
            userData = new RemoteApi();
        }
        return userData;
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new CountdownHandler(this);

    public void startCountdown() {
        this.countdown = 60;
        // Message 0 is handled straight away, so 60 shows at once.
        this.countdownHandler.sendEmptyMessage(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_base_back:
            case R.id.bt_base_next:
                handleBack();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // initViews must run first: it sets currentStep, which bindListeners uses.
        initViews();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }
}
