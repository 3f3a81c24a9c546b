/*
 * Robolectric tests of the card editor for my own profile. setUp seeds my name, a mobile number
 * and a work entry starting 2010-01-01 in the test server's store. It then opens my card from
 * home, presses the profile's edit button and builds the editor from the intent that button
 * started. It keeps both the profile and that intent, so a test can hand the editor's result back.
 * rowOf() finds a row by its label, and the tests cover adding, retyping and deleting fields, the
 * gender and date pickers, a new avatar, leaving, saving, and keeping work dates through a save or
 * a recreate.
 */
package com.valritia.profile;

import static com.valritia.profile.ProfileFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritia.HistoryActivity;
import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.TestServer;
import com.valritia.UserActivity;
import com.valritia.UserEditActivity;
import com.valritia.backend.Store;
import com.valritia.model.MyProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserEditTest {
    /**
     * The seeded work detail itself, kept so a test can read its stored start after the editor
     * saves.
     */
    private Store.Detail work;
    /**
     * Kept so a test can recreate the editor the way a configuration change would.
     */
    private ActivityController<UserEditActivity> controller;
    private UserEditActivity activity;
    private ExpandableListView list;
    private ExpandableListAdapter adapter;

    private UserActivity profile;
    /**
     * The intent the profile started for a result; receiveResult needs it to deliver the editor's
     * reply to the profile.
     */
    private Intent edit;

    /**
     * My card as the app opens it for editing: home's card row, then the profile's edit button.
     * Groups of rows: 0 basic, 1 phone, 2 email, 3 social, 4 address, 5 education, 6 work (own card).
     */
    @Before
    public void setUp() throws Exception {
        Store.User me = signIn();
        Store store = TestServer.backend().store();
        // The store is changed here and read later under its own monitor, the same lock the
        // recreate test takes when it checks work.start.
        synchronized (store) {
            store.addDetail(me, "D_NAME", "李四");
            store.addDetail(me, "D_MOBILE", "13900000001");
            work = store.addDetail(me, "D_WORK", "某公司");
            // start is set after addDetail and uses the full date-time form; the screens show only
            // its date part, 2010-01-01.
            work.start = "2010-01-01 00:00:00";
        }
        HomeActivity home = home();
        pullList(home).performItemClick(null, 1, 0);
        profile = started(home, UserActivity.class);
        profile.findViewById(R.id.btn_title_right).performClick();
        // getNextStartedActivityForResult returns the pending start-for-result, and its intent is
        // what the editor is built from.
        edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        // setup() drives the editor through create, start and resume, so its list and adapter
        // exist when they are read below.
        controller = Robolectric.buildActivity(UserEditActivity.class, edit).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.elv_user_list);
        adapter = list.getExpandableListAdapter();
    }

    private View row(int group, int child) {
        // A null convertView makes the adapter build a fresh, bound row on each call, so after any
        // change the row must be fetched again rather than reused.
        return adapter.getChildView(group, child, false, null, list);
    }

    /**
     * Scans the group's rows in order and returns the first whose title reads label, e.g. rowOf(0,
     * "性别") gives the gender row's index. No match fails the test with the label as the message,
     * so a bare call also asserts that the label exists.
     */
    private int rowOf(int group, String label) {
        for (int c = 0; c < adapter.getChildrenCount(group); c++) {
            if (label.equals(((TextView) row(group, c).findViewById(R.id.tv_activity_register_title)).getText().toString())) {
                return c;
            }
        }
        throw new AssertionError(label);
    }

    private static PopupWindow latestPopup() {
        // Popups are looked up through the application's shadow, which records the most recently
        // shown PopupWindow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void addsRetypesAndDeletesFields() {
        // At first only the seeded mobile number is in the phone group.
        assertEquals(1, adapter.getChildrenCount(1));
        // The phone header (group 2) adds to the phone rows above it.
        adapter.getGroupView(2, true, null, list).findViewById(R.id.tv_edit_group_title).performClick();
        assertEquals(2, adapter.getChildrenCount(1));
        int added = rowOf(1, "手机");
        row(1, added).findViewById(R.id.tv_activity_register_title).performClick();
        PopupWindow popup = latestPopup();
        ListView types = popup.getContentView().findViewById(R.id.popupStringListListView);
        // The phone kinds in order: 手机, 常用电话, 工作电话, ...
        types.performItemClick(null, 2, 2);
        idle();
        // Called only for its check: it throws unless some row now reads 工作电话.
        rowOf(1, "工作电话");
        // An empty row goes at once; a filled one after confirming.
        row(1, rowOf(1, "工作电话")).findViewById(R.id.img_delete_edit_item).performClick();
        // The new row was empty, so one click removed it with no dialog, and the count is back to
        // 1.
        assertEquals(1, adapter.getChildrenCount(1));
        // Row 0 is the seeded number and is filled, so its delete waits for confirmation before
        // the count drops to 0.
        row(1, 0).findViewById(R.id.img_delete_edit_item).performClick();
        answerDialog(true);
        assertEquals(0, adapter.getChildrenCount(1));
    }

    @Test
    public void picksGenderBirthdayAndRejectsAnEndBeforeTheStart() {
        row(0, rowOf(0, "性别")).findViewById(R.id.et_activity_register_phone).performClick();
        ListView genders = latestPopup().getContentView()
                .findViewById(R.id.popupStringListListView);
        // Position 1 of the gender list is 女, as the next check reads back.
        genders.performItemClick(null, 1, 1);
        idle();
        assertEquals("女", ((TextView) row(0, rowOf(0, "性别")).findViewById(R.id.et_activity_register_phone)).getText().toString());

        row(0, rowOf(0, "生日")).findViewById(R.id.et_activity_register_phone).performClick();
        // pickDate takes a zero-based month, so (1985, 4, 6) shows as 1985-05-06.
        pickDate(1985, 4, 6);
        assertEquals("1985-05-06", ((TextView) row(0, rowOf(0, "生日")).findViewById(R.id.et_activity_register_phone)).getText().toString());

        row(6, 0).findViewById(R.id.et_register_work_end).performClick();
        // 2005-01-01 is before the seeded start 2010-01-01, so the editor refuses it with a toast;
        // 2015-01-01 is accepted after that.
        pickDate(2005, 0, 1);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        row(6, 0).findViewById(R.id.et_register_work_end).performClick();
        pickDate(2015, 0, 1);
        assertEquals("2015-01-01", ((TextView) row(6, 0).findViewById(R.id.et_register_work_end)).getText().toString());
    }

    /** A work row's dates, saved from the editor, show on the profile and in the editor opened again. */
    @Test
    public void keepsTheDatesOfAWorkRow() throws Exception {
        row(6, 0).findViewById(R.id.et_register_work_end).performClick();
        pickDate(2015, 0, 1);
        // The title bar's right button saves, and the success toast is awaited before the result
        // is read.
        activity.findViewById(R.id.btn_title_right).performClick();
        waitForToast("修改成功");
        // The editor's result intent is handed to the profile as the answer to the edit intent,
        // with code 1011, as the platform does on return.
        shadowOf(profile).receiveResult(edit, 1011, shadowOf(activity).getResultIntent());
        // The profile raises a dialog on return, and it is answered with false before the card is
        // read.
        answerDialog(false);
        ExpandableListView card = profile.findViewById(R.id.elv_user_list);
        ExpandableListAdapter shown = card.getExpandableListAdapter();
        // The work entry is in the profile card's last group, and its dates show without the time
        // part.
        View work = shown.getChildView(shown.getGroupCount() - 1, 0, false, null, card);
        assertEquals("2010-01-01", ((TextView) work.findViewById(R.id.view_start_date)).getText().toString());
        assertEquals("2015-01-01", ((TextView) work.findViewById(R.id.view_end_date)).getText().toString());

        profile.findViewById(R.id.btn_title_right).performClick();
        // A new editor is built from a new intent, so both dates must come from what was saved and
        // not from the first editor.
        edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        list = activity.findViewById(R.id.elv_user_list);
        adapter = list.getExpandableListAdapter();
        assertEquals("2010-01-01", ((TextView) row(6, 0).findViewById(R.id.et_register_work_start)).getText().toString());
        assertEquals("2015-01-01", ((TextView) row(6, 0).findViewById(R.id.et_register_work_end)).getText().toString());
    }

    /** The editor recreated (e.g. on rotation) still shows a work row's start date, and saving keeps it on the server. */
    @Test
    public void keepsAWorkStartDateWhenRecreated() throws Exception {
        // recreate() destroys the editor and builds a new instance, so the activity, list and
        // adapter fields are read again from that instance.
        activity = controller.recreate().get();
        list = activity.findViewById(R.id.elv_user_list);
        adapter = list.getExpandableListAdapter();
        assertEquals("2010-01-01", ((TextView) row(6, 0).findViewById(R.id.et_register_work_start)).getText().toString());
        row(6, 0).findViewById(R.id.et_register_work_end).performClick();
        pickDate(2015, 0, 1);
        activity.findViewById(R.id.btn_title_right).performClick();
        waitForToast("修改成功");
        Store store = TestServer.backend().store();
        synchronized (store) {
            // The server still holds the full seeded start, which shows that saving after a
            // recreate did not clear or change it.
            assertEquals("2010-01-01 00:00:00", work.start);
        }
    }

    @Test
    public void leavesAtOnceWithoutChanges() {
        // With nothing changed, back finishes the editor without asking.
        activity.findViewById(R.id.iv_title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewAvatarMustBeSavedOrDiscarded() {
        activity.findViewById(R.id.rl_user_logo_l).performClick();
        latestPopup().getContentView()
                .findViewById(R.id.imagePickerAlbum).performClick();
        // Choosing the album starts ACTION_PICK. Its result with a content URI makes the editor
        // start a second activity, handled here as the crop step, whose result carries the picture
        // under the data extra.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        // A new avatar counts as a change, so back now asks 放弃已有修改？ and only a yes finishes the
        // editor.
        activity.findViewById(R.id.iv_title_back).performClick();
        assertEquals("放弃已有修改？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        answerDialog(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesTheEditedCardAndShowsItWithItsHistory() throws Exception {
        int name = rowOf(0, "姓名");
        ((TextView) row(0, name).findViewById(R.id.et_activity_register_phone)).setText("李四四");
        row(0, rowOf(0, "性别")).findViewById(R.id.et_activity_register_phone).performClick();
        ((ListView) latestPopup().getContentView().findViewById(R.id.popupStringListListView))
                .performItemClick(null, 1, 1);
        idle();
        activity.findViewById(R.id.btn_title_right).performClick();
        waitForToast("修改成功");
        Intent result = shadowOf(activity).getResultIntent();
        // The editor ends with result code 1011 and a MyProfile under user, which the profile
        // reads when it is handed the result below.
        assertEquals(1011, shadowOf(activity).getResultCode());
        assertTrue(result.getSerializableExtra("user") instanceof MyProfile);
        assertTrue(activity.isFinishing());
        // The editor still shows the chosen label, and so does the profile it returns to.
        assertEquals("女", ((TextView) row(0, rowOf(0, "性别")).findViewById(R.id.et_activity_register_phone)).getText().toString());
        shadowOf(profile).receiveResult(edit, 1011, result);
        answerDialog(false);
        assertEquals("李四四", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        ExpandableListView card = profile.findViewById(R.id.elv_user_list);
        // On the profile, child 1 of group 0 is the gender row, showing the label chosen in the
        // editor.
        View gender = card.getExpandableListAdapter().getChildView(0, 1, false, null, card);
        assertEquals("性别", ((TextView) gender.findViewById(R.id.view_title)).getText().toString());
        assertEquals("女", ((TextView) gender.findViewById(R.id.view_value)).getText().toString());

        profile.findViewById(R.id.btnHistory).performClick();
        ListView changes = started(profile, HistoryActivity.class).findViewById(R.id.listView);
        // History loads later, so the test waits for the list to get its adapter before it counts
        // the two entries.
        waitFor(() -> changes.getAdapter() != null);
        assertEquals(2, changes.getAdapter().getCount());
    }
}
