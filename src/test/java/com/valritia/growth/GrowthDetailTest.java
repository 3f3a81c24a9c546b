/*
 * Exercises the post detail screen and the lists it opens, against posts, comments, reads and
 * enrolments that GrowthFlow places directly in the server store. open() reaches the detail as a
 * user does, from the post's row on the growth tab's timeline, and returns the controller. Most
 * tests then pass a MenuAction to onItemSelected and check either the next started activity's
 * class or, by polling, the store's record of the action. Pulls and context-menu picks are judged
 * by the row counts and store contents that follow them.
 */
package com.valritia.growth;

import static com.valritia.growth.GrowthFlow.click;
import static com.valritia.growth.GrowthFlow.confirmDialog;
import static com.valritia.growth.GrowthFlow.rowTexts;
import static com.valritia.growth.GrowthFlow.rows;
import static com.valritia.growth.GrowthFlow.waitFor;
import static com.valritia.growth.GrowthFlow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.GrowthDetailActivity;
import com.valritia.GrowthEnrollActivity;
import com.valritia.GrowthShareActivity;
import com.valritia.activity.GrowthEnrollmentListActivity;
import com.valritia.activity.GrowthReadListActivity;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.popup.MenuAction;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GrowthDetailTest {

    /** The post's detail, opened from its row on the circle's timeline. */
    private ActivityController<GrowthDetailActivity> open(Store.Growth g) throws Exception {
        MainTabActivity tabs = GrowthFlow.openGrowthTab();
        ListView timeline = ((PullDownView) tabs.findViewById(R.id.grouplist_fragment_info_lv)).getListView();
        // Each test that opens a post has put exactly one post in its circle, so the timeline must
        // show one row before the first row after the headers is used.
        waitFor(() -> rows(timeline) == 1);
        // Clicking the row's action_bar fires the detail's intent. The detail is built from that
        // intent, and setup() runs it to resumed.
        click(timeline.getAdapter().getView(timeline.getHeaderViewsCount(), null, timeline).findViewById(R.id.action_bar));
        return Robolectric.buildActivity(GrowthDetailActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
    }

    @Test
    public void commentsPraiseAndReply() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "first steps");
        // Times rise by one second per comment, so note 0 is the oldest and the order is fixed.
        for (int i = 0; i < 20; i++) { // a page of comments, a minute old
            GrowthFlow.serverComment(g, g.uid, "note " + i, Store.now() - 60 + i);
        }
        GrowthDetailActivity a = open(g).get();
        EditText input = a.findViewById(R.id.cgt_et_comment_text);
        ListView list = ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
        waitFor(() -> rows(list) == 20);

        // an empty comment sends nothing
        click(a.findViewById(R.id.cgt_ll_comment));
        click(a.findViewById(R.id.cgt_b_comment_send));
        assertEquals(20, g.comments.size());

        // comments sent past the first page while the list is laid out again are all listed
        input.setText("lovely");
        // sendWhileLaidOut runs the send's background task on a paused executor, then lays the
        // list out one pixel taller before the answer is posted back. Both comments must still be
        // listed, 22 rows in all.
        GrowthFlow.sendWhileLaidOut(a.findViewById(R.id.cgt_b_comment_send), list);
        input.setText("so sweet");
        GrowthFlow.sendWhileLaidOut(a.findViewById(R.id.cgt_b_comment_send), list);
        waitFor(() -> rows(list) == 22);
        // The first new comment sits at server index 20, right after the 20 seeded ones.
        assertEquals("lovely", g.comments.get(20).content);

        // praise toggles the viewer's praise on the server
        click(a.findViewById(R.id.cgt_ll_action));
        // The server's praise list, the praise count and the liker line "Me等1人赞过" are each polled
        // in turn, because the screen updates only after the server write.
        waitFor(() -> g.praises.size() == 1);
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.cgt_tv_praise_text)).getText().toString()));
        waitFor(() -> "Me等1人赞过".equals(((TextView) a.findViewById(R.id.cgt_tv_likes)).getText().toString()));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "hello");
        GrowthDetailActivity a = open(g).get();
        ((EditText) a.findViewById(R.id.cgt_et_comment_text)).setText("   ");
        click(a.findViewById(R.id.cgt_b_comment_send));
        Thread.sleep(200);
        assertTrue(g.comments.isEmpty());
    }

    @Test
    public void menuPinUnpinAndDelete() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ANNOUNCEMENT", "Meeting", "at noon");
        GrowthDetailActivity a = open(g).get();

        // Menu actions go straight to onItemSelected, so the popup menu itself is not driven.
        a.onItemSelected(MenuAction.TOP);
        waitFor(() -> g.top);
        a.onItemSelected(MenuAction.UNTOP);
        waitFor(() -> !g.top);

        a.onItemSelected(MenuAction.READ_LIST);
        assertEquals("com.valritia.activity.GrowthReadListActivity",
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onItemSelected(MenuAction.EDIT);
        assertEquals("com.valritia.GrowthEditActivity2",
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Deleting needs the dialog confirmed first. The test then waits for the server's deleted
        // flag and after that for the screen to finish.
        a.onItemSelected(MenuAction.DEL);
        confirmDialog();
        waitFor(() -> g.deleted);
        waitFor(a::isFinishing);
    }

    @Test
    public void enrollmentMenuOpensForms() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ENROLLMENT", "Trip", "by bus");
        GrowthDetailActivity a = open(g).get();
        click(a.findViewById(R.id.cgt_ll_action));
        Intent self = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.valritia.GrowthEnrollActivity", self.getComponent().getClassName());
        assertTrue(self.getBooleanExtra("isme", false));
        a.onItemSelected(MenuAction.ENROLL_LIST);
        assertEquals("com.valritia.activity.GrowthEnrollmentListActivity",
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The names a member list's rows show. */
    /** Whether the list's empty tip shows: it and its parents up to the footer are visible. */
    private static boolean emptyTipShown(ListView list) {
        // The adapter's last item is taken as the footer holding the empty tip.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The walk climbs from the tip through its parents and stops at the footer, so the
        // footer's own visibility is not checked. Any hidden view on the way means the tip is
        // hidden.
        for (View v = footer.findViewById(R.id.id_empty_tip); v != footer; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void readListShowsReaders() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ANNOUNCEMENT", "Meeting", "at noon");
        Store.User bob = GrowthFlow.otherMember(c, "Bob");
        synchronized (GrowthFlow.store()) {
            // Bob's read is stored before the detail opens, so with the viewer's own read the
            // count becomes 2.
            g.reads.put(bob.uid, g.publish);
        }
        GrowthDetailActivity a = open(g).get(); // opening the post counts as a read
        waitFor(() -> g.reads.size() == 2);
        waitFor(() -> "2人已阅".equals(((TextView) a.findViewById(R.id.cgt_tv_readnum)).getText().toString()));
        a.onItemSelected(MenuAction.READ_LIST);
        GrowthReadListActivity list = GrowthFlow.started(a, GrowthReadListActivity.class);
        ListView rows = ((PullDownView) list.findViewById(R.id.id_pulldown_list)).getListView();
        waitFor(() -> rows(rows) == 2);
        // Me comes before Bob, although Bob's read was stored first.
        assertEquals(Arrays.asList("Me", "Bob"), rowTexts(rows, R.id.tv_username));
        assertFalse(emptyTipShown(rows)); // no "还没有人阅读" under the rows

        // A pull brings a reader who came since.
        Store.User cindy = GrowthFlow.otherMember(c, "Cindy");
        synchronized (GrowthFlow.store()) {
            g.reads.put(cindy.uid, g.publish);
        }
        // The pull must add only Cindy, making 3 rows, with the two readers already shown not
        // repeated.
        GrowthFlow.pullDown((PullDownView) list.findViewById(R.id.id_pulldown_list));
        assertEquals(3, rows(rows));
    }

    @Test
    public void enrollmentListNamesMembersAndShows() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ENROLLMENT", "Trip", "by bus");
        Store.User bob = GrowthFlow.otherMember(c, "Bob");
        synchronized (GrowthFlow.store()) {
            // One enrolment goes to the post's author, who is the signed-in user because
            // serverPost takes the uid from UserPrefs, and one to Bob. Both names are empty, so
            // the names shown come from the members.
            for (int uid : new int[] { g.uid, bob.uid }) {
                Store.Enroll e = new Store.Enroll();
                e.id = GrowthFlow.store().nextId("enroll");
                e.uid = uid;
                e.name = "";
                g.enrolls.add(e);
            }
        }
        GrowthDetailActivity a = open(g).get();
        a.onItemSelected(MenuAction.ENROLL_LIST);
        GrowthEnrollmentListActivity list = GrowthFlow.started(a, GrowthEnrollmentListActivity.class);
        ListView rows = ((PullDownView) list.findViewById(R.id.id_pulldown_list)).getListView();
        waitFor(() -> rows(rows) == 2);
        // Bob is listed before Me, the reverse of the order the enrolments were added.
        assertEquals(Arrays.asList("Bob", "Me"), rowTexts(rows, R.id.tv_username));
        waitFor(() -> rows.getHeight() > 0); // laid out with room for the rows

        // A pull brings an enrolment made since.
        synchronized (GrowthFlow.store()) {
            Store.Enroll e = new Store.Enroll();
            e.id = GrowthFlow.store().nextId("enroll");
            // otherMember takes the same store lock from inside this block, which works because
            // Java monitors are reentrant.
            e.uid = GrowthFlow.otherMember(c, "Cindy").uid;
            e.name = "";
            g.enrolls.add(e);
        }
        // The pull adds Cindy's enrolment alone, giving 3 rows.
        GrowthFlow.pullDown((PullDownView) list.findViewById(R.id.id_pulldown_list));
        assertEquals(3, rows(rows));
    }

    @Test
    public void shareScreenLoadsTheSizedPicture() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "sea");
        String picture = GrowthFlow.uploadedPicture(c);
        synchronized (GrowthFlow.store()) {
            g.imageIds.add(GrowthFlow.store().nextId("image"));
            g.images.add(picture);
        }
        GrowthDetailActivity a = open(g).get();
        a.onItemSelected(MenuAction.SHARE);
        GrowthFlow.started(a, GrowthShareActivity.class);
        // The share screen loads the post's picture at the 500x500 size, found through the image
        // loader's disk cache.
        waitFor(() -> GrowthFlow.loaded(picture + "@500w_500h.jpg"));
    }

    /** Long-presses the first enrolment row and picks the context menu item. */
    private static void enrolmentMenu(ListView list, int item) throws Exception {
        // The list is measured and laid out at 480x800 by hand so it has child views, since a
        // ListView creates row children only during layout.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800); // lays the rows out as the screen would
        // The child index is the first row's adapter position minus the first visible position,
        // which maps that position to the child showing it.
        list.showContextMenuForChild(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
        // The context menu appears as an alert dialog. The callers below use item 0 to edit and
        // item 1 to delete.
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Idling the main looper runs whatever the pick posted before the caller checks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void enrolOthersThenEditAndDeleteFromList() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ENROLLMENT", "Trip", "by bus");
        GrowthDetailActivity a = open(g).get();

        // enrol someone else from the menu
        a.onItemSelected(MenuAction.ENROLL_FOROTHERS);
        Intent forOthers = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        // The form is built from the intent the menu fired. Filling in name and phone and tapping
        // rigTitle submits it.
        GrowthEnrollActivity form = Robolectric.buildActivity(GrowthEnrollActivity.class, forOthers).setup().get();
        ((EditText) form.findViewById(R.id.nameInput)).setText("Ann");
        ((EditText) form.findViewById(R.id.phoneInput)).setText("13700001111");
        click(form.findViewById(R.id.rigTitle));
        waitFor(() -> g.enrolls.size() == 1);
        // An enrolment made for someone else is stored with isme false.
        assertTrue(!g.enrolls.get(0).isme);

        a.onItemSelected(MenuAction.ENROLL_LIST);
        Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        GrowthEnrollmentListActivity list = Robolectric.buildActivity(GrowthEnrollmentListActivity.class, i).setup().get();
        ListView rows = ((com.valritia.view.PullDownView) list.findViewById(R.id.id_pulldown_list)).getListView();
        waitFor(() -> rows(rows) == 1);

        // edit: the form opens filled in; its result updates the row
        enrolmentMenu(rows, 0);
        // Item 0 starts the edit form for a result. The form is built from the recorded intent,
        // and its result is later handed back with receiveResult, as the system would.
        org.robolectric.shadows.ShadowActivity.IntentForResult edit =
                org.robolectric.Shadows.shadowOf(list).getNextStartedActivityForResult();
        GrowthEnrollActivity editForm = Robolectric.buildActivity(GrowthEnrollActivity.class, edit.intent).setup().get();
        EditText name = editForm.findViewById(R.id.nameInput);
        assertEquals("Ann", name.getText().toString());
        name.setText("Anna");
        click(editForm.findViewById(R.id.rigTitle));
        // The toast and the server's name show the change was saved. The row is checked only after
        // the form's result has been delivered to the list.
        waitForToast("修改成功！");
        assertEquals("Anna", g.enrolls.get(0).name);
        org.robolectric.Shadows.shadowOf(list).receiveResult(edit.intent,
                org.robolectric.Shadows.shadowOf(editForm).getResultCode(),
                org.robolectric.Shadows.shadowOf(editForm).getResultIntent());
        assertEquals("Anna", ((com.valritia.model.GrowthEnrollmentItem)
                rows.getAdapter().getItem(rows.getHeaderViewsCount())).getName());

        // delete
        enrolmentMenu(rows, 1);
        waitFor(() -> g.enrolls.isEmpty());
        waitFor(() -> rows(rows) == 0);
    }
}
