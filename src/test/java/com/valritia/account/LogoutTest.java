/*
 * Tests the two ways a session ends. Either the user confirms logout on the about screen, or the
 * home screen meets a token the backend rejects and shows a forced-quit dialog. Both must land on
 * the welcome screen with the stored uid emptied, and the manual logout must also leave the
 * backend unable to find a user by the old token.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valritia.AboutActivity;
import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.TestServer;
import com.valritia.WelcomeActivity;
import com.valritia.backend.Store;
import com.valritia.model.UserPrefs;
import com.valritia.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Before
    public void setUp() throws Exception {
        begin();
    }

    @Test
    public void logoutEndsSessionAndShowsWelcome() throws Exception {
        Store.User u = signIn("13500000001", "", "secret1");
        // The token is read before logout so it can still be looked up in the backend afterwards.
        String token = UserPrefs.getToken();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        click(activity.findViewById(R.id.btnExit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.tv_take_photo));
        // peek leaves the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserPrefs.getUid());
        // The backend no longer maps the old token to a user.
        assertNull(TestServer.backend().store().userByToken(token));
    }

    @Test
    public void invalidTokenOnHomeForcesLogout() throws Exception {
        signIn("13500000002", "", "secret1");
        // The backend never issued this token, so home's requests with it are rejected.
        UserPrefs.setToken("stale-token");
        PrefsHelper.putInt("login_type", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String message = "您的账号已在其他设备登录，请重新登录!";
        // Each poll advances the main looper by 100 ms so the delayed quit can run, then checks
        // for a showing dialog with the forced-login message.
        waitFor(() -> {
            // the callbacks post the forced quit 100 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && message.equals(((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        });
        // Confirming the dialog performs the logout that leads to the welcome screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserPrefs.getUid());
    }
}
