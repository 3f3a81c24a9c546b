package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valritia.R;
import com.valritia.SelectHistoryActivity;
import com.valritia.SyncHistoryActivity;
import com.valritia.TestServer;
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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistorySyncTest {
    private Member me;
    private ArrayList<HistoryItem> history;

    private static void storeCircle(int id, String name, String myState) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        v.put("myState", myState);
        DbManager.getDatabase(2).insert("circles", null, v);
    }

    @Before
    public void setUp() {
        int uid = signIn().uid;
        me = new Member(3, 30, uid);
        history = new ArrayList<HistoryItem>();
        history.add(new HistoryItem(11, uid, ContactFieldType.D_MOBILE, "edit", "13900000002", "2014-05-06 10:00:00"));
        history.add(new HistoryItem(12, uid, ContactFieldType.D_NAME, "edit", "王五", "2014-05-06 10:00:00"));
        storeCircle(3, "家人", "STATUS_VERIFIED");
        storeCircle(4, "同学", "STATUS_VERIFIED");
        storeCircle(6, "同事", "STATUS_INVITING");
    }

    @Test
    public void picksEditsAndOpensTheCircleChoice() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectHistoryActivity.class)
                .putExtra("user", me).putExtra("history", history);
        SelectHistoryActivity a = Robolectric.buildActivity(SelectHistoryActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.aty_se_history_list_view);
        list.performItemClick(null, 0, 0);
        a.findViewById(R.id.aty_syc_history_done_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SyncHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((java.util.List) next.getSerializableExtra("history")).size());
    }

    @Test
    public void offersTheOtherJoinedCircles() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SyncHistoryActivity.class)
                .putExtra("user", me).putExtra("history", history);
        SyncHistoryActivity a = Robolectric.buildActivity(SyncHistoryActivity.class, i).setup().get();
        ListView circles = a.findViewById(R.id.sync_history_circles);
        assertEquals(1, circles.getAdapter().getCount());
        assertEquals(2, ((ListView) a.findViewById(R.id.sync_history_items)).getAdapter().getCount());
        Button confirm = a.findViewById(R.id.sync_history_confirm);
        assertFalse(confirm.isEnabled());
        circles.performItemClick(null, 0, 4);
        assertTrue(confirm.isEnabled());
        CheckBox all = a.findViewById(R.id.sync_history_select_all);
        all.setChecked(true);
        all.setChecked(false);
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void copiesEditsToTheChosenCircle() throws Exception {
        Store store = TestServer.backend().store();
        Store.Circle from, to;
        Store.Amendment edit = new Store.Amendment();
        synchronized (store) {
            Store.User u = store.users.get(me.getUid());
            from = store.newCircle(u.uid);
            to = store.newCircle(u.uid);
            store.addMembership(from, u, u.uid, "STATUS_VERIFIED");
            store.addMembership(to, u, u.uid, "STATUS_VERIFIED");
            edit.id = store.nextId("amendment");
            edit.uid = u.uid;
            edit.cid = from.id;
            edit.editor = u.uid;
            edit.type = "D_MOBILE";
            edit.operation = "add";
            edit.detail = "13900000002";
            store.amendments.add(edit);
        }
        storeCircle(from.id, "家人", "STATUS_VERIFIED");
        storeCircle(to.id, "同学", "STATUS_VERIFIED");
        ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
        items.add(new HistoryItem(edit.id, me.getUid(), ContactFieldType.D_MOBILE, "add", "13900000002", "2014-05-06 10:00:00"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SyncHistoryActivity.class)
                .putExtra("user", new Member(from.id, 0, me.getUid())).putExtra("history", items);
        SyncHistoryActivity a = Robolectric.buildActivity(SyncHistoryActivity.class, i).setup().get();
        ListView circles = a.findViewById(R.id.sync_history_circles);
        for (int p = 0; p < circles.getAdapter().getCount(); p++) {
            if (circles.getAdapter().getItemId(p) == to.id) {
                circles.performItemClick(null, p, to.id);
            }
        }
        a.findViewById(R.id.sync_history_confirm).performClick();
        waitForToast("同步成功！");
        assertTrue(a.isFinishing());
        synchronized (store) {
            assertEquals("13900000002", to.members.get(me.getUid()).details.get(0).value);
        }
    }

    @Test
    public void aRefusedSyncKeepsThePageOpen() throws Exception {
        // A circle the server does not know cannot take the edits.
        Member stranger = new Member(99, 0, me.getUid());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SyncHistoryActivity.class)
                .putExtra("user", stranger).putExtra("history", history);
        SyncHistoryActivity a = Robolectric.buildActivity(SyncHistoryActivity.class, i).setup().get();
        ((CheckBox) a.findViewById(R.id.sync_history_select_all)).setChecked(true);
        a.findViewById(R.id.sync_history_confirm).performClick();
        waitForToast("同步失败！");
        assertFalse(a.isFinishing());
    }
}
