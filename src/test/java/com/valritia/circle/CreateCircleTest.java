/*
 * Covers creating a circle from home's add menu, from the guide row a first login shows, and the
 * name checks on the create form. The flows move between activities by building each one from the
 * intent the previous screen recorded as started. Results are then checked in the store under its
 * lock and in home's list.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valritia.CircleGuideActivity;
import com.valritia.CreateCircleActivity;
import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.model.Circle;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.util.PrefsHelper;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateCircleTest {

    @Test
    public void createsCircleFromHomeAndListsItThere() throws Exception {
        Store.User me = signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(home.findViewById(R.id.add));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupCircleMenuButtonCreateCircle));
        CreateCircleActivity activity = Robolectric.buildActivity(CreateCircleActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText("篮球队");
        click(activity.findViewById(R.id.btnSubmit));
        // Peeking leaves the started intent in place, so getNextStartedActivity can still take it
        // on the next step.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        synchronized (store()) {
            // Exactly one circle with this creator and name may exist, so a submit that created
            // two would fail here.
            assertEquals(1, store().circles.values().stream()
                    .filter(c -> c.creator == me.uid && "篮球队".equals(c.name)).count());
        }
        ListView list = ((PullDownView) home.findViewById(R.id.pull_down_view)).getListView();
        // rows counts the one circle, and position 4 is its row, after the list's own header and
        // home's three headers.
        waitFor(() -> rows(list) == 1 && "篮球队".equals(((Circle) list.getItemAtPosition(4)).getName()));
    }

    @Test
    public void circleCreatedFromGuideRowClosesTheGuide() throws Exception {
        signIn();
        // a first login (type 1) with fewer than 3 circles gets a guide row on home
        PrefsHelper.putInt("login_type", 1);
        HomeActivity home;
        try {
            home = home();
        } finally {
            PrefsHelper.remove("login_type");
        }
        ListView list = homeList(home);
        list.performItemClick(list, homeRow(list, "家人"), 0);
        CircleGuideActivity guide = started(home, CircleGuideActivity.class);
        click(guide.findViewById(R.id.guide_create));
        CreateCircleActivity create = started(guide, CreateCircleActivity.class);
        click(create.findViewById(R.id.btnSubmit));
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        // back from the new circle lands on home
        assertTrue(guide.isFinishing() && create.isFinishing());
    }

    @Test
    public void refusesEmptyAndTooLongNames() throws Exception {
        signIn();
        CreateCircleActivity activity = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
        // An empty name is refused by the disabled submit button rather than by a toast.
        assertFalse(activity.findViewById(R.id.btnSubmit).isEnabled());
        ((EditText) activity.findViewById(R.id.etName)).setText("一二三四五六七八九十一二三");
        // The name is thirteen characters, one over the twelve the toast names, so submit shows
        // that toast and starts no next screen.
        click(activity.findViewById(R.id.btnSubmit));
        assertEquals("圈子名称超过字数限制，请控制在12个汉字以内!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
