/*
 * Checks that CircleList drops a circle the server reports as dissolved. The user and two circles
 * with verified memberships are made directly in the store under its lock. Their uid and token are
 * stored in UserPrefs so CircleList's requests are made as that user. A fetch and save follows
 * before and after the change.
 */
package com.valritia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valritia.TestServer;
import com.valritia.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CircleListTest {

    @Test
    public void aDissolvedCircleIsMarkedDeletedAndDroppedOnSave() {
        Store store = TestServer.start().store();
        Store.User u;
        Store.Circle family, school;
        synchronized (store) {
            u = store.newUser();
            // CircleList's requests go out with these prefs, so the server answers for this user.
            UserPrefs.setUid(String.valueOf(u.uid));
            UserPrefs.setToken(store.newToken(u));
            family = store.newCircle(u.uid);
            school = store.newCircle(u.uid);
            for (Store.Circle c : new Store.Circle[] {family, school}) {
                c.name = c == family ? "家人" : "同学";
                c.description = "";
                store.addMembership(c, u, u.uid, "STATUS_VERIFIED");
            }
        }
        CircleList list = new CircleList(new ArrayList<>());
        assertTrue(list.fetchHome(u.uid).isSuccess());
        list.save();
        assertEquals(2, list.getCount());

        // Only one circle changes, so the second fetch and save takes the count from 2 to 1 and
        // leaves school as the remaining circle.
        family.dissolved = true;
        assertTrue(list.fetchHome(u.uid).isSuccess());
        list.save();
        assertEquals(1, list.getCount());
        assertEquals(school.id, list.getCircles().get(0).getId());
    }
}
