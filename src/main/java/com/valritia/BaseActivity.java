/*
 * Base activity that registers each instance with CLXApplication when created and hides the window
 * title. Screens close by calling finish() and then ActivityUtil's back animation, while
 * finishWithTransition uses the forward animation instead. The back key takes the same
 * finish-and-animate path before the default key handling runs. onPause and onResume each pass the
 * class name and the activity to com.b.a.a_2.
 */
package com.valritia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.valritia.applation.CLXApplication;
import com.valritia.util.ActivityUtil;

public class BaseActivity extends Activity {
    protected void finishActivity() {
        this.finish();
        ActivityUtil.animateBack(this);
    }


    /**
     * Public close that every alias below calls; finishActivity repeats the same two steps for
     * subclasses and this package.
     */
    public void closeActivity() {
        this.finish();
        ActivityUtil.animateBack(this);
    }

    // Subclasses call the same close under these names.
    protected void goBack() { closeActivity(); }
    protected void finishPage() { closeActivity(); }
    protected void leavePage() { closeActivity(); }
    protected void closeScreen() { closeActivity(); }
    protected void exitRegister() { closeActivity(); }
    protected void finishSelection() { closeActivity(); }

    protected void finishWithTransition(){
        this.finish();
        ActivityUtil.animateForward(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLXApplication.addActivity(this);
        // requestWindowFeature only works before any content view is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes here, and the method still returns the result of the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            ActivityUtil.animateBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.a_2.b(this.getClass().getName());
        com.b.a.a_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.a_2.a(this.getClass().getName());
        com.b.a.a_2.b(this);
    }

}
