/*
 * Tests for the posting screens, run against the test server. They cover picking photos through
 * the album picker into the release screen, refusing an empty post, requiring a title on an
 * enrollment, enrolling through the form, reporting an upload the server refuses, and editing an
 * announcement's title. Each check of what was stored reads the server's store through latest
 * rather than trusting the screens.
 */
package com.valritia.growth;

import static com.valritia.growth.GrowthFlow.click;
import static com.valritia.growth.GrowthFlow.waitFor;
import static com.valritia.growth.GrowthFlow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valritia.GrowthEditActivity2;
import com.valritia.GrowthEnrollActivity;
import com.valritia.GrowthReleaseActivity;
import com.valritia.GrowthReleaseActivity2;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.chooseImage.PhotoInfo;
import com.valritia.chooseImage.SelectPhotoActivity;
import com.valritia.host.MediaStoreProvider;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.model.enums.PostType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GrowthReleaseTest {

    /**
     * Returns the growth for circle c that the loop over store.growths meets last, or null if the
     * circle has none. Each test here that calls it makes at most one post in that circle.
     */
    private static Store.Growth latest(Store.Circle c) {
        // The server thread also writes the store, so reads hold the store's lock, as the other
        // growth tests do.
        synchronized (GrowthFlow.store()) {
            Store.Growth found = null;
            for (Store.Growth g : GrowthFlow.store().growths.values()) {
                if (g.cid == c.id) {
                    found = g;
                }
            }
            return found;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
    public void releaseMenuPostsTwoPhotos() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        // Registering this provider under the MediaStore authority makes the picker's media
        // queries return the pictures added next.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Three pictures in two folders: two under "Camera" and one under "Screenshots". The
        // picker should therefore list two albums.
        GrowthFlow.addPicture(GrowthFlow.picture("a"), "Camera", 3);
        GrowthFlow.addPicture(GrowthFlow.picture("b"), "Camera", 2);
        GrowthFlow.addPicture(GrowthFlow.picture("c"), "Screenshots", 1);
        MainTabActivity tabs = GrowthFlow.openGrowthTab();
        click(tabs.findViewById(R.id.releaseButton));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.growthReleaseMenuAlbum));

        // the picker groups the pictures by folder; both of the camera's are picked
        Intent pick = shadowOf(tabs).getNextStartedActivityForResult().intent;
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        ListView albums = picker.findViewById(R.id.album_listview);
        // The adapter is awaited because the picker fills its album list in the background.
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        // Row 0 is taken as the camera album, whose two pictures are picked next.
        albums.performItemClick(null, 0, 0);
        // Running the main looper's pending work fills the grid before its items are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = picker.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        click(picker.findViewById(R.id.btn_send));
        // The picker's result is handed back to the tab screen by hand; the tab screen answers by
        // starting the release screen checked next.
        shadowOf(tabs).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        GrowthReleaseActivity a = Robolectric.buildActivity(GrowthReleaseActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        EditText place = a.findViewById(R.id.locationInput);
        // The location field is filled asynchronously. The test waits for it so the stored post's
        // location can be compared with what was shown.
        waitFor(() -> place.getText().length() > 0); // from the location fix
        ((EditText) a.findViewById(R.id.contentInput)).setText("two pictures");
        click(a.findViewById(R.id.rigTitle));
        // Both images must reach the server before the record is checked, so the wait covers the
        // whole upload.
        waitFor(() -> latest(c) != null && latest(c).images.size() == 2);
        Store.Growth g = latest(c);
        assertEquals("NORMAL", g.type);
        assertEquals("two pictures", g.content);
        assertEquals(place.getText().toString(), g.location);
        assertFalse(g.happen.isEmpty());
        // After sending, the release screen closes itself instead of waiting for the upload.
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Intent i = new Intent();
        i.putExtra("cid", c.id);
        // With an empty photo list and no text, the send is refused and the screen stays open.
        i.putExtra("imgPath", new ArrayList<PhotoInfo>());
        GrowthReleaseActivity a = Robolectric.buildActivity(GrowthReleaseActivity.class, i).setup().get();
        click(a.findViewById(R.id.rigTitle));
        waitForToast("请输入内容或添加照片");
        assertFalse(a.isFinishing());
    }

    @Test
    public void announcementAndEnrollment() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Intent i = new Intent();
        i.putExtra("cid", c.id);
        // The type extra picks the enrollment form of the titled release screen.
        i.putExtra("type", PostType.ENROLLMENT);
        GrowthReleaseActivity2 a = Robolectric.buildActivity(GrowthReleaseActivity2.class, i).setup().get();
        click(a.findViewById(R.id.rigTitle));
        // The first send has no title and is refused. The second send, after a title is set, is
        // the one that creates the post.
        waitForToast("请添加主题"); // a title is required
        ((EditText) a.findViewById(R.id.titleInput)).setText("Picnic");
        click(a.findViewById(R.id.rigTitle));
        waitFor(() -> latest(c) != null);
        Store.Growth g = latest(c);
        assertEquals("ENROLLMENT", g.type);
        assertEquals("Picnic", g.title);

        // enrol someone through the form
        Intent e = new Intent();
        // The enroll form is opened on the server post converted to the app model, so the
        // enrollment is recorded on g.
        e.putExtra("growth", GrowthFlow.appGrowth(g));
        GrowthEnrollActivity form = Robolectric.buildActivity(GrowthEnrollActivity.class, e).setup().get();
        ((EditText) form.findViewById(R.id.nameInput)).setText("Ann");
        ((EditText) form.findViewById(R.id.phoneInput)).setText("13700001111");
        click(form.findViewById(R.id.rigTitle));
        waitForToast("报名成功");
        assertEquals("Ann", g.enrolls.get(0).name);
        assertFalse(g.enrolls.get(0).isme); // opened without "isme": someone else
    }
    @Test
    public void failedUploadIsReported() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        boolean[] failed = {false};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failed[0] = true;
            }
        }, new IntentFilter("com.valritia.growthUploadingFail"));
        Intent i = new Intent();
        // Only the broadcast shows the failure; no toast or screen state is checked.
        i.putExtra("cid", c.id + 1000); // a circle the server does not know refuses the post
        i.putExtra("imgPath", new ArrayList<PhotoInfo>());
        GrowthReleaseActivity a = Robolectric.buildActivity(GrowthReleaseActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.contentInput)).setText("lost");
        click(a.findViewById(R.id.rigTitle));
        waitFor(() -> failed[0]);
        // Nothing was stored under the real circle either, because the post named a different
        // circle id.
        assertEquals(null, latest(c));
    }
    @Test
    public void editAnnouncement() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        // The announcement is created on the server, so the edit screen must prefill its title
        // from the growth extra alone.
        Store.Growth g = GrowthFlow.serverPost(c, "ANNOUNCEMENT", "Meeting", "at noon");
        Intent i = new Intent();
        i.putExtra("growth", GrowthFlow.appGrowth(g));
        GrowthEditActivity2 a = Robolectric.buildActivity(GrowthEditActivity2.class, i).setup().get();
        EditText title = a.findViewById(R.id.titleInput);
        assertEquals("Meeting", title.getText().toString());
        title.setText("Meeting moved");
        click(a.findViewById(R.id.rigTitle));
        waitForToast("修改成功");
        // The new title is read from the server record, which shows the edit was sent rather than
        // only shown.
        assertEquals("Meeting moved", g.title);
    }
}
