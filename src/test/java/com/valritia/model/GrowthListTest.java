/*
 * Tests GrowthList paging and its handling of deleted posts against the test server.
 * circleWithPosts seeds the store directly, under its lock, with a signed-in user's circle and n
 * posts. Each test then fetches through a GrowthList for that circle. The first page holds 20
 * posts.
 */
package com.valritia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valritia.TestServer;
import com.valritia.backend.Store;
import com.valritia.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrowthListTest {

    /** A signed-in member's circle holding n posts, published one second apart; returns their ids, oldest first. */
    private static List<Integer> circleWithPosts(Store.Circle[] out, int n) {
        Store store = TestServer.start().store();
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            Store.User u = store.newUser();
            UserPrefs.setUid(String.valueOf(u.uid));
            UserPrefs.setToken(store.newToken(u));
            Store.Circle c = store.newCircle(u.uid);
            c.name = "Family";
            c.description = "";
            store.addMembership(c, u, u.uid, "STATUS_VERIFIED");
            // Starting 1000 seconds back keeps every post in the past while n stays under 1000.
            // For example, 22 posts run from now−1000 to now−979.
            long t = Store.now() - 1000;
            for (int i = 0; i < n; i++) {
                Store.Growth g = new Store.Growth();
                g.id = store.nextId("growth");
                g.cid = c.id;
                g.uid = u.uid;
                g.type = "NORMAL";
                // The chained assignment leaves title, location and happen as empty strings, not
                // null.
                g.title = g.location = g.happen = "";
                g.content = "post " + i;
                g.publish = t + i;
                store.growths.put(g.id, g);
                ids.add(g.id);
            }
            out[0] = c;
        }
        return ids;
    }

    @Test
    public void nextPageStartsRightBeforeTheOldestHeldPost() {
        Store.Circle[] c = new Store.Circle[1];
        circleWithPosts(c, 22);
        GrowthList list = new GrowthList(c[0].id);
        assertTrue(list.fetchFirst().isSuccess());
        // 22 posts give a first page of 20.
        assertEquals(20, list.size());
        // As the timeline's next-page load asks.
        long ts = DateUtils.parseDateTimeSeconds(list.getLast().getPublished());
        // The next page is asked with page 0 and the oldest held post's published time as a
        // cursor. The size reaching exactly 22 shows it added just the two older posts.
        assertTrue(list.fetchPage(0, ts).isSuccess());
        assertEquals(22, list.size());
    }

    @Test
    public void deletedIdsMarkHeldPostsDeleted() {
        Store.Circle[] c = new Store.Circle[1];
        List<Integer> ids = circleWithPosts(c, 3);
        GrowthList list = new GrowthList(c[0].id);
        list.fetchFirst();
        // The middle post is deleted on the server after the first fetch. The refetch then lets
        // removeDeleted drop it from the held list.
        TestServer.backend().store().growths.get(ids.get(1)).deleted = true;
        assertTrue(list.fetchFirst().isSuccess());
        list.removeDeleted();
        List<Integer> left = new ArrayList<>();
        for (Object o : list.getItems()) left.add(((Growth) o).getId());
        // The list is newest first, so the newest and oldest ids remain in that order.
        assertEquals(List.of(ids.get(2), ids.get(0)), left);
    }
}
