package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.activity.ContactActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.Contact;
import com.valritia.model.ContactRelationList;
import com.valritia.model.ContactStore;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.ContactLoadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressBookSyncTest {
    private Store.User me;

    @Before
    public void setUp() {
        me = signIn();
        phoneBook();
    }

    /** Runs a task the way the app does and returns what it hands its callback. */
    private static Object run(AsyncCallbackTask task, Object... args) throws Exception {
        final Object[] out = new Object[1];
        task.setCallback(result -> out[0] = result);
        task.execute(args);
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private static List<Contact> stored() {
        ContactStore store = new ContactStore();
        store.load(DbManager.getDatabase(1));
        return store.getContacts();
    }

    @Test
    public void importsTheAddressBookAndThenOnlyItsChanges() throws Exception {
        deviceContact("王五", "13700000005");
        assertEquals(1, run(new ContactLoadTask(RuntimeEnvironment.getApplication(), null)));
        assertEquals(1, stored().size());
        assertEquals("13700000005", stored().get(0).getPhones());
        deviceContact("赵六", "13700000006");
        assertEquals(1, run(new ContactLoadTask(RuntimeEnvironment.getApplication(), null)));
        assertEquals(2, stored().size());
    }

    /** Home's load with auto-save on: a contact in the phone book gets what it lacks; one not in it is written to it. */
    @Test
    public void homeWritesCircleContactsToThePhoneBook() throws Exception {
        long raw = deviceContact("张三", "13812345678");
        Store.User zhang = person("张三", "zhang@example.com", "13812345678");
        Store.User wang = person("王五", "wang@example.com", "13700000005");
        circle(me, "家人", zhang, wang);
        UserPrefs.setAutoSaveContact(me.uid, true);
        home();
        ContactRelationList relations = new ContactRelationList();
        relations.load(DbManager.getDatabase(1));
        assertEquals(raw, relations.findByUserId(zhang.uid).getContactId());
        assertTrue(deviceValues(false, raw).contains("zhang@example.com"));
        long added = relations.findByUserId(wang.uid).getContactId();
        assertEquals(Arrays.asList("13700000005"), deviceValues(true, added));
        assertEquals(Arrays.asList("wang@example.com"), deviceValues(false, added));
    }

    /** A phone-book email is read with its contact, so the syncs find it there and add no copy. */
    @Test
    public void importsPhoneBookEmailsAndAddsNoCopy() throws Exception {
        long raw = deviceContact("张三", "13812345678", "zhang@example.com");
        circle(me, "家人", person("张三", "zhang@example.com", "13812345678"));
        UserPrefs.setAutoSaveContact(me.uid, true);
        HomeActivity home = home();
        assertEquals("zhang@example.com", stored().get(0).getEmails());
        refresh(home);
        assertEquals(Arrays.asList("zhang@example.com"), deviceValues(false, raw));
    }

    /** Someone in two of my circles: their card shows each row once, and the phone book gets their phone once. */
    @Test
    public void aContactInTwoCirclesCountsOnce() throws Exception {
        Store.User zhang = person("张三", "zhang@example.com", "13812345678");
        circle(me, "家人", zhang);
        circle(me, "同学", zhang);
        UserPrefs.setAutoSaveContact(me.uid, true);
        HomeActivity home = home();
        pullList(home).performItemClick(null, 2, 0);
        ContactActivity contacts = started(home, ContactActivity.class);
        ((ListView) contacts.findViewById(R.id.contact_listview)).performItemClick(null, 0, 0);
        ExpandableListView card = started(contacts, UserActivity.class).findViewById(R.id.elv_user_list);
        assertEquals(1, card.getExpandableListAdapter().getChildrenCount(1));
        ContactRelationList relations = new ContactRelationList();
        relations.load(DbManager.getDatabase(1));
        assertEquals(Arrays.asList("13812345678"), deviceValues(true, relations.findByUserId(zhang.uid).getContactId()));
    }
}
