/*
 * Exercises inviting and joining: group SMS and email to members, the invitation screen for a
 * pending member, accepting and rejecting an invitation, and the details screen shown after
 * accepting. It also covers home's badge for an invited circle and for a card another member
 * changed. Circles are seeded in the store through circleWithAnn or serverCircle, and changeMyCard
 * writes a card edit straight into the store. Each test then drives activities built from the
 * intents the previous screen started, checking intents, views and the store under its lock.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.HomeActivity;
import com.valritia.InvitationInfoActivity;
import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.activity.MemberInvitationActivity;
import com.valritia.activity.MultiEmailActivity;
import com.valritia.activity.MultiSmsActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.ContactDetail;
import com.valritia.model.Member;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.MemberStatus;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private static Store.Circle circleWithAnn(Store.User me, String state) {
        Store.User ann = newUser("Ann");
        ann.email = "ann@example.com";
        return serverCircle(me, "家人", state, ann);
    }

    /** A second ago the editor added my employer to my card in the circle (what /people/iedit keeps). */
    private static void changeMyCard(Store.Circle c, Store.User me, Store.User editor) {
        // The detail and its amendment are written under one store lock, so a reader that also
        // takes the lock sees both or neither.
        synchronized (store()) {
            Store.Membership m = c.members.get(me.uid);
            m.details.add(store().newDetail("D_EMPLOYER", "Acme"));
            // modifiedMs is in milliseconds, while the amendment time below uses Store.now(),
            // where subtracting 1 means one second earlier.
            m.modifiedMs = System.currentTimeMillis();
            Store.Amendment a = new Store.Amendment();
            a.id = store().nextId("amendment");
            a.uid = me.uid;
            a.cid = c.id;
            // The editor is a user other than me, the case
            // cardChangedByAnotherMemberPromptsToOpenMyCard covers.
            a.editor = editor.uid;
            a.type = "D_EMPLOYER";
            a.operation = "add";
            a.detail = "Acme";
            a.time = Store.now() - 1;
            store().amendments.add(a);
        }
    }

    @Test
    public void sendsGroupSms() throws Exception {
        Store.User me = signIn();
        Store.Circle c = circleWithAnn(me, "STATUS_VERIFIED");
        syncMembers(c.id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MultiSmsActivity.class).putExtra("cid", c.id);
        MultiSmsActivity sms = Robolectric.buildActivity(MultiSmsActivity.class, open).setup().get();
        // Send and then confirm: the confirm tap is what starts the SENDTO intent checked below.
        click(sms.findViewById(R.id.send_btn));
        click(sms.findViewById(R.id.confirm));
        Intent sent = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        synchronized (store()) {
            // The member map's second key is taken to be Ann, after me, and the SMS target must be
            // her cellphone.
            assertEquals("smsto:" + store().users.get(c.members.keySet().toArray()[1]).cellphone, sent.getDataString());
        }
    }

    @Test
    public void sendsGroupEmail() throws Exception {
        Store.User me = signIn();
        Store.Circle c = circleWithAnn(me, "STATUS_VERIFIED");
        syncMembers(c.id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MultiEmailActivity.class).putExtra("cid", c.id);
        MultiEmailActivity mail = Robolectric.buildActivity(MultiEmailActivity.class, open).setup().get();
        // Row 0 is tapped to pick a recipient before confirming, and the mailto address is the one
        // circleWithAnn gave Ann.
        tapRow((ListView) mail.findViewById(R.id.listview), 0);
        click(mail.findViewById(R.id.confirm));
        Intent sent = shadowOf(mail).getNextStartedActivity();
        assertEquals("mailto:ann@example.com", sent.getDataString());
    }

    @Test
    public void invitesPendingMemberBySmsAndShare() throws Exception {
        Store.User me = signIn();
        Store.Circle c = circleWithAnn(me, "STATUS_INVITING");
        MainTabActivity tabs = CircleTabsTest.open(c, MemberStatus.STATUS_VERIFIED);
        ListView list = ((PullDownView) tabs.findViewById(R.id.pull_down_view)).getListView();
        // Two rows: me and the pending Ann.
        waitFor(() -> rows(list) == 2);
        click(rowView(list, R.id.btnTA));
        Intent invite = shadowOf(tabs).getNextStartedActivity();
        MemberInvitationActivity inv = Robolectric.buildActivity(MemberInvitationActivity.class, invite).setup().get();
        click(inv.findViewById(R.id.send_sms_btn));
        Intent sms = shadowOf(inv).getNextStartedActivity();
        synchronized (store()) {
            assertEquals("smsto:" + store().users.get(c.members.keySet().toArray()[1]).cellphone, sms.getDataString());
        }
        click(inv.findViewById(R.id.left_share_layout));
    }

    @Test
    public void acceptsInvitation() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(newUser("Owner"), "同学", "STATUS_INVITING", me);
        MainTabActivity tabs = CircleTabsTest.open(c, MemberStatus.STATUS_INVITING);
        click(tabs.findViewById(R.id.circle_invite_layout));
        waitForToast("加入圈子成功");
        synchronized (store()) {
            // Accepting changes my membership state in the store, not only what the screen shows.
            assertEquals("STATUS_VERIFIED", c.members.get(me.uid).state);
        }
    }

    @Test
    public void rejectsInvitation() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(newUser("Owner"), "同学", "STATUS_INVITING", me);
        MainTabActivity tabs = CircleTabsTest.open(c, MemberStatus.STATUS_INVITING);
        click(tabs.findViewById(R.id.reject_layout));
        confirmDialog();
        // The finish is polled rather than asserted at once, because the screen closes after the
        // rejection completes, not on the tap.
        waitFor(tabs::isFinishing);
        synchronized (store()) {
            assertTrue(!c.members.containsKey(me.uid));
        }
    }

    @Test
    public void showsWhatTheInviterEnteredAfterAccepting() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(newUser("Owner"), "同学", "STATUS_INVITING", me);
        // The card the inviter made for me, as kept on this device: it holds a detail my profile lacks.
        Member card;
        synchronized (store()) {
            // The pid comes from my store membership, so the saved card matches the one the server
            // holds for me.
            card = new Member(c.id, c.members.get(me.uid).pid, me.uid);
        }
        card.setName("Me");
        card.setStatus(MemberStatus.STATUS_INVITING);
        card.getDetails().add(new ContactDetail(1, c.id, card.getPid(), me.uid, ContactFieldType.D_NAME, "Me"));
        card.getDetails().add(new ContactDetail(2, c.id, card.getPid(), me.uid, ContactFieldType.D_EMPLOYER, "Acme"));
        card.save(DbManager.getDatabase(2));
        Circle circle = appCircle(c, MemberStatus.STATUS_INVITING);
        // The inviter name set here is what the info screen's message must contain.
        circle.setInviterName("Owner");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("circle", circle);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, open).setup().get();
        click(tabs.findViewById(R.id.circle_invite_layout));
        waitForToast("加入圈子成功");
        Intent info = shadowOf(tabs).getNextStartedActivity();
        assertEquals(InvitationInfoActivity.class.getName(), info.getComponent().getClassName());
        InvitationInfoActivity screen = Robolectric.buildActivity(InvitationInfoActivity.class, info).setup().get();
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.invitation_message)).getText().toString().contains("Owner"));
        ListView list = (ListView) screen.findViewById(R.id.info_list);
        // Only one row is listed, the employer; the name detail is not shown.
        assertEquals(1, rows(list));
        assertEquals("Acme", ((android.widget.TextView) rowView(list, R.id.value)).getText().toString());
        // The continue button closes the info screen.
        click(screen.findViewById(R.id.mem_general_invitecontinue));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invitedCircleAsksOnceAndAcceptingClearsHomeBadge() throws Exception {
        Store.User me = signIn();
        Store.User owner = newUser("Owner");
        // the inviter changed my card too: still one pair
        changeMyCard(serverCircle(owner, "同学", "STATUS_INVITING", me), me, owner);
        HomeActivity home = home();
        ListView list = homeList(home);
        // An invited circle's badge reads new instead of a count, even though my card was also
        // changed.
        assertEquals("new", ((TextView) homeBadge(list, "同学")).getText().toString());
        MainTabActivity tabs = openFromHome(home, list, "同学");
        // the invitation's own pair only, no card prompt
        assertNull(tabs.findViewById(R.id.accept_button));
        click(tabs.findViewById(R.id.circle_invite_layout));
        waitForToast("加入圈子成功");
        // the circle screen reloads its members (the owner and me) as a member now
        ListView members = ((PullDownView) tabs.findViewById(R.id.pull_down_view)).getListView();
        // The badge clearing and the reload to two members are awaited together, since both follow
        // the accept.
        waitFor(() -> homeBadge(list, "同学").getVisibility() == View.GONE && rows(members) == 2);
    }

    @Test
    public void cardChangedByAnotherMemberPromptsToOpenMyCard() throws Exception {
        Store.User me = signIn();
        Store.User owner = newUser("Owner");
        changeMyCard(serverCircle(owner, "同学", "STATUS_VERIFIED", me), me, owner);
        HomeActivity home = home();
        ListView list = homeList(home);
        assertEquals("1", ((TextView) homeBadge(list, "同学")).getText().toString());
        MainTabActivity tabs = openFromHome(home, list, "同学");
        ListView members = ((PullDownView) tabs.findViewById(R.id.pull_down_view)).getListView();
        waitFor(() -> rows(members) == 2);
        // accept_button is absent for an invitee, but here it opens my own card.
        click(tabs.findViewById(R.id.accept_button));
        Intent card = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), card.getComponent().getClassName());
        // The card screen receives my Member through the user extra.
        assertEquals(me.uid, ((Member) card.getSerializableExtra("user")).getUid());
        // Opening my card clears the circle's badge on home.
        waitFor(() -> homeBadge(list, "同学").getVisibility() == View.GONE);
    }
}
