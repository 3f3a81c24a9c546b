/*
 * Tests the screens that copy card edits from one circle to the user's other circles. Most tests
 * seed circles straight into table circles of local database 2. They then start a screen with an
 * intent holding a Member and a list of HistoryItems. The select screen forwards the chosen items
 * to the sync screen. The sync screen offers only the other joined circles and enables confirm
 * once a circle is picked. One test runs the whole path end to end: it edits the card in
 * UserEditActivity, declines the prompt, then syncs each change from history to the second circle
 * on the server.
 */
package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.HistoryActivity;
import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.SelectHistoryActivity;
import com.valritia.SyncHistoryActivity;
import com.valritia.UserActivity;
import com.valritia.UserEditActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.HistoryItem;
import com.valritia.model.Member;
import com.valritia.model.enums.ContactFieldType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistorySyncTest {
    /**
     * The signed-in server user; me and history below are the intent extras of most tests.
     */
    private Store.User user;
    private Member me;
    private ArrayList<HistoryItem> history;

    /**
     * Writes one circle row as home keeps it. myState decides whether the circle can be offered.
     */
    private static void storeCircle(int id, String name, String myState) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        v.put("myState", myState);
        DbManager.getDatabase(2).insert("circles", null, v);
    }

    /** Circles as home keeps them: the card's own circle, another joined one and one still inviting. */
    private static void storeCircles() {
        // Id 3 matches the cid of me, so it is the card's own circle and is not offered. Of 4 and
        // 6, only 4 is verified.
        storeCircle(3, "家人", "STATUS_VERIFIED");
        storeCircle(4, "同学", "STATUS_VERIFIED");
        storeCircle(6, "同事", "STATUS_INVITING");
    }

    @Before
    public void setUp() {
        user = signIn();
        int uid = user.uid;
        // Card of circle 3 with pid 30 for the signed-in uid.
        me = new Member(3, 30, uid);
        history = new ArrayList<HistoryItem>();
        // Two edits, a mobile and a name, with ids 11 and 12.
        history.add(new HistoryItem(11, uid, ContactFieldType.D_MOBILE, "edit", "13900000002", "2014-05-06 10:00:00"));
        history.add(new HistoryItem(12, uid, ContactFieldType.D_NAME, "edit", "王五", "2014-05-06 10:00:00"));
    }

    @Test
    public void picksEditsAndOpensTheCircleChoice() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectHistoryActivity.class)
                .putExtra("user", me).putExtra("history", history);
        SelectHistoryActivity a = Robolectric.buildActivity(SelectHistoryActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.aty_se_history_list_view);
        // Only row 0 is selected, so the next screen gets a one-item history.
        list.performItemClick(null, 0, 0);
        a.findViewById(R.id.aty_syc_history_done_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SyncHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((List) next.getSerializableExtra("history")).size());
    }

    @Test
    public void offersTheOtherJoinedCircles() {
        storeCircles();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SyncHistoryActivity.class)
                .putExtra("user", me).putExtra("history", history);
        SyncHistoryActivity a = Robolectric.buildActivity(SyncHistoryActivity.class, i).setup().get();
        ListView circles = a.findViewById(R.id.sync_history_circles);
        // Circle 3 is the card's own and 6 is still inviting, leaving 4 alone.
        assertEquals(1, circles.getAdapter().getCount());
        // Both history items are listed.
        assertEquals(2, ((ListView) a.findViewById(R.id.sync_history_items)).getAdapter().getCount());
        Button confirm = a.findViewById(R.id.sync_history_confirm);
        // Confirm stays off until a circle is chosen.
        assertFalse(confirm.isEnabled());
        // The id argument 4 picks circle 4.
        circles.performItemClick(null, 0, 4);
        assertTrue(confirm.isEnabled());
        CheckBox all = a.findViewById(R.id.sync_history_select_all);
        // Checking then unchecking select-all clears the choice, so confirm turns off again.
        all.setChecked(true);
        all.setChecked(false);
        assertFalse(confirm.isEnabled());
    }

    /** Date my job in one circle's card, open that change from its history and copy it to another circle. */
    @Test
    public void copiesAnEditToAnotherCircle() throws Exception {
        Store store = store();
        synchronized (store) {
            // The server card that each circle's membership copies.
            store.addDetail(user, "D_NAME", "我");
            store.addDetail(user, "D_MOBILE", "13900000001");
            store.addDetail(user, "D_WORK", "某公司");
        }
        circle(user, "家人");
        Store.Circle other = circle(user, "同学");
        HomeActivity home = home();
        // First circle, row 0, which is my own card, so its edit button is shown.
        UserActivity mine = openMember(home, 0, 0);
        mine.findViewById(R.id.btn_title_right).performClick();
        // The editor is built from the very intent mine started for a result, so its result can be
        // fed back.
        Intent edit = shadowOf(mine).getNextStartedActivityForResult().intent;
        UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        ExpandableListView rows = editor.findViewById(R.id.elv_user_list);
        ((TextView) rows.getExpandableListAdapter().getChildView(1, 0, false, null, rows) // the phone
                .findViewById(R.id.et_activity_register_phone)).setText("13900000009");
        // Group 6 is the work group; its date fields open date pickers.
        View job = rows.getExpandableListAdapter().getChildView(6, 0, false, null, rows); // the work group's row
        job.findViewById(R.id.et_register_work_start).performClick();
        // DatePickerDialog months start at 0, so 7 means August and the card shows 2016-08-15.
        // Likewise 5 gives June, 2020-06-30.
        pickDate(2016, 7, 15);
        job.findViewById(R.id.et_register_work_end).performClick();
        pickDate(2020, 5, 30);
        editor.findViewById(R.id.btn_title_right).performClick();
        waitForToast("修改成功");
        // Handing the editor's result back to mine is what raises the prompt asking whether to
        // copy the edit to other circles.
        shadowOf(mine).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("是否将修改同步到其他圈子？", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_message)).getText().toString());
        // Declining leaves the edits only in the first circle, so they must be copied from
        // history.
        answerDialog(false);

        mine.findViewById(R.id.btnHistory).performClick();
        HistoryActivity history = started(mine, HistoryActivity.class);
        ListView changes = history.findViewById(R.id.listView);
        waitFor(() -> changes.getAdapter() != null);
        // The phone and the job's dates make two changes; the loop syncs each one.
        assertEquals(2, changes.getAdapter().getCount()); // the phone, the job's dates: each synced
        for (int row = 0; row < 2; row++) {
            changes.performItemClick(null, row, 0);
            SyncHistoryActivity sync = started(history, SyncHistoryActivity.class);
            ListView circles = sync.findViewById(R.id.sync_history_circles);
            // Only the second circle is offered, since the first is the card's own.
            assertEquals(1, circles.getAdapter().getCount());
            // other.id selects the second circle.
            circles.performItemClick(null, 0, other.id);
            sync.findViewById(R.id.sync_history_confirm).performClick();
            waitFor(sync::isFinishing);
            assertEquals("同步成功！", ShadowToast.getTextOfLatestToast());
        }
        // right away, with no pull, my card in the other circle opened from home shows the changes
        ExpandableListView card = openMember(home, 1, 0).findViewById(R.id.elv_user_list);
        ExpandableListAdapter shown = card.getExpandableListAdapter();
        assertEquals("13900000009", ((TextView) shown.getChildView(1, 0, false, null, card)
                .findViewById(R.id.view_value)).getText().toString());
        // The job is the card's last group here.
        job = shown.getChildView(shown.getGroupCount() - 1, 0, false, null, card);
        assertEquals("2016-08-15", ((TextView) job.findViewById(R.id.view_start_date)).getText().toString());
        assertEquals("2020-06-30", ((TextView) job.findViewById(R.id.view_end_date)).getText().toString());
    }

    @Test
    public void aRefusedSyncKeepsThePageOpen() throws Exception {
        storeCircles();
        // A circle the server does not know cannot take the edits.
        Member stranger = new Member(99, 0, me.getUid());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SyncHistoryActivity.class)
                .putExtra("user", stranger).putExtra("history", history);
        SyncHistoryActivity a = Robolectric.buildActivity(SyncHistoryActivity.class, i).setup().get();
        ((CheckBox) a.findViewById(R.id.sync_history_select_all)).setChecked(true);
        a.findViewById(R.id.sync_history_confirm).performClick();
        waitForToast("同步失败！");
        // On failure the screen shows the toast and stays open.
        assertFalse(a.isFinishing());
    }
}
