package com.valritia.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.TestServer;
import com.valritia.TestUi;
import com.valritia.UserActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.host.ContactsStandIn;
import com.valritia.model.ContactDetail;
import com.valritia.model.ContactRelation;
import com.valritia.model.Member;
import com.valritia.model.SyncState;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.ContactFieldType;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the profile and contact tests (not a test). */
public final class ProfileFlow extends TestUi {
    private ProfileFlow() {
    }

    /** Starts the backend stand-in and signs a fresh user in (a fresh uid gives a fresh local database). */
    static Store.User signIn() {
        TestServer.start();
        Store store = TestServer.backend().store();
        Store.User u;
        String token;
        synchronized (store) {
            u = store.newUser();
            u.cellphone = "139" + (10000000 + u.uid);
            u.password = "secret1";
            token = store.newToken(u);
        }
        UserPrefs.setUid(String.valueOf(u.uid));
        UserPrefs.setToken(token);
        return u;
    }

    /** A user on the server (account: the first phone) whose card holds a name, the phones and an email. */
    static Store.User person(String name, String email, String... phones) {
        Store store = store();
        synchronized (store) {
            Store.User u = store.newUser();
            u.name = name;
            u.cellphone = phones[0];
            store.addDetail(u, "D_NAME", name);
            for (String phone : phones) {
                store.addDetail(u, "D_MOBILE", phone);
            }
            store.addDetail(u, "D_PERSONAL_EMAIL", email);
            return u;
        }
    }

    /** A circle on the server that me manages, every member verified; each brings a copy of their card. */
    static Store.Circle circle(Store.User me, String name, Store.User... others) {
        Store store = store();
        synchronized (store) {
            Store.Circle c = store.newCircle(me.uid);
            c.name = name;
            c.description = "";
            c.managers.add(me.uid);
            store.addMembership(c, me, me.uid, "STATUS_VERIFIED");
            for (Store.User o : others) {
                store.addMembership(c, o, me.uid, "STATUS_VERIFIED");
            }
            return c;
        }
    }

    /** The list in a screen's pull-down view: home's circles, a circle's members. */
    static ListView pullList(Activity a) {
        return ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
    }

    /** Home's circle row (0 = the first) opens the circle; the member at row n (0 = my own card) opens that profile. */
    static UserActivity openMember(HomeActivity home, int circle, int n) throws Exception {
        pullList(home).performItemClick(null, 4 + circle, 0);
        MainTabActivity tabs = started(home, MainTabActivity.class);
        ListView members = pullList(tabs);
        waitFor(() -> rows(members) > n);
        members.performItemClick(null, n + 2, 0);
        return started(tabs, UserActivity.class);
    }

    /** A card with a name, a mobile number and an email, stored in the local database. */
    static Member storedMember(int cid, int pid, int uid, String name, String phone, String email) {
        Member m = new Member(cid, pid, uid);
        m.setName(name);
        m.setCellphone(phone);
        m.setAccountEmail(email);
        List details = new ArrayList();
        details.add(new ContactDetail(pid * 10 + 1, cid, pid, uid, ContactFieldType.D_NAME, name));
        details.add(new ContactDetail(pid * 10 + 2, cid, pid, uid, ContactFieldType.D_MOBILE, phone));
        details.add(new ContactDetail(pid * 10 + 3, cid, pid, uid, ContactFieldType.D_PERSONAL_EMAIL, email));
        m.setDetails(details);
        m.setState(SyncState.NEW);
        m.save(DbManager.getDatabase(2));
        return m;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date in the latest date picker and confirms it. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Presses the first (confirm) or second (cancel) button of the latest app dialog. */
    static void answerDialog(boolean confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        View button = d.findViewById(confirm ? R.id.tv_take_photo : R.id.tv_take_phone);
        button.performClick();
        idle();
    }

    /** Puts the stand-in for the phone's contacts provider in place. */
    public static void phoneBook() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    /** A contact in the phone's address book, with a phone and the emails; returns its raw contact id. */
    public static long deviceContact(String name, String phone, String... emails) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, phone);
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
        for (String email : emails) {
            v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            v.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            v.put(Email.ADDRESS, email);
            cr.insert(ContactsContract.Data.CONTENT_URI, v);
        }
        return id;
    }

    /** The values (numbers or addresses) the phone's address book holds for one raw contact. */
    static List<String> deviceValues(boolean phones, long rawId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                phones ? Phone.CONTENT_URI : Email.CONTENT_URI, new String[]{"data1"},
                ContactsContract.Data.RAW_CONTACT_ID + "=" + rawId, null, null);
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    /** A link between an address-book member and a phone contact, as the sync keeps it. */
    static void storedRelation(int uid, int contactId, boolean isNew) {
        ContactRelation r = new ContactRelation(uid);
        r.setContactId(contactId);
        r.setLocalSave(false);
        r.setNewRelation(isNew);
        r.setCreated(System.currentTimeMillis());
        r.setState(SyncState.NEW);
        r.save(DbManager.getDatabase(2));
    }
}
