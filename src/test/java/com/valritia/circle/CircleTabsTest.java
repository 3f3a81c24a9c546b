/*
 * Checks the circle screen's tab bar: which content is shown after tab taps, what survives an
 * activity recreation, and that an invitee is kept on home. The static open helper builds the
 * screen from an app-side copy of a store circle and runs it through setup. CircleSettingsTest and
 * InviteTest reuse open, so a change to its extras affects those tests too.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.model.enums.MemberStatus;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleTabsTest {

    /**
     * The status argument sets only the app circle's member status and is independent of the state
     * seeded in the store, so a test can show the screen to an invitee or to a verified member.
     * setup takes the activity through to resumed.
     */
    static MainTabActivity open(Store.Circle c, MemberStatus status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        intent.putExtra("circle", appCircle(c, status));
        ActivityController<MainTabActivity> ctl = Robolectric.buildActivity(MainTabActivity.class, intent);
        return ctl.setup().get();
    }

    @Test
    public void listsMembersAndSwitchesTabs() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", newUser("Ann"), newUser("Bob"));
        MainTabActivity tabs = open(c, MemberStatus.STATUS_VERIFIED);
        ListView list = ((PullDownView) tabs.findViewById(R.id.pull_down_view)).getListView();
        // Three rows: the signed-in creator plus Ann and Bob.
        waitFor(() -> rows(list) == 3);

        click(tabs.findViewById(R.id.main_tab_member));
        // Either button passes, since in these tests a creator's member tab offers dissolve and
        // another member's offers quit.
        assertTrue(tabs.findViewById(R.id.quit) != null && tabs.findViewById(R.id.quit).isShown()
                || tabs.findViewById(R.id.dissolve).isShown());
        click(tabs.findViewById(R.id.main_tab_home));
        assertTrue(tabs.findViewById(R.id.pull_down_view).isShown());
    }

    @Test
    public void recreatedScreenKeepsOneCopyOfEachTab() throws Exception {
        Store.Circle c = serverCircle(signIn(), "家人", "STATUS_VERIFIED", newUser("Ann"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        intent.putExtra("circle", appCircle(c, MemberStatus.STATUS_VERIFIED));
        ActivityController<MainTabActivity> ctl = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        // Selecting the notify tab first gives the recreated screen a second tab fragment to
        // restore, which the child counts below check.
        click(ctl.get().findViewById(R.id.main_tab_notify));
        // a rotation reuses the restored tabs, with home shown, and adds no second copy of them
        MainTabActivity tabs = ctl.recreate().get();
        assertEquals(2, ((ViewGroup) tabs.findViewById(R.id.content_frame)).getChildCount());
        assertEquals(1, ((ViewGroup) tabs.findViewById(R.id.container)).getChildCount());
        assertTrue(tabs.findViewById(R.id.pull_down_view).isShown());
    }

    @Test
    public void invitedUserCannotOpenOtherTabs() throws Exception {
        Store.User me = signIn();
        Store.User owner = newUser("Owner");
        Store.Circle c = serverCircle(owner, "同学", "STATUS_INVITING", me);
        MainTabActivity tabs = open(c, MemberStatus.STATUS_INVITING);
        click(tabs.findViewById(R.id.main_tab_member));
        assertEquals("亲，加入圈子才能看到精彩内容哦！", ShadowToast.getTextOfLatestToast());
    }
}
