/*
 * Robolectric tests of adding members to a circle, either one by phone number on
 * AddOneMemberActivity or several from the device's contacts on SelectContactsActivity. Each test
 * signs in and creates a circle directly in the server's store. It then opens the screen with that
 * circle's id as the cid extra. Requests finish later, so the tests wait on dialogs, toasts or row
 * counts, then read the store under its lock.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static com.valritia.profile.ProfileFlow.deviceContact;
import static com.valritia.profile.ProfileFlow.phoneBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valritia.AddOneMemberActivity;
import com.valritia.R;
import com.valritia.SelectContactsActivity;
import com.valritia.backend.Store;
import com.valritia.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddMembersTest {

    /**
     * Both screens here take the circle from the int cid extra.
     */
    private static Intent open(Class<?> screen, int cid) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cid", cid);
    }

    /**
     * Fills in the name and phone and taps add, then returns the screen without waiting; callers
     * wait for the answer themselves.
     */
    private static AddOneMemberActivity addOne(int cid, String name, String phone) throws Exception {
        AddOneMemberActivity add = Robolectric.buildActivity(AddOneMemberActivity.class, open(AddOneMemberActivity.class, cid)).setup().get();
        ((EditText) add.findViewById(R.id.nameEdit)).setText(name);
        ((EditText) add.findViewById(R.id.contactEdit)).setText(phone);
        click(add.findViewById(R.id.addBtn));
        return add;
    }

    /** The answer's dialog (not the loading one shown while the request runs). */
    private static boolean answerShown() {
        // The loading dialog has no tv_message_title, which is what tells the answer's dialog
        // apart from it.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_title) != null;
    }

    @Test
    public void addsOneMemberByPhoneAndSeesRepeat() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED");
        addOne(c.id, "Ann", "13900001111");
        waitFor(AddMembersTest::answerShown);
        // Two members: the creator and the new one, who is found as a server user by that phone
        // and left in the inviting state.
        synchronized (store()) {
            assertEquals(2, c.members.size());
            assertEquals("STATUS_INVITING", c.members.get(store().userByAccount("13900001111").uid).state);
        }
        // Cleared so that the next wait cannot be met by the first answer's dialog.
        ShadowDialog.reset();
        addOne(c.id, "Ann", "13900001111");
        waitFor(AddMembersTest::answerShown);
        assertEquals("联系人已存在", String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_message_title)).getText()));
    }

    @Test
    public void wrongPhoneIsRefusedAndOutsiderIsDenied() throws Exception {
        Store.User me = signIn();
        addOne(serverCircle(me, "家人", "STATUS_VERIFIED").id, "Ann", "12345");
        // A five-digit number is refused with a toast.
        waitForToast("请输入正确的手机号码");
        // Here the signed-in user is only an inviting member of another user's circle. After the
        // loading dialog closes, the circle must still have just its two members.
        Store.Circle other = serverCircle(newUser("Owner"), "同学", "STATUS_INVITING", me);
        addOne(other.id, "Bob", "13900002222");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        synchronized (store()) {
            assertEquals(2, other.members.size());
        }
    }

    @Test
    public void addsMemberFromPhoneContacts() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED");
        // phoneBook prepares the device contacts before one contact is added, so the picker lists
        // a single contact.
        phoneBook();
        deviceContact("Carl", "13900003333");

        SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, open(SelectContactsActivity.class, c.id)).setup().get();
        ListView list = (ListView) select.findViewById(R.id.aty_sycn_contacts_list_view);
        waitFor(() -> rows(list) == 1);
        // tapRow counts header rows, so position 1 is the one contact.
        tapRow(list, 1);
        click(select.findViewById(R.id.aty_sycn_contacts_done_button));
        waitForToast("添加完毕");
        synchronized (store()) {
            // The contact's phone must now belong to a server user who is a member of the circle.
            assertTrue(c.members.containsKey(store().userByAccount("13900003333").uid));
        }
    }

    @Test
    public void letterBarScrollsWithinSearchResults() throws Exception {
        // with a search typed, touching a letter selects the first shown row under that letter
        Store.Circle c = serverCircle(signIn(), "家人", "STATUS_VERIFIED");
        phoneBook();
        String[] names = {"Amy", "Anna", "Ben", "Bob", "Carl", "Cindy"};
        for (int i = 0; i < names.length; i++) {
            // The phones differ only in the last digit, 13900004440 to 13900004445, so each
            // contact is a separate account.
            deviceContact(names[i], "1390000444" + i);
        }
        SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class, open(SelectContactsActivity.class, c.id)).setup().get();
        ListView list = (ListView) select.findViewById(R.id.aty_sycn_contacts_list_view);
        waitFor(() -> rows(list) == 6);
        ((EditText) select.findViewById(R.id.aty_sycn_contacts_search_edit)).setText("n");
        assertEquals(3, rows(list)); // Anna, Ben, Cindy
        // Touching B and then lifting must select Ben, the first filtered row under B. Bob has no
        // "n" in his name, so the filter hides him.
        select.onTouchingLetterChanged("B");
        select.onTouchUp();
        // Called only for its layout pass, so the list has row views when its selection is read.
        rowView(list, -1);
        assertEquals("Ben", ((Contact) list.getSelectedItem()).getName());
    }
}
