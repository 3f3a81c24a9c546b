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
import com.valritia.TestServer;
import com.valritia.UserActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    private UserActivity activity;
    private ExpandableListView list;

    /** A member card known only by its ids (as avatar taps pass it) is completed from the local copy. */
    private void open(String phone) {
        storedMember(5, 51, 900, "张三", phone, "zhang@example.com");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("user", new Member(5, 0, 900));
        activity = Robolectric.buildActivity(UserActivity.class, i).setup().get();
        list = activity.findViewById(R.id.elv_user_list);
    }

    private View row(int group) {
        return list.getExpandableListAdapter().getChildView(group, 0, false, null, list);
    }

    private Store.User me;

    @Before
    public void setUp() {
        me = signIn();
    }

    @Test
    public void showsSectionsAndCallsOrTextsTheNumber() {
        open("13812345678");
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(3, a.getGroupCount());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("13812345678", ((TextView) row(1).findViewById(R.id.view_value)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnKickOut).getVisibility());

        row(1).findViewById(R.id.phone_icon).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());
        row(1).findViewById(R.id.message_icon).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812345678", sms.getDataString());
    }

    @Test
    public void aValueThatIsNoNumberOffersNoCall() {
        open("不详");
        assertEquals(View.GONE, row(1).findViewById(R.id.phone_icon).getVisibility());
    }

    @Test
    public void savesToPhoneContactsAndOpensHistory() {
        open("13812345678");
        activity.findViewById(R.id.btnSave).performClick();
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
        Store store = TestServer.backend().store();
        Store.User other;
        Store.Circle circle;
        synchronized (store) {
            other = store.newUser();
            circle = store.newCircle(me.uid);
            circle.name = "家人";
            circle.managers.add(me.uid);
            store.addMembership(circle, me, me.uid, "STATUS_VERIFIED");
            store.addMembership(circle, other, me.uid, "STATUS_VERIFIED");
        }
        Member mine = storedMember(circle.id, 61, me.uid, "我", "13800000061", "me@example.com");
        mine.setManager(true);
        mine.updateField(DbManager.getDatabase(2), "isManager", 1);
        storedMember(circle.id, 62, other.uid, "王五", "13800000062", "wang@example.com");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("user", new Member(circle.id, 0, other.uid));
        activity = Robolectric.buildActivity(UserActivity.class, i).setup().get();
        View kick = activity.findViewById(R.id.btnKickOut);
        assertEquals(View.VISIBLE, kick.getVisibility());
        kick.performClick();
        answerDialog(true);
        waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
            return message != null && "已将TA移出圈子".equals(message.getText().toString());
        });
        Member gone = new Member(circle.id, 0, other.uid);
        gone.loadBasicInfo(DbManager.getDatabase(1));
        assertEquals("", gone.getName());
        // Asking again is refused: the member is out already.
        kick.performClick();
        answerDialog(true);
        waitForToast("你已经踢过该用户了！");
    }
}
