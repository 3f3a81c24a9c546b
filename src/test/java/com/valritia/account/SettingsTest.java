/*
 * Robolectric tests of the settings screen, run against the test server after a fresh sign-in.
 * setUp begins the account flow, signs a user in and only then builds SettingActivity, so every
 * test starts from a signed-in screen and drives it through the shared click helper. The feedback
 * tests fill the dialog that the advice button opens, then check either the server's stored
 * feedback or the toast. The page tests follow the started intent into the next activity and
 * inspect what it loads or shows.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;

import com.valritia.AboutActivity;
import com.valritia.NoticesActivity;
import com.valritia.QuestionsActivity;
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
    /**
     * Rebuilt in setUp for each test, after sign-in.
     */
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // The order matters: begin runs first, then signIn with the account, an empty second
        // argument and the password, and only then is the activity built, so it starts with that
        // session.
        begin();
        signIn("13200000001", "", "secret1");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Opens the advice dialog, types the text into its content field and presses the positive
     * button. The dialog is whichever one ShadowAlertDialog recorded last, so it must be read
     * straight after the click that shows it.
     */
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
        // The stored list may already hold earlier feedback, so only its last entry is checked. It
        // must carry the typed text and the device model from Build.MODEL.
        List<Store.Feedback> feedbacks = TestServer.backend().store().feedbacks;
        assertEquals("希望增加夜间模式", feedbacks.get(feedbacks.size() - 1).content);
        assertEquals(Build.MODEL, feedbacks.get(feedbacks.size() - 1).device);
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        sendFeedback("");
        // The latest toast is read at once, with no wait, so the refusal must be shown
        // synchronously with the click.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the page behind the button and returns the URL its web view was asked to load. */
    private String openedUrl(int buttonId, Class<? extends android.app.Activity> page) throws Exception {
        // Checks that the click started the expected page, then builds that page from the very
        // same intent so its extras reach it. The result is the URL that the WebView shadow last
        // recorded as loaded.
        click(activity.findViewById(buttonId));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(page, next).setup().get().findViewById(R.id.aty_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void agreementAndQuestionsLoadServerPages() throws Exception {
        String agreement = openedUrl(R.id.btnAgreement, NoticesActivity.class);
        // Both pages must come from the backend's base URL plus a fixed path, for example the base
        // followed by "/pages/agreement".
        assertEquals(TestServer.backend().url() + "/pages/agreement", agreement);
        String questions = openedUrl(R.id.btnQuestions, QuestionsActivity.class);
        assertEquals(TestServer.backend().url() + "/pages/questions", questions);
    }

    @Test
    public void aboutShowsAppVersion() throws Exception {
        click(activity.findViewById(R.id.btnAbout));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The About screen must show the version text exactly as "Version 1.0".
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
    }

    @Test
    public void introOpensWelcomePagesThatJustQuit() throws Exception {
        click(activity.findViewById(R.id.btnIntro));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstWelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The intro reuses the first welcome screen, and the justquit extra must be true; false is
        // the default if the extra were missing.
        assertTrue(next.getBooleanExtra("justquit", false));
    }
}
