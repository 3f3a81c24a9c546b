package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.activity.MsgCenterActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.SyncState;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void showsCachedCirclesThenServerCirclesAndRefreshes() throws Exception {
        Store.User me = signIn();
        Store.Circle family = serverCircle(me, "家人", "STATUS_VERIFIED");
        Circle cached = new Circle(family.id, family.name);
        cached.setSyncState(SyncState.NEW);
        cached.save(DbManager.getDatabase(2));

        // The app's background tasks are held until the second circle is on the server, so the
        // cached list is seen before the server's answer.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = ((PullDownView) home.findViewById(R.id.pull_down_view)).getListView();
        assertEquals(1, rows(list));

        serverCircle(me, "同学", "STATUS_VERIFIED");
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.runAll();
        waitFor(() -> rows(list) == 2
                && home.findViewById(R.id.loading_icon).getVisibility() != View.VISIBLE);

        serverCircle(me, "同事", "STATUS_VERIFIED");
        home.onRefresh();
        waitFor(() -> rows(list) == 3);

        // The fourth row (after the list's own header and the three home headers) opens the circle.
        list.performItemClick(list, 4, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsMemberCountsOfCircleNeverOpened() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", newUser("Ann"));
        synchronized (store()) {
            store().addMembership(c, newUser("Bob"), me.uid, "STATUS_INVITING");
        }
        HomeActivity home = home();
        ListView list = homeList(home);
        waitFor(() -> "共3人，已加入 2 人".equals(((TextView) homeRowView(list, "家人", R.id.txtCircleDetail)).getText().toString()));
        synchronized (store()) {
            store().addMembership(c, newUser("Cid"), me.uid, "STATUS_VERIFIED");
        }
        home.onRefresh();
        waitFor(() -> "共4人，已加入 3 人".equals(((TextView) homeRowView(list, "家人", R.id.txtCircleDetail)).getText().toString()));
    }

    /** Pulls home to refresh and returns what the named circle's badge shows after the load. */
    private static String badgeAfterRefresh(HomeActivity home, String name) throws Exception {
        refresh(home);
        View badge = homeBadge(homeList(home), name);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** Counted once, the badge stays through pulls until the circle's growth tab is opened. */
    @Test
    public void postInTheSecondOfAFetchCountsOnce() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        HomeActivity home = home();
        // Ann posts at the start of a second, so the next fetch is likely in the same second.
        long before = Store.now();
        waitFor(() -> Store.now() > before);
        long posted = serverPost(c, ann, Store.now()).publish;
        badgeAfterRefresh(home, "家人");
        waitFor(() -> Store.now() > posted);
        assertEquals("1", badgeAfterRefresh(home, "家人"));
        assertEquals("1", badgeAfterRefresh(home, "家人"));
        click(openFromHome(home, homeList(home), "家人").findViewById(R.id.main_tab_notify));
        waitFor(() -> homeBadge(homeList(home), "家人").getVisibility() == View.GONE);
        assertEquals("", badgeAfterRefresh(home, "家人"));
    }

    /**
     * A pull counts for 成长's badge what came since the last one less what was listed meanwhile: a
     * comment read in the message center and a post seen in 成长 are not counted, a comment made
     * after that is.
     */
    @Test
    public void listedBeforeAPullIsNotCounted() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        Store.Growth mine = serverPost(c, me, Store.now() - 60);
        HomeActivity home = home();
        String comment = "cid=" + c.id + "&gid=" + mine.id + "&content=";
        asUser(ann, "/growth/iComment", comment + "nice");
        serverPost(c, ann, Store.now());
        long made = Store.now();
        waitFor(() -> Store.now() > made); // the center lists comments up to the last full second

        click(home.findViewById(R.id.msg_center));
        PullDownView center = started(home, MsgCenterActivity.class).findViewById(R.id.msg_pull_list);
        waitFor(() -> rows(center.getListView()) == 1);
        MainTabActivity tabs = openFromHome(home, homeList(home), "家人");
        click(tabs.findViewById(R.id.main_tab_notify));
        ListView timeline = ((PullDownView) tabs.findViewById(R.id.grouplist_fragment_info_lv)).getListView();
        waitFor(() -> rows(timeline) == 2);

        asUser(ann, "/growth/iComment", comment + "again");
        long again = Store.now();
        waitFor(() -> Store.now() > again);
        refresh(home);
        TextView badge = openFromHome(home, homeList(home), "家人").findViewById(R.id.badgeText);
        assertEquals("1", badge.getText().toString());
    }
}
