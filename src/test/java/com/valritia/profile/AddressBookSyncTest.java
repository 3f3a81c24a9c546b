package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valritia.db.DbManager;
import com.valritia.model.Contact;
import com.valritia.model.ContactRelationList;
import com.valritia.model.ContactStore;
import com.valritia.model.UserPrefs;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.ContactLoadTask;
import com.valritia.task.ContactSyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressBookSyncTest {
    private int uid;

    @Before
    public void setUp() {
        uid = signIn().uid;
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

    @Test
    public void linksCircleMembersToPhoneContactsAndFillsInWhatTheyLack() throws Exception {
        long raw = deviceContact("张三", "13812345678");
        run(new ContactLoadTask(RuntimeEnvironment.getApplication(), null));
        storedMember(3, 31, 900, "张三", "13812345678", "zhang@example.com");
        storedMember(0, 31, 900, "张三", "13812345678", "zhang@example.com");
        UserPrefs.setAutoSaveContact(uid, true);
        run(new ContactSyncTask(RuntimeEnvironment.getApplication(), uid, new ArrayList(Arrays.asList(3)),
                new ArrayList()), "");
        ContactRelationList relations = new ContactRelationList();
        relations.load(DbManager.getDatabase(1));
        assertEquals(raw, relations.findByUserId(900).getContactId());
        assertTrue(deviceValues(false, raw).contains("zhang@example.com"));
    }
}
