/*
 * Tests registration in a three-page ViewFlipper. Page 0 takes a phone number or email and
 * requests a code. Page 1 takes the code and, after a 60 second countdown, offers resend and
 * voice. Page 2 takes the remaining fields and creates the account. Flips and backend replies are
 * awaited with waitFor, while format checks are asserted at once from the latest toast. The
 * created user is read back from the test backend by account.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.view.View;
import android.widget.ViewFlipper;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.TestServer;
import com.valritia.activity.register.RegisterActivity;
import com.valritia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private RegisterActivity activity;
    private ViewFlipper flipper;

    @Before
    public void setUp() throws Exception {
        begin();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // page(i) indexes the flipper's children by position, whichever one is displayed.
        flipper = activity.findViewById(R.id.flipper);
    }

    private View page(int i) {
        return flipper.getChildAt(i);
    }

    private void sendCode(String phone) throws Exception {
        type(page(0), R.id.ed_account, phone);
        click(page(0).findViewById(R.id.next_btn));
        // Reaching page 1 shows the backend accepted the number and stored a code that code() can
        // read.
        waitFor(() -> flipper.getDisplayedChild() == 1);
    }

    @Test
    public void registersByPhoneCodeAndGoesHome() throws Exception {
        sendCode("13800000001");
        type(page(1), R.id.ed_vcode, code("13800000001"));
        click(page(1).findViewById(R.id.next_btn));
        waitFor(() -> flipper.getDisplayedChild() == 2);

        type(page(2), R.id.ed_phone, "张三");
        type(page(2), R.id.ed_password, "secret1");
        click(page(2).findViewById(R.id.next_btn));
        // peek leaves the intent unconsumed, and the check requires home, not just any started
        // screen.
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The backend must now hold a user under this number with the typed password.
        Store.User u = TestServer.backend().store().userByAccount("13800000001");
        assertNotNull(u);
        assertEquals("secret1", u.password);
    }

    /** Lets the 60 s countdown run out, has the server forget the code and taps the button. */
    private void askAgain(String phone, Button resend, int buttonId) throws Exception {
        // 61 s of main looper time lets the 60 s countdown finish with a second to spare,
        // re-enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        Store store = TestServer.backend().store();
        synchronized (store) {
            // Dropping the stored code means the non-null check after the click proves a new code
            // was issued.
            store.dropCode(phone);
        }
        click(page(1).findViewById(buttonId));
        // The button turns disabled again once the new countdown starts.
        waitFor(() -> !resend.isEnabled());
        assertNotNull(code(phone));
        // Right after the restart the label shows the full 60 seconds.
        assertEquals("(60秒)后重发验证码", resend.getText().toString());
    }

    @Test
    public void resendAndVoiceCodeAfterCountdown() throws Exception {
        sendCode("13800000005");
        Button resend = page(1).findViewById(R.id.resend_btn);
        askAgain("13800000005", resend, R.id.resend_btn);
        // Running out the second countdown sets the resend label and reveals the voice button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重发短信验证码", resend.getText().toString());
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.voice_btn).getVisibility());

        // The voice request reuses the same steps; it must also show a dialog and hide the voice
        // button.
        askAgain("13800000005", resend, R.id.voice_btn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, page(1).findViewById(R.id.voice_btn).getVisibility());
    }

    @Test
    public void wrongCodeStaysOnStepTwo() throws Exception {
        sendCode("13800000002");
        // Picks whichever of two fixed codes differs from the real one, so the code is wrong even
        // if 000000 was issued.
        type(page(1), R.id.ed_vcode, "000000".equals(code("13800000002")) ? "111111" : "000000");
        click(page(1).findViewById(R.id.next_btn));
        waitForToast("啊哦，验证码不对，请再输入一次");
        // A wrong code must keep the flipper on page 1.
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void badPhoneIsRefused() throws Exception {
        type(page(0), R.id.ed_account, "12345");
        click(page(0).findViewById(R.id.next_btn));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // "12345" fails the phone check before any request, so the flipper never leaves page 0.
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void badEmailIsRefused() throws Exception {
        // Switching to the email tab changes which check is applied to the same account field.
        click(page(0).findViewById(R.id.tab_email));
        type(page(0), R.id.ed_account, "not-an-email");
        click(page(0).findViewById(R.id.next_btn));
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAccountKeepsNextDisabled() {
        type(page(0), R.id.ed_account, "");
        // Empty input alone keeps next disabled, with no click needed.
        assertFalse(page(0).findViewById(R.id.next_btn).isEnabled());
    }

    @Test
    public void takenAccountIsRefused() throws Exception {
        addUser("13800000003", "", "secret1");
        type(page(0), R.id.ed_account, "13800000003");
        click(page(0).findViewById(R.id.next_btn));
        // A taken account is only reported by the backend, hence the wait for the toast.
        waitForToast("该用户已存在");
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        sendCode("13800000004");
        type(page(1), R.id.ed_vcode, code("13800000004"));
        click(page(1).findViewById(R.id.next_btn));
        waitFor(() -> flipper.getDisplayedChild() == 2);
        type(page(2), R.id.ed_phone, "李四");
        type(page(2), R.id.ed_password, "123");
        click(page(2).findViewById(R.id.next_btn));
        // "123" is below the 6-16 character range, and it is refused on page 2 before any request.
        assertEquals("密码长度请控制在6-16个字符", ShadowToast.getTextOfLatestToast());
    }
}
