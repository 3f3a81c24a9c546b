/*
 * Drives the contact screens through Robolectric with the ProfileFlow steps. Each test signs in a
 * fresh user, and most build circles on the server. They then click through HomeActivity and
 * follow each activity it starts. Two screens are fed from rows written straight into the local
 * database instead. Writes to the phone book are checked by querying the content resolver.
 */
package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.activity.ContactActivity;
import com.valritia.activity.ContactHistoryActivity;
import com.valritia.activity.ContactSaveActivity;
import com.valritia.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private Store.User me;

    @Before
    public void setUp() {
        // Runs before each test, so each one works on a new uid and its own local data.
        me = signIn();
    }

    /** The first login: home loads the address book, My contacts lists it and opens each card. */
    @Test
    public void listsSearchesAndOpensMyContacts() throws Exception {
        circle(me, "家人", person("张三", "zhang@example.com", "13812345678"),
                person("李四", "li@example.com", "13812345679"));
        HomeActivity home = home();
        // The circle also holds me, yet the label counts 2, so my own card is not among my
        // contacts.
        assertEquals("我的联系人（2）", ((TextView) home.findViewById(R.id.contact)).getText().toString());
        // Position 2 of home's list opens My contacts; openMember shows that circles start at
        // position 4.
        pullList(home).performItemClick(null, 2, 0);
        ContactActivity a = started(home, ContactActivity.class);
        ListView list = a.findViewById(R.id.contact_listview);
        assertEquals(2, rows(list));
        assertEquals("共 2 位联系人", ((TextView) a.findViewById(R.id.count_text)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_search)).setText("李");
        // Only one of the two names contains the typed character, so the filter leaves one row.
        assertEquals(1, rows(list));
        list.performItemClick(null, 0, 0);
        UserActivity user = started(a, UserActivity.class);
        assertEquals("李四", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
        // The title's right button is hidden for someone else's card.
        assertEquals(View.GONE, user.findViewById(R.id.btn_title_right).getVisibility()); // 编辑 is for my card
        ExpandableListView card = user.findViewById(R.id.elv_user_list);
        // Group 1, child 0 of the card is the mobile row.
        assertEquals("13812345679", ((TextView) card.getExpandableListAdapter().getChildView(1, 0, false, null, card)
                .findViewById(R.id.view_value)).getText().toString());
        // While searching, back clears the search instead of leaving.
        a.findViewById(R.id.back).performClick();
        // Back only cleared the filter: the screen stays, and both rows return.
        assertEquals(2, rows(list));

        // Home's pull refresh gets the contacts back unchanged and keeps what their rows show.
        refresh(home);
        pullList(home).performItemClick(null, 2, 0);
        ListView again = started(home, ContactActivity.class).findViewById(R.id.contact_listview);
        // The row field named time_view shows the phone number, and a refresh must keep it.
        assertEquals("13812345678", rowTexts(again, R.id.time_view).get(0));
    }

    /** Someone who joins my circle after my first load is in My contacts with their phone after a refresh. */
    @Test
    public void aMemberWhoJoinsLaterComesWithTheirPhone() throws Exception {
        Store.Circle family = circle(me, "家人", person("张三", "zhang@example.com", "13812345678"));
        HomeActivity home = home();
        Store.User wang = person("王五", "wang@example.com", "13700000005");
        synchronized (store()) {
            // The membership is added on the server after home's first load, under the store lock
            // like every other store change here.
            store().addMembership(family, wang, me.uid, "STATUS_VERIFIED");
        }
        // Without this refresh the new member would be missing from the list.
        refresh(home);
        pullList(home).performItemClick(null, 2, 0);
        ListView list = started(home, ContactActivity.class).findViewById(R.id.contact_listview);
        assertEquals(2, rows(list));
        assertTrue(rowTexts(list, R.id.time_view).contains("13700000005"));
    }

    @Test
    public void showsContactsNewlyFoundInThePhoneBook() {
        // Card cid 0, pid 82, uid 901; its detail ids become 821, 822 and 823.
        storedMember(0, 82, 901, "李四", "13812345679", "li@example.com");
        // Marks uid 901 as newly linked to phone contact 5, which is what the history screen
        // lists.
        storedRelation(901, 5, true);
        ContactHistoryActivity a = Robolectric.buildActivity(ContactHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.history_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.nameViewc)).getText().toString());
    }

    /** Picks a stored card with the given name on the save-to-phone screen and confirms; the screen. */
    private static ContactSaveActivity saveCard(String name) throws Exception {
        // The contacts provider must be installed before the screen writes to it.
        phoneBook();
        storedMember(0, 81, 900, name, "13812345678", "zhang@example.com");
        // Contact id -1 and not saved locally, so the card is offered for saving.
        storedRelation(900, -1, false);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactSaveActivity.class)
                .putExtra("cids", new ArrayList());
        ContactSaveActivity a = Robolectric.buildActivity(ContactSaveActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Passing the row's own view selects that card before confirm.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        a.findViewById(R.id.confirm).performClick();
        return a;
    }

    @Test
    public void savesAContactToThePhoneBook() throws Exception {
        ContactSaveActivity a = saveCard("张三");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(a::isFinishing);
        // Expects the saved contact to get raw id 1, the first insert into the freshly installed
        // provider.
        assertTrue(deviceValues(true, 1).contains("13812345678"));
        assertTrue(deviceValues(false, 1).contains("zhang@example.com"));
    }

    /** A card without a name is not saved, and leaves no empty contact in the phone book. */
    @Test
    public void aCardWithoutANameAddsNoEmptyContact() throws Exception {
        // The screen still finishes for an empty name.
        ContactSaveActivity a = saveCard("");
        waitFor(a::isFinishing);
        Cursor raw = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
        // A count of 0 shows that no raw contact was inserted, not even an empty one.
        assertEquals(0, raw.getCount());
        raw.close();
    }
}
