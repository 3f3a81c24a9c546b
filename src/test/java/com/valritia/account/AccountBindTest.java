/*
 * Checks binding a phone number to a signed-in account through the bind screen. A code is
 * requested, read back from the test backend with code(), typed in and submitted. The outcome is
 * then read from several places: the backend's user record, recorded broadcasts, toasts and an
 * already open account screen. setUp starts the backend and signs in a user who has only an email,
 * so the phone field starts empty. Typing, clicking and waiting come from the statically imported
 * AccountFlow helpers.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valritia.R;
import com.valritia.activity.AccountActivity;
import com.valritia.activity.AccountBindActivity;
import com.valritia.backend.Store;
import com.valritia.model.ContactType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {
    /**
     * The backend record of the signed-in user. The app's changes are asserted on it directly.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        begin();
        // The empty cellphone leaves no phone bound, which the account screen test relies on when
        // it expects an empty number first.
        user = signIn("", "bob@example.com", "secret1");
    }

    /**
     * Opens the bind screen with a contact type extra and an empty current account.
     */
    private AccountBindActivity open(ContactType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBindActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", "");
        return Robolectric.buildActivity(AccountBindActivity.class, intent).setup().get();
    }

    /**
     * Waits for the sent-code toast so the backend has stored a code before a test reads it with
     * code().
     */
    private AccountBindActivity requestCode(String phone) throws Exception {
        AccountBindActivity activity = open(ContactType.PHONE);
        type(activity, R.id.account, phone);
        click(activity.findViewById(R.id.send_code));
        waitForToast("验证码已发送");
        return activity;
    }

    @Test
    public void bindsPhoneWithCode() throws Exception {
        AccountBindActivity activity = requestCode("13600000001");
        type(activity, R.id.code, code("13600000001"));
        click(activity.findViewById(R.id.submit));
        waitForToast("绑定成功");
        assertEquals("13600000001", user.cellphone);
        boolean refreshed = false;
        // The recorded list holds every broadcast the app sent, so the loop scans for the refresh
        // action rather than checking one position.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refreshed |= "com.valritia.refreshMycardAtAccount".equals(i.getAction());
        }
        assertTrue(refreshed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountScreenShowsPhoneBoundMeanwhile() throws Exception {
        // The account screen is opened before binding and kept alive, so the later update has to
        // reach a view that is already on screen.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView phone = account.findViewById(R.id.phone_number);
        assertEquals("", phone.getText().toString());
        AccountBindActivity bind = requestCode("13600000003");
        type(bind, R.id.code, code("13600000003"));
        click(bind.findViewById(R.id.submit));
        // Polls until the open account screen shows the new number without being recreated.
        waitFor(() -> "13600000003".equals(phone.getText().toString()));
        assertEquals("已绑定手机", ((TextView) account.findViewById(R.id.phone_status)).getText().toString());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        AccountBindActivity activity = requestCode("13600000002");
        // Picks whichever of two fixed codes differs from the real one, so the submission is wrong
        // even if the backend happened to issue 000000.
        type(activity, R.id.code, "000000".equals(code("13600000002")) ? "111111" : "000000");
        click(activity.findViewById(R.id.submit));
        waitForToast("啊哦，验证码不对，请再输入一次");
    }

    @Test
    public void badPhoneIsRefused() throws Exception {
        AccountBindActivity activity = open(ContactType.PHONE);
        type(activity, R.id.account, "999");
        click(activity.findViewById(R.id.send_code));
        // The format check rejects "999" before any request is sent, so the toast is already there
        // and no wait is needed.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountScreenOpensBindPageForNewPhone() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(activity.findViewById(R.id.phone_action));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountBindActivity.class.getName(), next.getComponent().getClassName());
        // The phone action must open the bind screen with the PHONE type, read back as a
        // serializable extra.
        assertEquals(ContactType.PHONE, next.getSerializableExtra("type"));
    }
}
