/*
 * Tests the login screen against the test backend. A good login stores the user's uid and token
 * and goes home. A login where the record holds a different device first opens the auto-save setup
 * screen. Bad input or a wrong password keeps the user on the login screen. setUp starts the
 * backend and opens a fresh login screen; login() fills both fields and taps the button.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valritia.HomeActivity;
import com.valritia.LoginActivity;
import com.valritia.R;
import com.valritia.activity.LoginConfigActivity;
import com.valritia.backend.Store;
import com.valritia.model.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        begin();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(String account, String password) throws Exception {
        type(activity, R.id.aty_login_account_edit, account);
        type(activity, R.id.aty_login_account_password_edit, password);
        click(activity.findViewById(R.id.aty_login_login_button));
    }

    @Test
    public void loginStoresSessionAndGoesHome() throws Exception {
        Store.User u = addUser("13900000001", "", "secret1");
        login("13900000001", "secret1");
        // Finishing is the sign that the reply arrived and the next screen was started.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(u.uid), UserPrefs.getUid());
        // The token saved by the app must match the one the backend kept on the user's record.
        assertEquals(u.token, UserPrefs.getToken());
    }

    @Test
    public void changedDeviceOpensAutoSaveSetupBeforeHome() throws Exception {
        Store.User u = addUser("13900000004", "", "secret1");
        // Giving the record another device is what makes this login take the setup path instead of
        // going straight home.
        u.device = "another-phone";
        login("13900000004", "secret1");
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginConfigActivity.class.getName(), next.getComponent().getClassName());
        String uid = String.valueOf(u.uid);
        // The setup screen receives the uid as an extra and uses it as the key of the per-user
        // setting.
        assertEquals(uid, next.getStringExtra("uid"));

        // The setting is turned on before the screen opens, so the next assertion shows that
        // creating the screen resets it to off.
        UserPrefs.setAutoSaveContact(uid, true);
        ActivityController<LoginConfigActivity> screen = Robolectric.buildActivity(LoginConfigActivity.class, next).setup();
        LoginConfigActivity config = screen.get();
        assertFalse(UserPrefs.isAutoSaveContact(uid));
        // One tap turns the setting on and updates the tip text to match.
        click(config.findViewById(R.id.id_toggle));
        assertTrue(UserPrefs.isAutoSaveContact(uid));
        assertTrue(((TextView) config.findViewById(R.id.id_toggle_tip)).getText().toString().startsWith("自动同步功能已打开"));
        // A recreation (e.g. rotation) keeps the choice just made.
        config = screen.recreate().get();
        // First creation turned the setting off, but after recreation both the setting and the tip
        // must still show it on.
        assertTrue(UserPrefs.isAutoSaveContact(uid));
        assertTrue(((TextView) config.findViewById(R.id.id_toggle_tip)).getText().toString().startsWith("自动同步功能已打开"));
        // The right-hand button leaves the setup screen for home and finishes it.
        click(config.findViewById(R.id.id_right));
        assertEquals(HomeActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        assertTrue(config.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        addUser("13900000002", "", "secret1");
        login("13900000002", "wrong12");
        // A wrong password is only known from the backend reply, so the toast is awaited.
        waitForToast("帐号或密码有误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badAccountIsRefused() throws Exception {
        login("abc", "secret1");
        // "abc" fails the account format check, which happens before any request, so the toast is
        // read at once.
        assertEquals("请输入正确的登录帐号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordDisablesLogin() throws Exception {
        login("13900000003", "");
        // With an empty password the button stays disabled, so the click does nothing and no
        // screen is started.
        assertFalse(activity.findViewById(R.id.aty_login_login_button).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
