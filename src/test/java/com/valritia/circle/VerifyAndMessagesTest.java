/*
 * Drives the circle screens under Robolectric against a shared in-process Store. Each test signs
 * in, seeds circles, members and news items directly in the store, opens an activity, waits for
 * its list to load, then checks the rows shown or the store's state after a click. Join requests
 * are news items that news() builds with needApproved set. verify() opens the request list for one
 * circle, and decide() taps accept or reject on that list's single row. Direct reads and writes of
 * store objects here are made under synchronized(store()), while the app's requests change the
 * same objects.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.activity.CircleVerifyActivity;
import com.valritia.activity.DynamicActivity;
import com.valritia.activity.MsgCenterActivity;
import com.valritia.backend.Store;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VerifyAndMessagesTest {

    /**
     * Appends a news item to the circle as if the given member wrote it: uid1 and uid2 both name
     * the member, and pid2 comes from the member's entry in c.members. The member must already be
     * in the circle, otherwise get returns null and reading pid throws. With approve set, the text
     * reads as a join request and needApproved marks it as waiting for a decision. The id comes
     * from the store's "news" counter and the time from Store.now(), so each call makes a newer
     * item.
     */
    private static Store.News news(Store.Circle c, Store.User who, String type, boolean approve) {
        synchronized (store()) {
            Store.News n = new Store.News();
            n.id = store().nextId("news");
            n.uid1 = who.uid;
            n.uid2 = who.uid;
            n.pid2 = c.members.get(who.uid).pid;
            n.type = type;
            n.content = who.name + (approve ? "申请加入圈子" : "加入了圈子");
            n.time = Store.now();
            n.needApproved = approve;
            c.news.add(n);
            return n;
        }
    }

    /**
     * Opens the member verification screen for one circle straight from an intent carrying the
     * circle id as "cid" and a "newCount" of 1. setup() takes it through create, start and resume
     * before it is returned.
     */
    private static CircleVerifyActivity verify(Store.Circle c) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleVerifyActivity.class)
                .putExtra("cid", c.id).putExtra("newCount", 1);
        return Robolectric.buildActivity(CircleVerifyActivity.class, open).setup().get();
    }

    /**
     * Opens the verification screen, waits until its list holds exactly one row, then clicks the
     * view with the given id (R.id.btn_accept or R.id.btn_reject) inside that row. It suits a
     * circle with a single pending request.
     */
    private static void decide(Store.Circle c, int button) throws Exception {
        ListView list = ((PullDownView) verify(c).findViewById(R.id.member_verify_pull)).getListView();
        waitFor(() -> rows(list) == 1);
        click(rowView(list, button));
    }

    @Test
    public void promptsCountPendingJoinRequestsOnly() throws Exception {
        Store.User me = signIn();
        // 21 askers is one more than the 20 rows the verification list first shows, so the last
        // request needs a second page.
        Store.User[] askers = new Store.User[21];
        for (int i = 0; i < askers.length; i++) {
            askers[i] = newUser("Asker " + i);
        }
        Store.Circle asking = serverCircle(me, "家人", "STATUS_ENTER_AND_VERIFYING", askers);
        news(asking, me, "other", false); // the circle's first news needs no decision
        for (Store.User asker : askers) {
            news(asking, asker, "entering", true);
        }
        serverCircle(me, "同学", "STATUS_VERIFIED", newUser("Bob"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = ((PullDownView) home.findViewById(R.id.pull_down_view)).getListView();
        // Badges are read only once both circles are listed and the loading icon is gone, so they
        // come from the finished load.
        waitFor(() -> rows(list) == 2 && home.findViewById(R.id.loading_icon).getVisibility() != View.VISIBLE);
        // For 家人 the badge text is "1" even with 21 pending requests and a plain news item. 同学 has
        // no requests, so its badge is GONE.
        assertEquals("1", ((TextView) homeBadge(list, "家人")).getText().toString());
        assertEquals(View.GONE, homeBadge(list, "同学").getVisibility());

        MainTabActivity tabs = openFromHome(home, list, "家人");
        // The hint counts only the 21 items with needApproved, not the plain item added first.
        assertEquals("有 21 位成员身份认证请求需要您处理",
                ((TextView) tabs.findViewById(R.id.circle_verify_hint_text)).getText().toString());
        // the requests come a page at a time; the last page ends the list
        click(tabs.findViewById(R.id.circle_verify_hint_text));
        ListView verify = ((PullDownView) started(tabs, CircleVerifyActivity.class)
                .findViewById(R.id.member_verify_pull)).getListView();
        // 20 rows arrive first. After more() the footer shows "没有更多了" and the 21st row is listed.
        waitFor(() -> rows(verify) == 20);
        assertEquals("没有更多了", more(verify));
        assertEquals(21, rows(verify));

        // A circle with no pending requests has no hint view at all. Its member list counts as
        // loaded once the row holding the search box appears.
        MainTabActivity quiet = openFromHome(home, list, "同学");
        assertNull(quiet.findViewById(R.id.circle_verify_hint_text));
        ListView members = ((PullDownView) quiet.findViewById(R.id.pull_down_view)).getListView();
        waitFor(() -> rowView(members, R.id.search_edit) != null);
    }

    @Test
    public void acceptsJoinRequest() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_ENTER_AND_VERIFYING", ann);
        Store.News n = news(c, ann, "entering", true);
        decide(c, R.id.btn_accept);
        // The decision reaches the store later than the click, so isPassed is polled under the
        // lock before the member's state is read.
        waitFor(() -> { synchronized (store()) { return n.isPassed == 1; } });
        synchronized (store()) {
            assertEquals("STATUS_VERIFIED", c.members.get(ann.uid).state);
        }
    }

    @Test
    public void rejectsJoinRequest() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_ENTER_AND_VERIFYING", ann);
        Store.News n = news(c, ann, "entering", true);
        decide(c, R.id.btn_reject);
        // Rejecting sets isPassed to -1 and removes the asker from c.members. Both are checked in
        // one locked poll, so the two fields are read together.
        waitFor(() -> { synchronized (store()) { return n.isPassed == -1 && !c.members.containsKey(ann.uid); } });
    }

    /**
     * The request is marked passed in the store after its row has loaded, so the screen still
     * offers the buttons. Accepting then fails, and the toast "操作失败" appears.
     */
    @Test
    public void requestDecidedElsewhereFails() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_ENTER_AND_VERIFYING", ann);
        Store.News n = news(c, ann, "entering", true);
        ListView list = ((PullDownView) verify(c).findViewById(R.id.member_verify_pull)).getListView();
        waitFor(() -> rows(list) == 1);
        // Changing isPassed after the load and before the click is what makes the click act on a
        // request already decided.
        synchronized (store()) {
            n.isPassed = 1;
        }
        click(rowView(list, R.id.btn_accept));
        waitForToast("操作失败");
    }

    /**
     * Two plain news items, one from each member, give two rows on the dynamics screen, whose list
     * also uses the member_verify_pull id.
     */
    @Test
    public void listsCircleDynamics() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        news(c, ann, "other", false);
        news(c, me, "other", false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("cid", c.id);
        DynamicActivity screen = Robolectric.buildActivity(DynamicActivity.class, open).setup().get();
        ListView list = ((PullDownView) screen.findViewById(R.id.member_verify_pull)).getListView();
        waitFor(() -> rows(list) == 2);
    }

    @Test
    public void historyPullBringingMoreThanAPageLoadsEveryItem() throws Exception {
        // a pull finding more than a page of new items shows that page; "more" then brings the rest
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        news(c, ann, "other", false);
        news(c, me, "other", false);
        HomeActivity home = home();
        MainTabActivity tabs = openFromHome(home, homeList(home), "家人");
        click(tabs.findViewById(R.id.main_tab_member));
        click(shown(tabs.getWindow().getDecorView(), R.id.dynamic));
        PullDownView history = started(tabs, DynamicActivity.class).findViewById(R.id.member_verify_pull);
        ListView list = history.getListView();
        waitFor(() -> rows(list) == 2);
        // 25 new items on top of the 2 already shown make 27 in all, more than one 20-item page.
        for (int i = 0; i < 25; i++) {
            news(c, ann, "other", false);
        }
        // The pull leaves exactly one page of 20 rows. more() then brings the list to all 27 and
        // shows the end text.
        pullDown(history);
        assertEquals(20, rows(list));
        assertEquals("没有更多了", more(list));
        assertEquals(27, rows(list));
    }

    @Test
    public void historyNamesRejectedAndKickedMembers() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.User bob = newUser("Bob");
        Store.User carl = newUser("Carl");
        Store.User dan = newUser("Dan");
        Store.User zora = newUser("Zora");
        // Bob and Carl start verified and Bob is made a manager. Dan, Ann and Zora get
        // STATUS_INVITING memberships: Dan is invited by me, Ann and Zora by Carl.
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", bob, carl);
        synchronized (store()) {
            c.managers.add(bob.uid);
            store().addMembership(c, dan, me.uid, "STATUS_INVITING");
            store().addMembership(c, ann, carl.uid, "STATUS_INVITING");
            store().addMembership(c, zora, carl.uid, "STATUS_INVITING");
        }
        asUser(dan, "/circles/iaccept", "cid=" + c.id); // invited by me: in at once
        asUser(ann, "/circles/iaccept", "cid=" + c.id); // invited by Carl, not a manager: a request
        // The kick item is built as if by Carl, then uid1 becomes Bob while uid2 stays Carl, and
        // its content is replaced. Both edits are made under the lock.
        Store.News kick = news(c, carl, "kickout", true);
        synchronized (store()) {
            kick.uid1 = bob.uid;
            kick.content = "Carl被移出圈子";
        }
        HomeActivity home = home();
        MainTabActivity tabs = openFromHome(home, homeList(home), "家人");
        click(tabs.findViewById(R.id.circle_verify_hint_text));
        ListView verify = ((PullDownView) started(tabs, CircleVerifyActivity.class)
                .findViewById(R.id.member_verify_pull)).getListView();
        // Two rows need a decision, the kick and Ann's request. Dan's acceptance made none.
        waitFor(() -> rows(verify) == 2);
        // The kick row's reason names Bob and Carl and is not its stored content, while Ann's row
        // matches the join-request wording.
        assertEquals(Arrays.asList("Bob 申请将 Carl 移出圈子", "Ann申请加入圈子"), rowTexts(verify, R.id.reason));
        // newest first: Bob's request to remove Carl is approved, then Ann's request refused
        click(rowView(verify, R.id.btn_accept));
        // The second click waits for the first row's status view, so the reject lands on Ann's
        // row, which is still open, as the check that follows confirms.
        waitFor(() -> rowView(verify, R.id.status) != null);
        click(rowView(verify, R.id.btn_reject));
        // Accepting the kick sets its isPassed to 1, and refusing Ann removes her from c.members.
        waitFor(() -> { synchronized (store()) { return kick.isPassed == 1 && !c.members.containsKey(ann.uid); } });

        // a pull on either list adds no row it shows already; one that brings a row keeps the others
        click(tabs.findViewById(R.id.main_tab_member));
        click(shown(tabs.getWindow().getDecorView(), R.id.dynamic));
        PullDownView history = started(tabs, DynamicActivity.class).findViewById(R.id.member_verify_pull);
        waitFor(() -> rows(history.getListView()) == 3);
        pullDown(history);
        // Newest first. The kick's summary here is the content stored on the item.
        assertEquals(Arrays.asList("Carl被移出圈子", "Ann加入圈子的申请未通过", "Dan加入了圈子"),
                rowTexts(history.getListView(), R.id.summaryText));
        asUser(zora, "/circles/iaccept", "cid=" + c.id); // Zora is not stored: the server's words name her
        // This pull brings Zora's item. The reopened screen is read with no wait, so its four rows
        // are already held, with Zora's first.
        pullDown(history);
        click(shown(tabs.getWindow().getDecorView(), R.id.dynamic));
        ListView reopened = ((PullDownView) started(tabs, DynamicActivity.class)
                .findViewById(R.id.member_verify_pull)).getListView();
        assertEquals(Arrays.asList("Zora申请加入圈子", "Carl被移出圈子", "Ann加入圈子的申请未通过", "Dan加入了圈子"),
                rowTexts(reopened, R.id.summaryText));
        // the reopened verify list reads its stored rows; Ann and Carl are gone from the members
        click(shown(tabs.getWindow().getDecorView(), R.id.v_verify));
        PullDownView again = started(tabs, CircleVerifyActivity.class).findViewById(R.id.member_verify_pull);
        assertEquals(2, rows(again.getListView()));
        // After this pull, a third opening lists Zora's request first, then the kick, now reading
        // its stored content, then Ann's request.
        pullDown(again);
        click(shown(tabs.getWindow().getDecorView(), R.id.v_verify));
        ListView third = ((PullDownView) started(tabs, CircleVerifyActivity.class)
                .findViewById(R.id.member_verify_pull)).getListView();
        assertEquals(Arrays.asList("Zora申请加入圈子", "Carl被移出圈子", "Ann申请加入圈子"), rowTexts(third, R.id.reason));
    }

    @Test
    public void commentMessagesRefreshAndLoadMore() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        // My post is dated 100 seconds ago. Ann's 25 comments start 90 seconds ago, one second
        // apart, so all are newer than the post and their order is fixed.
        Store.Growth g = serverPost(c, me, Store.now() - 100);
        for (int i = 0; i < 25; i++) {
            serverComment(g, ann.uid, "赞" + i, Store.now() - 90 + i);
        }
        // The circle is also saved in the app's own database with SyncState.NEW before the message
        // centre opens, and the centre gets no intent extras.
        com.valritia.model.Circle local = appCircle(c, com.valritia.model.enums.MemberStatus.STATUS_VERIFIED);
        local.setState(com.valritia.model.SyncState.NEW);
        local.save(com.valritia.db.DbManager.getDatabase(2));
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        PullDownView pull = (PullDownView) center.findViewById(R.id.msg_pull_list);
        // The first load shows 20 of the 25 comment messages.
        waitFor(() -> rows(pull.getListView()) == 20);
        ListView list = pull.getListView();
        // The adapter item two from the end is taken as a group whose first child is the load-more
        // control. Clicking it brings the other 5.
        android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
        click(footer.getChildAt(0));
        waitFor(() -> rows(pull.getListView()) == 25);
        // A refresh after everything has loaded keeps exactly 25 rows once its progress dialog
        // closes: none are lost and none are doubled.
        pull.requestRefresh();
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(25, rows(list));
    }
}
