/*
 * Tests the three-page password reset held in one ViewFlipper. Page 0 takes a phone number or
 * email and requests a code, page 1 takes the code, and page 2 takes the new password twice. Each
 * step clicks a button and waits for the flipper to move on, because pages advance only after
 * backend replies. Users are put directly into the test backend with addUser, and the new password
 * is read back from that same record.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.valritia.R;
import com.valritia.WelcomeActivity;
import com.valritia.activity.findpassword.FindPasswordActivity;
import com.valritia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    private FindPasswordActivity activity;
    private ViewFlipper flipper;

    @Before
    public void setUp() throws Exception {
        begin();
        activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // page(i) indexes this flipper's children by position, not by which one is currently
        // displayed.
        flipper = activity.findViewById(R.id.flipper);
    }

    private View page(int i) {
        return flipper.getChildAt(i);
    }

    private void askCode(String account) throws Exception {
        type(page(0), R.id.et_name, account);
        click(page(0).findViewById(R.id.bt_get_code));
    }

    @Test
    public void resetsPasswordInThreeSteps() throws Exception {
        Store.User u = addUser("", "amy@example.com", "oldpass");
        askCode("amy@example.com");
        // The flip to page 1 shows the backend accepted the account and issued a code that code()
        // can read.
        waitFor(() -> flipper.getDisplayedChild() == 1);

        type(page(1), R.id.et_code, code("amy@example.com"));
        click(page(1).findViewById(R.id.bt_next));
        waitFor(() -> flipper.getDisplayedChild() == 2);

        type(page(2), R.id.et_password, "newpass1");
        type(page(2), R.id.et_password2, "newpass1");
        click(page(2).findViewById(R.id.bt_next));
        waitForToast("密码设置成功！");
        // The reset must have written the new password into the backend record held in u.
        assertEquals("newpass1", u.password);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void secondCodeRequestWithinAMinuteIsTooFrequent() throws Exception {
        addUser("13700000001", "", "oldpass");
        askCode("13700000001");
        waitFor(() -> flipper.getDisplayedChild() == 1);
        // begin() zeroed RequestLimiter.lastSent so the first request went through. Going back to
        // page 0 and asking again straight away hits the frequency check.
        click(activity.findViewById(R.id.bt_base_back));
        assertEquals(0, flipper.getDisplayedChild());
        askCode("13700000001");
        // The refusal is read at once without waiting, so the check runs before any request is
        // made.
        assertEquals("您的操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownAccountIsRefused() throws Exception {
        askCode("13700000009");
        // No user was added, so the backend does not know this number; its reply toast has to be
        // awaited.
        waitForToast("该用户还未注册");
    }

    @Test
    public void badAccountIsRefused() throws Exception {
        askCode("12ab");
        // "12ab" is neither a phone number nor an email, so it is refused before any request and
        // the toast is read at once.
        assertEquals("请输入正确的手机号码或者邮箱地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mismatchedPasswordsAreRefused() throws Exception {
        addUser("13700000002", "", "oldpass");
        askCode("13700000002");
        waitFor(() -> flipper.getDisplayedChild() == 1);
        type(page(1), R.id.et_code, code("13700000002"));
        click(page(1).findViewById(R.id.bt_next));
        waitFor(() -> flipper.getDisplayedChild() == 2);
        type(page(2), R.id.et_password, "newpass1");
        type(page(2), R.id.et_password2, "newpass2");
        click(page(2).findViewById(R.id.bt_next));
        // The mismatch is caught on page 2 itself, so the toast is read without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
