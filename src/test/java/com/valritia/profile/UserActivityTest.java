/*
 * Robolectric tests of the profile screen as it shows another member of one of my circles. Each
 * test signs in first in setUp. open() then creates 张三 with the given phone values and an email,
 * puts him in a 家人 circle made with me, and opens his profile from home. row() and value() build
 * rows straight from the list's adapter so a test can read or click them. The tests cover the
 * fields shown, the call and SMS intents, saving to phone contacts, opening history and removing
 * him from the circle.
 */
package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.valritia.HistoryActivity;
import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    private UserActivity activity;
    private ExpandableListView list;
    /**
     * Set in setUp and passed as the circle's first argument in open(), so open() only works after
     * setUp has run.
     */
    private Store.User me;
    private Store.User zhang;
    private Store.Circle family;

    /** 张三's profile as the app opens it: home, the circle's row, then his row under my own card. */
    private void open(String... phones) throws Exception {
        zhang = person("张三", "zhang@example.com", phones);
        family = circle(me, "家人", zhang);
        activity = openMember(home(), 0, 1);
        list = activity.findViewById(R.id.elv_user_list);
    }

    private View row(int group, int child) {
        // Passing null as convertView makes the adapter inflate and bind a fresh row on each call,
        // so a click acts on a view the adapter has just wired up.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private String value(int group, int child) {
        return ((TextView) row(group, child).findViewById(R.id.view_value)).getText().toString();
    }

    @Before
    public void setUp() {
        me = signIn();
    }

    @Test
    public void showsEveryNumberAndCallsOrTextsTheChosenOne() throws Exception {
        open("13812345678", "13812345679");
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Phones sit in group 1, one row per value passed to open(), and the email sits in group
        // 2.
        assertEquals(3, a.getGroupCount());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(2, a.getChildrenCount(1));
        assertEquals("13812345678", value(1, 0));
        assertEquals("13812345679", value(1, 1));
        assertEquals("zhang@example.com", value(2, 0));

        row(1, 1).findViewById(R.id.phone_icon).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later SMS check
        // sees only the intent started by the message icon.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345679", call.getDataString());
        row(1, 1).findViewById(R.id.message_icon).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812345679", sms.getDataString());
    }

    @Test
    public void aValueThatIsNoNumberOffersNoCall() throws Exception {
        open("不详");
        // A value such as 不详 is not a number, so its row removes the call icon entirely (GONE, not
        // INVISIBLE).
        assertEquals(View.GONE, row(1, 0).findViewById(R.id.phone_icon).getVisibility());
    }

    @Test
    public void savesToPhoneContactsAndOpensHistory() throws Exception {
        open("13812345678");
        activity.findViewById(R.id.btnSave).performClick();
        // Answering true starts ACTION_INSERT with his name as the contact name; answering false
        // on the second save starts ACTION_INSERT_OR_EDIT instead.
        answerDialog(true);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));

        activity.findViewById(R.id.btnSave).performClick();
        answerDialog(false);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.btnHistory).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getSerializableExtra("user") instanceof Member);
    }

    @Test
    public void aManagerRemovesAMemberOnceOnly() throws Exception {
        open("13800000062");
        View kick = activity.findViewById(R.id.btnKickOut);
        // The button is visible in this setup, where the circle was made with me as its first
        // argument.
        assertEquals(View.VISIBLE, kick.getVisibility());
        kick.performClick();
        answerDialog(true);
        // The outcome arrives later, so the test waits until the latest dialog shows the success
        // text; a dialog without that text view gives null and the wait goes on.
        waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
            return message != null && "已将TA移出圈子".equals(message.getText().toString());
        });
        // Reloading him for this circle from database 1 gives an empty name, which the test takes
        // as his membership being gone.
        Member gone = new Member(family.id, 0, zhang.uid);
        gone.loadBasicInfo(DbManager.getDatabase(1));
        assertEquals("", gone.getName());
        // Asking again is refused: the member is out already.
        kick.performClick();
        answerDialog(true);
        waitForToast("你已经踢过该用户了！");
    }
}
