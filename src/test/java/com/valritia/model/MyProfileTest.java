/*
 * Checks the signed-in user's own card against the backend store. The store is filled and the
 * sign-in prefs are set first. refreshDetail then sets the state to UPDATE only when the fetched
 * card differs from the one held. diff names the changed fields, skipping any section passed to
 * it. editProfile replaces the server's detail list with the edited one.
 */
package com.valritia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valritia.TestServer;
import com.valritia.backend.Store;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.model.enums.ProfileSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Keeps the id and type of an existing detail but gives it a new value and zeros for the other
     * three numbers. The argument must be a ContactDetail or the cast throws.
     */
    private static ContactDetail copy(Object o, String value) {
        ContactDetail d = (ContactDetail) o;
        return new ContactDetail(d.getId(), 0, 0, 0, d.getType(), value);
    }

    @Test
    public void refreshDiffsAndEditsTheOwnCard() throws Exception {
        Store store = TestServer.start().store();
        Store.User u;
        // The details and the uid/token prefs must be in place before the first MyProfile is
        // built, or the first refresh would fetch nothing for this user.
        synchronized (store) {
            u = store.newUser();
            store.addDetail(u, "D_NAME", "张三");
            store.addDetail(u, "D_CELLPHONE", "13700000902");
            store.addDetail(u, "D_QQ", "12345");
            UserPrefs.setUid(String.valueOf(u.uid));
            UserPrefs.setToken(store.newToken(u));
        }
        MyProfile me = new MyProfile();
        // Starting from OLD lets the test see refreshDetail move the state to UPDATE when the
        // fetched card is new.
        me.setState(SyncState.OLD); // as loaded from the database
        assertTrue(me.refreshDetail().isSuccess());
        assertEquals(SyncState.UPDATE, me.getState());
        assertEquals("张三", me.getName());
        // Refreshing again against unchanged server data must leave OLD in place.
        me.setState(SyncState.OLD);
        me.refreshDetail();
        assertEquals("an unchanged card is no update", SyncState.OLD, me.getState());

        // Name retyped, QQ kept, phone dropped, an email added.
        List<ContactDetail> d = new ArrayList<>();
        // Indexes 0 and 2 rely on the details keeping their insertion order (name, cellphone, QQ).
        // Index 1, the phone, is left out, so it counts as removed.
        d.add(copy(me.getDetails().get(0), "张三丰"));
        d.add(copy(me.getDetails().get(2), "12345"));
        d.add(new ContactDetail(0, 0, 0, 0, ContactFieldType.D_EMAIL, "z@example.com"));
        MyProfile edited = new MyProfile();
        edited.setDetails(d);
        // With PHONE skipped, the dropped phone is not reported; only the changed name and the
        // added email are.
        assertEquals("姓名,常用邮箱", me.diff(edited, Arrays.asList(ProfileSection.PHONE)));
        // With null, no section is skipped, so the removed phone's label is appended last.
        assertEquals("姓名,常用邮箱,手机", me.diff(edited, null));

        // Afterwards the server's list for u holds exactly the three edited details in order, so
        // the phone was deleted and the email appended.
        assertTrue(me.editProfile(edited, "").isSuccess());
        List<String> kept = new ArrayList<>();
        for (Store.Detail sd : u.details) kept.add(sd.type + "=" + sd.value);
        assertEquals(Arrays.asList("D_NAME=张三丰", "D_QQ=12345", "D_EMAIL=z@example.com"), kept);
        me.refreshDetail();
        // The retyped name differs from the held card, so the state is UPDATE again.
        assertEquals(SyncState.UPDATE, me.getState());
        assertEquals("张三丰", me.getName());
    }
}
