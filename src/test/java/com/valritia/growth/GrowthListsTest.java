package com.valritia.growth;

import static com.valritia.TestUi.rows;
import static com.valritia.growth.GrowthFlow.click;
import static com.valritia.growth.GrowthFlow.confirmDialog;
import static org.junit.Assert.assertEquals;
import static com.valritia.growth.GrowthFlow.waitFor;
import static com.valritia.growth.GrowthFlow.waitForToast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.GrowthCommentsActivity;
import com.valritia.GrowthCommentsForMeActivity;
import com.valritia.HomeActivity;
import com.valritia.GrowthReleaseActivity;
import com.valritia.TestServer;
import com.valritia.chooseImage.PhotoInfo;
import com.valritia.util.ServerUrls;
import com.valritia.GrowthShareActivity;
import com.valritia.R;
import com.valritia.model.UserPrefs;
import com.valritia.backend.Store;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GrowthListsTest {

    private static ListView timeline(android.app.Activity tabs) {
        return pullView(tabs).getListView();
    }

    private static PullDownView pullView(android.app.Activity tabs) {
        return (PullDownView) tabs.findViewById(R.id.grouplist_fragment_info_lv);
    }

    @Test
    public void timelineListRefreshAndLike() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth first = GrowthFlow.serverPost(c, "NORMAL", "", "one");
        GrowthFlow.serverPost(c, "NORMAL", "", "two");
        MainTabActivity tabs = GrowthFlow.openGrowthTab();
        ListView timeline = timeline(tabs);
        waitFor(() -> rows(timeline) == 2);

        // a post made meanwhile shows after a pull-down, and so does one made in the second that
        // pull was answered (it starts a second, so it is answered in it)
        long asked = Store.now();
        waitFor(() -> Store.now() > asked);
        GrowthFlow.serverPost(c, "NORMAL", "", "three");
        GrowthFlow.pullDown(pullView(tabs));
        waitFor(() -> rows(timeline) == 3);
        GrowthFlow.serverPost(c, "NORMAL", "", "four");
        GrowthFlow.pullDown(pullView(tabs));
        waitFor(() -> rows(timeline) == 4);

        // like the oldest post from its row
        int last = timeline.getHeaderViewsCount() + rows(timeline) - 1;
        View row = timeline.getAdapter().getView(last, null, timeline);
        click(row.findViewById(R.id.like_block));
        waitFor(() -> first.praises.size() == 1);
    }

    /** An enrollment row shown in a row view that held a normal post does not like that post. */
    @Test
    public void recycledEnrollmentRowDoesNotLikeTheEarlierPost() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth normal = GrowthFlow.serverPost(c, "NORMAL", "", "picnic photos");
        GrowthFlow.serverPost(c, "ENROLLMENT", "Trip", "by bus").publish -= 60; // the older row
        ListView timeline = timeline(GrowthFlow.openGrowthTab());
        waitFor(() -> rows(timeline) == 2);

        int top = timeline.getHeaderViewsCount();
        View row = timeline.getAdapter().getView(top, null, timeline); // the normal post
        row = timeline.getAdapter().getView(top + 1, row, timeline); // reused for the enrollment, as a scroll does
        click(row.findViewById(R.id.like_block));
        assertEquals("0", ((TextView) row.findViewById(R.id.credit_count)).getText().toString());
        synchronized (GrowthFlow.store()) {
            assertEquals(0, normal.praises.size());
        }
    }

    @Test
    public void timelineLoadMore() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        for (int n = 25; n > 0; n--) { // a minute apart, the oldest first
            Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "post " + n);
            g.publish -= 60 * n;
        }
        ListView timeline = timeline(GrowthFlow.openGrowthTab());
        waitFor(() -> rows(timeline) == 20); // one page

        GrowthFlow.more(timeline);
        waitFor(() -> rows(timeline) == 25);
    }

    /**
     * The growth tab's badge counts a comment for me and another member's post; once read, each
     * count stays cleared, as does the new-member count once the members are shown.
     */
    @Test
    public void commentsForMeFromTheGrowthTabBadge() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "mine");
        Store.Growth bobs = GrowthFlow.serverPost(c, "NORMAL", "", "Bob's");
        Store store = GrowthFlow.store();
        synchronized (store) {
            Store.User other = store.newUser();
            other.name = "Bob";
            // a second before home's fetch, which counts them: a new member, his post, his comment
            store.addMembership(c, other, other.uid, "STATUS_VERIFIED").joinTime -= 1;
            bobs.uid = other.uid;
            bobs.publish -= 1;
            GrowthFlow.serverComment(g, other.uid, "nice", System.currentTimeMillis() / 1000 - 1);
        }
        int[] told = {0};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent.getIntExtra("cid", 0);
            }
        }, new IntentFilter("com.valritia.updateCirclePromptAtHome"));
        HomeActivity home = GrowthFlow.home();
        MainTabActivity tabs = GrowthFlow.openCircle(home);
        TextView badge = tabs.findViewById(R.id.badgeText);
        assertEquals("2", badge.getText().toString());
        click(badge);

        Intent forMe = shadowOf(tabs).getNextStartedActivity();
        GrowthCommentsForMeActivity a = Robolectric.buildActivity(GrowthCommentsForMeActivity.class, forMe).setup().get();
        ListView list = ((PullDownView) a.findViewById(R.id.pulldownview)).getListView();
        waitFor(() -> rows(list) == 1);
        assertEquals(c.id, told[0]); // home is told

        // the row opens the post's comments: the ones sent while the list is laid out again are all listed
        list.performItemClick(null, 1, 0);
        GrowthCommentsActivity post = GrowthFlow.started(a, GrowthCommentsActivity.class);
        ListView comments = ((PullDownView) post.findViewById(R.id.pulldownviewComment)).getListView();
        waitFor(() -> rows(comments) == 1);
        EditText input = post.findViewById(R.id.etComment);
        input.setText("thanks");
        GrowthFlow.sendWhileLaidOut(post.findViewById(R.id.btnSend), comments);
        input.setText("see you");
        GrowthFlow.sendWhileLaidOut(post.findViewById(R.id.btnSend), comments);
        waitFor(() -> rows(comments) == 3);
        assertEquals("3", ((TextView) post.findViewById(R.id.tvCommentCount)).getText().toString());

        // back from the list, the badge counts the new post alone
        post.finish();
        a.finish();
        shadowOf(tabs).receiveResult(forMe, Activity.RESULT_CANCELED, null);
        assertEquals("1", badge.getText().toString());

        // back in the circle, the growth tab's refresh clears the post count alone
        click(tabs.findViewById(R.id.main_tab_notify));
        String uid = UserPrefs.getUid();
        waitFor(() -> UserPrefs.getUserCircle(uid, String.valueOf(c.id)).isZero());
        assertEquals(View.INVISIBLE, GrowthFlow.openCircle(home).findViewById(R.id.badgeText).getVisibility());
        GrowthFlow.refresh(home);
        assertEquals(View.INVISIBLE, GrowthFlow.openCircle(home).findViewById(R.id.badgeText).getVisibility());
    }

    /** More than a page of comments for me: the list opened from the badge loads the older ones too. */
    @Test
    public void commentsForMeLoadMore() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "mine");
        Store.User bob = GrowthFlow.otherMember(c, "Bob");
        long now = System.currentTimeMillis() / 1000;
        for (int n = 25; n > 0; n--) { // a minute apart, before home's fetch
            GrowthFlow.serverComment(g, bob.uid, "nice " + n, now - 60 * n);
        }
        MainTabActivity tabs = GrowthFlow.openCircle(GrowthFlow.home());
        click(tabs.findViewById(R.id.badgeText));
        GrowthCommentsForMeActivity a = GrowthFlow.started(tabs, GrowthCommentsForMeActivity.class);
        ListView list = ((PullDownView) a.findViewById(R.id.pulldownview)).getListView();
        waitFor(() -> rows(list) == 20); // one page

        GrowthFlow.more(list);
        assertEquals(25, rows(list));
    }

    @Test
    public void shareAPost() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "look");
        Intent i = new Intent();
        i.putExtra("growth", GrowthFlow.appGrowth(g));
        GrowthShareActivity a = Robolectric.buildActivity(GrowthShareActivity.class, i).setup().get();
        com.valritia.view.GrowthImgGridView grid = a.findViewById(R.id.shareGrid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitForToast("成功分享 :)");
    }

    /** Posts text from the release screen while the server cannot be reached. */
    private static void postOffline(Store.Circle c, String text) throws Exception {
        ServerUrls.apiUrl = "http://127.0.0.1:1";
        Intent i = new Intent();
        i.putExtra("cid", c.id);
        i.putExtra("imgPath", new ArrayList<PhotoInfo>());
        GrowthReleaseActivity a = Robolectric.buildActivity(GrowthReleaseActivity.class, i).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.contentInput)).setText(text);
        click(a.findViewById(R.id.rigTitle));
    }

    private static boolean failed(ListView timeline, int row) {
        View v = timeline.getAdapter().getView(timeline.getHeaderViewsCount() + row, null, timeline);
        return v.findViewById(R.id.failedLabel).getVisibility() == View.VISIBLE;
    }

    private static View topRow(ListView timeline) {
        return timeline.getAdapter().getView(timeline.getHeaderViewsCount(), null, timeline);
    }

    private static int posts(Store.Circle c, String content) {
        synchronized (GrowthFlow.store()) {
            int n = 0;
            for (Store.Growth g : GrowthFlow.store().growths.values()) {
                n += g.cid == c.id && content.equals(g.content) ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void failedUploadRetryAndDelete() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        GrowthFlow.serverPost(c, "NORMAL", "", "online");
        ListView timeline = timeline(GrowthFlow.openGrowthTab());
        waitFor(() -> rows(timeline) == 1);
        postOffline(c, "first");
        postOffline(c, "second");
        waitFor(() -> rows(timeline) == 3 && failed(timeline, 0) && failed(timeline, 1));
        TestServer.start(); // the server is back once both uploads have failed

        // delete the newest failed post
        click(topRow(timeline).findViewById(R.id.action_bar));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_phone)); // 删除
        assertEquals(2, rows(timeline));

        // resend the other: the row shows progress while the upload runs
        click(topRow(timeline).findViewById(R.id.action_bar));
        synchronized (GrowthFlow.store()) { // holds the server's answer back
            confirmDialog(); // 重发
            assertEquals(View.VISIBLE, topRow(timeline).findViewById(R.id.progressLabel).getVisibility());
        }
        waitFor(() -> posts(c, "first") == 1);
        waitFor(() -> rows(timeline) == 2);
        assertEquals(0, posts(c, "second"));
    }
}
