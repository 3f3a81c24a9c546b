package com.valritia.growth;

import static com.valritia.growth.GrowthFlow.click;
import static com.valritia.growth.GrowthFlow.waitFor;
import static com.valritia.growth.GrowthFlow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.valritia.GrowthEditActivity2;
import com.valritia.GrowthEnrollActivity;
import com.valritia.GrowthReleaseActivity;
import com.valritia.GrowthReleaseActivity2;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.chooseImage.PhotoInfo;
import com.valritia.model.enums.PostType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GrowthReleaseTest {

    private static Store.Growth latest(Store.Circle c) {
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
    public void postTextPhotoTimeAndPlace() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        PhotoInfo p = new PhotoInfo();
        p.setPathAbsolute(GrowthFlow.picture("walk"));
        photos.add(p);
        Intent i = new Intent();
        i.putExtra("cid", c.id);
        i.putExtra("imgPath", photos);
        GrowthReleaseActivity a = Robolectric.buildActivity(GrowthReleaseActivity.class, i).setup().get();
        EditText place = a.findViewById(R.id.locationInput);
        waitFor(() -> place.getText().length() > 0); // from the location fix
        ((EditText) a.findViewById(R.id.contentInput)).setText("first walk");
        click(a.findViewById(R.id.rigTitle));
        waitFor(() -> latest(c) != null && latest(c).images.size() == 1);
        Store.Growth g = latest(c);
        assertEquals("NORMAL", g.type);
        assertEquals("first walk", g.content);
        assertEquals(place.getText().toString(), g.location);
        assertFalse(g.happen.isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Intent i = new Intent();
        i.putExtra("cid", c.id);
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
        i.putExtra("type", PostType.ENROLLMENT);
        GrowthReleaseActivity2 a = Robolectric.buildActivity(GrowthReleaseActivity2.class, i).setup().get();
        click(a.findViewById(R.id.rigTitle));
        waitForToast("请添加主题"); // a title is required
        ((EditText) a.findViewById(R.id.titleInput)).setText("Picnic");
        click(a.findViewById(R.id.rigTitle));
        waitFor(() -> latest(c) != null);
        Store.Growth g = latest(c);
        assertEquals("ENROLLMENT", g.type);
        assertEquals("Picnic", g.title);

        // enrol someone through the form
        Intent e = new Intent();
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
        i.putExtra("cid", c.id + 1000); // a circle the server does not know refuses the post
        i.putExtra("imgPath", new ArrayList<PhotoInfo>());
        GrowthReleaseActivity a = Robolectric.buildActivity(GrowthReleaseActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.contentInput)).setText("lost");
        click(a.findViewById(R.id.rigTitle));
        waitFor(() -> failed[0]);
        assertEquals(null, latest(c));
    }
    @Test
    public void editAnnouncement() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ANNOUNCEMENT", "Meeting", "at noon");
        Intent i = new Intent();
        i.putExtra("growth", GrowthFlow.appGrowth(g));
        GrowthEditActivity2 a = Robolectric.buildActivity(GrowthEditActivity2.class, i).setup().get();
        EditText title = a.findViewById(R.id.titleInput);
        assertEquals("Meeting", title.getText().toString());
        title.setText("Meeting moved");
        click(a.findViewById(R.id.rigTitle));
        waitForToast("修改成功");
        assertEquals("Meeting moved", g.title);
    }
}
