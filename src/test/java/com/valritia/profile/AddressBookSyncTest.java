package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.activity.ContactActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.CircleMemberList;
import com.valritia.model.Contact;
import com.valritia.model.ContactRelationList;
import com.valritia.model.ContactStore;
import com.valritia.model.UserPrefs;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.ContactLoadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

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

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True while a thread of the app runs the method (by name) from within the caller. */
    private static boolean inside(String caller, String method) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean called = false;
            for (StackTraceElement e : stack) {
                called |= e.getMethodName().equals(method);
                if (called && e.getMethodName().equals(caller)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A circle opened while home's sync fetches its members: both fetches store them, and each shows once. */
    @Test
    public void aCircleOpenedWhileHomeFetchesItsMembersListsEachOnce() throws Exception {
        circle(me, "家人", person("张三", "zhang@example.com", "13812345678"),
                person("李四", "li@example.com", "13812345679"));
        // Home's sync starts from the callback of its phone-book read, which runs on the app's
        // serial task queue: it waits behind this task until home's circles and contacts are in.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> await(hold));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        CircleMemberList contacts = new CircleMemberList(me.uid);
        waitFor(() -> {
            contacts.load(DbManager.getDatabase(1));
            return rows(pullList(home)) > 0 && contacts.getMemberCount() == 2;
        });
        // The read (and the other queued tasks) run now; the callback waits for the main loop.
        CountDownLatch read = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        hold.countDown();
        await(read);
        MainTabActivity tabs;
        synchronized (store()) {
            // The stand-in answers no member fetch until the circle and home's sync both read the
            // members stored so far (none) and asked.
            pullList(home).performItemClick(null, 4, 0);
            tabs = started(home, MainTabActivity.class);
            waitFor(() -> inside("loadCircleMembers", "requestMembers"));
        }
        ListView members = pullList(tabs);
        waitFor(() -> rows(members) == 3 && !loading.isShowing());
        pullList(home).performItemClick(null, 4, 0);
        ListView again = pullList(started(home, MainTabActivity.class));
        waitFor(() -> rows(again) >= 3);
        assertEquals(3, rows(again));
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
