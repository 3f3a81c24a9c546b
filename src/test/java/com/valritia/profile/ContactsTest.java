package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.activity.ContactActivity;
import com.valritia.activity.ContactHistoryActivity;
import com.valritia.activity.ContactSaveActivity;
import com.valritia.model.Member;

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
    @Before
    public void setUp() {
        signIn();
        storedMember(0, 81, 900, "张三", "13812345678", "zhang@example.com");
        storedMember(0, 82, 901, "李四", "13812345679", "li@example.com");
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void listsSearchesAndOpensMyContacts() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class)
                .putExtra("circles", new ArrayList());
        ContactActivity a = Robolectric.buildActivity(ContactActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.contact_listview);
        assertEquals(2, rows(list));
        assertEquals("共 2 位联系人", ((TextView) a.findViewById(R.id.count_text)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_search)).setText("李");
        assertEquals(1, rows(list));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("李四", ((Member) open.getSerializableExtra("user")).getName());
        // While searching, back clears the search instead of leaving.
        a.findViewById(R.id.back).performClick();
        assertEquals(2, rows(list));
    }

    @Test
    public void showsContactsNewlyFoundInThePhoneBook() {
        storedRelation(901, 5, true);
        ContactHistoryActivity a = Robolectric.buildActivity(ContactHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.history_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.nameViewc)).getText().toString());
    }

    @Test
    public void savesAContactToThePhoneBook() throws Exception {
        phoneBook();
        storedRelation(900, -1, false);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactSaveActivity.class)
                .putExtra("cids", new ArrayList());
        ContactSaveActivity a = Robolectric.buildActivity(ContactSaveActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        a.findViewById(R.id.confirm).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(a::isFinishing);
        assertTrue(deviceValues(true, 1).contains("13812345678"));
        assertTrue(deviceValues(false, 1).contains("zhang@example.com"));
    }
}
