package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.valritia.R;
import com.valritia.SettingActivity;
import com.valritia.TestServer;
import com.valritia.activity.welcome.FirstWelcomeActivity;
import com.valritia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        begin();
        signIn("13200000001", "", "secret1");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void sendFeedback(String text) throws Exception {
        click(activity.findViewById(R.id.btnAdvice));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.feedback_content)).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        sendFeedback("希望增加夜间模式");
        waitForToast("谢谢您的反馈，我们会尽快处理的！");
        List<Store.Feedback> feedbacks = TestServer.backend().store().feedbacks;
        assertEquals("希望增加夜间模式", feedbacks.get(feedbacks.size() - 1).content);
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        sendFeedback("");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introOpensWelcomePagesThatJustQuit() throws Exception {
        click(activity.findViewById(R.id.btnIntro));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstWelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("justquit", false));
    }
}
