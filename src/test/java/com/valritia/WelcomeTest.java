/*
 * Drives the welcome entry point under Robolectric. On a clean install it must send the user
 * through the intro pager once. After the pager ends, or when the current version is already
 * stored, the welcome screen stays open and its two buttons start login and registration. Every
 * test begins by removing the version and last-login preferences, so state left behind by an
 * earlier test does not decide which path is taken.
 */
package com.valritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.valritia.activity.register.RegisterActivity;
import com.valritia.activity.welcome.FirstWelcomeActivity;
import com.valritia.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first start's intro pager and the welcome screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void freshInstall() {
        // With no stored version the welcome screen treats the launch as a first start, which is
        // what the first test needs to see the redirect to the intro.
        PrefsHelper.remove("myversion");
        PrefsHelper.remove("last_login_account");
    }

    @Test
    public void introShowsOncePerVersionAndItsLastPageOpensWelcome() {
        // setup() runs create, start and resume, so the redirect must already have happened by the
        // time get() returns.
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstWelcomeActivity.class.getName(), intro.getComponent().getClassName());

        FirstWelcomeActivity pager = Robolectric.buildActivity(FirstWelcomeActivity.class, intro).setup().get();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        // Jumps straight to the fifth page with no animation. Idling the main looper then lets the
        // pager lay out that page before its child views are read.
        viewPager.setCurrentItem(4, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The last child view is taken as the final page with the next button, which holds only
        // once the pager has created that page.
        viewPager.getChildAt(viewPager.getChildCount() - 1).findViewById(R.id.next).performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());

        // The intro run must have recorded the version, so a second launch neither finishes nor
        // starts another screen.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void welcomeButtonsOpenLoginAndRegister() {
        // Stores the app's own version name so the welcome screen skips the intro and shows its
        // buttons.
        PrefsHelper.putString("myversion", com.valritia.util.ActivityUtil.getVersionName(
                org.robolectric.RuntimeEnvironment.getApplication()));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // getNextStartedActivity consumes each started intent, so the second assertion sees only
        // the register intent.
        welcome.findViewById(R.id.bt_welcome_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.bt_welcome_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
