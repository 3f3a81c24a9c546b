/*
 * Robolectric tests of circle administration: groups and their members, managers, removing
 * members, renaming and describing a circle, and changing its cover. Each test signs in and builds
 * the circle straight into the server's store. It copies what a screen needs into the local
 * database with syncMembers or writeGroups, drives the screen, then waits until the store or a
 * list shows the result. Pickers and text inputs are answered by replaying their started intent
 * through receiveResult. All reads and writes of the store hold its lock because the server
 * threads share it.
 */
package com.valritia.circle;

import static com.valritia.circle.CircleFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.CircleGroupManageActivity;
import com.valritia.CircleGroupMemberManageActivity;
import com.valritia.CircleManagerActivity;
import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.activity.DynamicActivity;
import com.valritia.backend.Store;
import com.valritia.db.DbManager;
import com.valritia.model.Circle;
import com.valritia.model.Group;
import com.valritia.model.Member;
import com.valritia.model.enums.MemberStatus;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleAdminTest {

    /**
     * Reaches Store.Group's declared (int, String) constructor by reflection with setAccessible.
     * The id comes from the store's "group" sequence, and the group is put into the circle under
     * the store's lock.
     */
    private static Store.Group group(Store.Circle c, String name) throws Exception {
        java.lang.reflect.Constructor<Store.Group> make = Store.Group.class.getDeclaredConstructor(int.class, String.class);
        make.setAccessible(true);
        synchronized (store()) {
            Store.Group g = make.newInstance(store().nextId("group"), name);
            c.groups.put(g.id, g);
            return g;
        }
    }

    private static CircleManagerActivity managers(int cid) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleManagerActivity.class).putExtra("cid", cid);
        return Robolectric.buildActivity(CircleManagerActivity.class, open).setup().get();
    }

    @Test
    public void choosesGroupMembers() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        Store.Group g = group(c, "长辈");
        // Stores the circle's members locally before the screen that picks from them opens.
        syncMembers(c.id);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleGroupMemberManageActivity.class)
                .putExtra("group", new Group(c.id, g.id, g.name));
        CircleGroupMemberManageActivity screen = Robolectric.buildActivity(CircleGroupMemberManageActivity.class, open).setup().get();
        // The right button starts the member picker, where rows 0 and 1 are ticked; the store's
        // group must then hold two member ids.
        click(screen.findViewById(R.id.right));
        pickMembers(screen, 0, 1);
        waitFor(() -> rows((ListView) screen.findViewById(R.id.members)) == 2);
        synchronized (store()) {
            assertEquals(2, g.pids.size());
        }
        // Deleting the first shown row's member must leave one row.
        click(rowView((ListView) screen.findViewById(R.id.members), R.id.img_del));
        waitFor(() -> rows((ListView) screen.findViewById(R.id.members)) == 1);
    }

    @Test
    public void deletesGroup() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED");
        Store.Group g = group(c, "长辈");
        // The group is written to local database 2 so that the group screen has it to list.
        Circle local = new Circle(c.id);
        List<Group> groups = new ArrayList<>();
        groups.add(new Group(c.id, g.id, g.name));
        local.setGroups(groups);
        local.writeGroups(DbManager.getDatabase(2));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleGroupManageActivity.class).putExtra("cid", c.id);
        CircleGroupManageActivity screen = Robolectric.buildActivity(CircleGroupManageActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.groupList);
        // The first row's delete icon asks first; only after confirmDialog must the list empty and
        // the store's groups go.
        click(rowView(list, R.id.img_del));
        confirmDialog();
        waitFor(() -> rows(list) == 0);
        synchronized (store()) {
            assertTrue(c.groups.isEmpty());
        }
    }

    @Test
    public void setsAndRemovesManager() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        syncMembers(c.id);
        CircleManagerActivity screen = managers(c.id);
        // Picking row 0 must make Ann a manager, which the test waits for in the store.
        click(screen.findViewById(R.id.add_manager));
        pickMembers(screen, 0);
        waitFor(() -> { synchronized (store()) { return c.managers.contains(ann.uid); } });
        ListView list = (ListView) screen.findViewById(R.id.members);
        click(rowView(list, R.id.iv_member_delete));
        confirmDialog();
        waitFor(() -> { synchronized (store()) { return !c.managers.contains(ann.uid); } });
        // After Ann is removed as manager, one row remains on the screen.
        assertEquals(1, rows(list));
    }

    /** Opens the member's card in the circle and removes the member from there. */
    private static void kick(Store.Circle c, Store.User who) throws Exception {
        // Keeps the last synced member whose uid matches, and passes that member as the user extra
        // of the card.
        Member card = null;
        for (Member m : syncMembers(c.id)) {
            card = m.getUid() == who.uid ? m : card;
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("user", card);
        UserActivity user = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        click(user.findViewById(R.id.btnKickOut));
        confirmDialog();
    }

    /** The newest row of the circle's history as it reads. */
    private static String newestHistoryRow(Store.Circle c) throws Exception {
        // History is read from DynamicActivity's pull-down list, waiting until exactly one row
        // exists.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("cid", c.id);
        ListView list = ((PullDownView) Robolectric.buildActivity(DynamicActivity.class, open).setup().get()
                .findViewById(R.id.member_verify_pull)).getListView();
        waitFor(() -> rows(list) == 1);
        return ((TextView) rowView(list, R.id.summaryText)).getText().toString();
    }

    @Test
    public void removesMember() throws Exception {
        Store.User me = signIn();
        Store.User ann = newUser("Ann");
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED", ann);
        kick(c, ann);
        waitFor(() -> { synchronized (store()) { return !c.members.containsKey(ann.uid); } });
        // The history names her, both when she is out and when the kick waits for the creator.
        assertEquals("Ann被移出圈子", newestHistoryRow(c));
        // In a circle that another user created, the signed-in user is only a manager. The kick
        // adds one news entry, and the history reads as a request naming both users.
        Store.Circle other = serverCircle(newUser("Owner"), "同学", "STATUS_VERIFIED", me, ann);
        synchronized (store()) {
            other.managers.add(me.uid);
        }
        kick(other, ann);
        waitFor(() -> { synchronized (store()) { return other.news.size() == 1; } });
        assertEquals("Me 申请将 Ann 移出圈子", newestHistoryRow(other));
    }

    @Test
    public void renamesAndDescribesCircle() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED");
        HomeActivity home = home();
        MainTabActivity tabs = openFromHome(home, homeList(home), "家人");
        // The circle screen's list must load its row before the member tab is opened.
        waitFor(() -> rows(((PullDownView) tabs.findViewById(R.id.pull_down_view)).getListView()) == 1);
        click(tabs.findViewById(R.id.main_tab_member));
        // The title starts a text input for a result, which the test answers with result code 1003
        // and the new text under "text".
        click(shown(tabs.getWindow().getDecorView(), R.id.title));
        Intent input = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(input, 1003, new Intent().putExtra("text", "大家庭"));
        waitFor(() -> { synchronized (store()) { return "大家庭".equals(c.name); } });
        // the screen shows the new name once the update's answer is in; the next edit starts from it
        waitFor(() -> "大家庭".equals(((TextView) shown(tabs.getWindow().getDecorView(), R.id.title)).getText().toString()));
        // home's row (the first, after the list's header and home's three) shows it too, with no pull
        ListView rows = homeList(home);
        // getView is called directly, so the row is rebuilt from the adapter's current data.
        waitFor(() -> "大家庭".equals(((TextView) rows.getAdapter().getView(4, null, rows)
                .findViewById(R.id.txtCircleName)).getText().toString()));
        click(shown(tabs.getWindow().getDecorView(), R.id.desc));
        input = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(input, 1003, new Intent().putExtra("text", "一家人"));
        // Both fields are checked, so the description update must not have undone the new name.
        waitFor(() -> { synchronized (store()) { return "一家人".equals(c.description) && "大家庭".equals(c.name); } });
    }

    @Test
    public void changesCoverFromGallery() throws Exception {
        Store.User me = signIn();
        Store.Circle c = serverCircle(me, "家人", "STATUS_VERIFIED");
        MainTabActivity tabs = CircleTabsTest.open(c, MemberStatus.STATUS_VERIFIED);
        waitFor(() -> rows(((PullDownView) tabs.findViewById(R.id.pull_down_view)).getListView()) == 1);
        click(tabs.findViewById(R.id.main_tab_member));
        click(shown(tabs.getWindow().getDecorView(), R.id.cover_arrow));
        // The cover arrow opens a popup, and its album item starts the gallery pick.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.imagePickerAlbum));
        // A 200x200 PNG is written to the cache so that the gallery's returned Uri points at a
        // real file.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(tabs).getNextStartedActivityForResult().intent;
        // The crop request must take the picked file's Uri as its input.
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop writes its output file and returns the cropped bitmap as "data".
        java.nio.file.Files.copy(picture.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath());
        // The crop's result carries the same photo bitmap, and the cover view must then show that
        // very object.
        shadowOf(tabs).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Circle local = new Circle(c.id);
        // Polls local database 1 until the circle has a cover URL, which must equal the logo the
        // server stored.
        waitFor(() -> {
            local.load(DbManager.getDatabase(1));
            return !android.text.TextUtils.isEmpty(local.getCoverUrl());
        });
        synchronized (store()) {
            assertEquals(c.logo, local.getCoverUrl());
        }
        ImageView cover = (ImageView) shown(tabs.getWindow().getDecorView(), R.id.cover_view);
        assertSame(photo, ((BitmapDrawable) cover.getDrawable()).getBitmap());
    }
}
