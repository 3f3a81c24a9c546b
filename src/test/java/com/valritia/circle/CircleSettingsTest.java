/*
 * Drives the circle's member tab through a quit and two dissolve attempts against the test backend
 * store. Each test signs in, seeds a circle and calls openSettings, which waits for the member
 * list before switching tabs. The outcome is then read back from the store under its lock, or from
 * the screen's dialog, toast and finishing state.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.model.enums.MemberStatus;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CircleSettingsTest {

    /**
     * Opens the circle as a verified member and waits until the home list holds exactly members
     * rows before tapping the member tab, so the settings are shown only after the first load.
     * Callers pass 2 for the owner plus one member, and 1 for a circle holding only its creator.
     */
    private static MainTabActivity openSettings(Store.Circle c, int members) throws Exception {
        MainTabActivity tabs = CircleTabsTest.open(c, MemberStatus.STATUS_VERIFIED);
        ListView list = ((PullDownView) tabs.findViewById(R.id.pull_down_view)).getListView();
        waitFor(() -> rows(list) == members);
        click(tabs.findViewById(R.id.main_tab_member));
        return tabs;
    }

    @Test
    public void memberQuitsCircle() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(newUser("Owner"), "同事", "STATUS_VERIFIED", me);
        MainTabActivity tabs = openSettings(c, 2);
        click(tabs.findViewById(R.id.quit));
        confirmDialog();
        waitForToast("退出成功，可以请朋友们再把您拉回来");
        // Quitting closes the circle screen as well as removing the membership checked below.
        assertTrue(tabs.isFinishing());
        synchronized (store()) {
            assertTrue(!c.members.containsKey(me.uid));
        }
    }

    @Test
    public void creatorCannotDissolveWhileOthersAreVerified() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "球队", "STATUS_VERIFIED", newUser("Ann"));
        MainTabActivity tabs = openSettings(c, 2);
        click(tabs.findViewById(R.id.dissolve));
        confirmDialog();
        // A loading dialog shows first; the answer's dialog replaces it.
        waitFor(() -> {
            // The latest dialog may still be the loading one, which has no tv_message view, hence
            // the null check before comparing text.
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
            return message != null && "圈子中还有其他认证成员存在，您目前还不能解散本圈子".equals(String.valueOf(message.getText()));
        });
        assertTrue(!tabs.isFinishing());
    }

    @Test
    public void creatorDissolvesEmptyCircle() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "旧圈子", "STATUS_VERIFIED");
        MainTabActivity tabs = openSettings(c, 1);
        click(tabs.findViewById(R.id.dissolve));
        confirmDialog();
        waitForToast("圈子解散成功");
        synchronized (store()) {
            assertEquals(true, c.dissolved);
        }
    }
}
