/*
 * Checks the message center's system list and the circle guide screen. The first test seeds
 * messages in the store and pulls the list twice, to see that a message sent after a fetch arrives
 * exactly once. The second test follows the guide's create button to the create screen, and its
 * not-needed button to a broadcast that removes the initial circle.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valritia.CircleGuideActivity;
import com.valritia.CreateCircleActivity;
import com.valritia.R;
import com.valritia.activity.MsgCenterActivity;
import com.valritia.backend.Store;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterAndGuideTest {

    @Test
    public void systemMessagesShowInMessageCenter() throws Exception {
        Store.User me = signIn();
        synchronized (store()) {
            store().message(me.uid, "ALERT", "欢迎使用");
            store().messages.get(store().messages.size() - 1).time -= 60; // sent a minute ago
        }
        // With its time pushed back, the welcome message is the only row the first fetch finds.
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        click(center.findViewById(R.id.system_ll));
        PullDownView pull = center.findViewById(R.id.pulldown_view);
        waitFor(() -> rows(pull.getListView()) == 1);

        // one sent right after that fetch comes with a pull a moment later, once
        synchronized (store()) {
            store().message(me.uid, "ALERT", "新消息");
        }
        long sent = Store.now();
        // Waiting until Store.now() has passed the send second keeps the new message out of a
        // second the previous fetch may still cover.
        waitFor(() -> Store.now() > sent);
        pullDown(pull);
        assertEquals(2, rows(pull.getListView()));
        // A second pull must not add the same message again.
        pullDown(pull);
        assertEquals(2, rows(pull.getListView()));
    }

    @Test
    public void guideOffersCreateAndRemove() throws Exception {
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleGuideActivity.class);
        // The guide's cid of -1 is expected to pass unchanged into the create screen's intent.
        open.putExtra("cid", -1);
        open.putExtra("circleName", "家人");
        CircleGuideActivity guide = Robolectric.buildActivity(CircleGuideActivity.class, open).setup().get();
        click(guide.findViewById(R.id.guide_create));
        Intent create = shadowOf(guide).getNextStartedActivity();
        assertEquals(CreateCircleActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(-1, create.getIntExtra("cid", 0));

        click(guide.findViewById(R.id.guide_not_needed));
        confirmDialog();
        boolean removed = false;
        // Every recorded broadcast is scanned, so any one with the remove action satisfies the
        // check.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            removed |= "com.valritia.removeInitCircle".equals(i.getAction());
        }
        assertTrue(removed && guide.isFinishing());
    }
}
