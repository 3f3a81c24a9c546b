/*
 * Robolectric tests for the full-screen picture viewers. One builds the plain pager from two local
 * file URLs and a start index, then checks its indicator text. The other four create a post on the
 * test server through GrowthFlow and open the post-aware pager on it through openViewer. Each then
 * presses save, praise, share or detail, and checks the toast, the server's praise list, or the
 * intent the viewer starts. These tests sign in before posting, so that the server accepts the
 * post.
 */
package com.valritia.growth;

import static com.valritia.growth.GrowthFlow.click;
import static com.valritia.growth.GrowthFlow.waitFor;
import static com.valritia.growth.GrowthFlow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valritia.GrowthDetailActivity;
import com.valritia.GrowthShareActivity;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;
import com.valritia.showBigPic.GrowthImagePagerActivity;
import com.valritia.showBigPic.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GrowthPicturesTest {

    @Test
    public void bigPictureViewerPages() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("file://" + GrowthFlow.picture("x"));
        urls.add("file://" + GrowthFlow.picture("y"));
        Intent i = new Intent();
        i.putExtra("image_urls", urls);
        // Index 1 selects the second of the two URLs, so the expected indicator is formatted from
        // the same string resource with 2 and 2.
        i.putExtra("image_index", 1);
        ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
        assertEquals(a.getString(R.string.indicator, 2, 2), ((TextView) a.findViewById(R.id.indicator)).getText().toString());
    }

    /** The viewer of a server post with one picture, as the detail screen opens it. */
    private static GrowthImagePagerActivity openViewer(Store.Growth g) throws Exception {
        // The app-side Growth is built from the server record, so the viewer and the screens it
        // opens see the real post id.
        Growth growth = GrowthFlow.appGrowth(g);
        ArrayList<GrowthImage> images = new ArrayList<>();
        // The one-item image list is attached to the growth and also passed on its own under
        // "imageList". bigPictureShare later reads the single image back from the growth in the
        // share intent.
        images.add(new GrowthImage(g.cid, g.id, 1, "file://" + GrowthFlow.picture("big")));
        growth.setImages(images);
        Intent i = new Intent();
        i.putExtra("imageList", images);
        // Index 0 opens the viewer on the only picture.
        i.putExtra("image_index", 0);
        i.putExtra("growth", growth);
        return Robolectric.buildActivity(GrowthImagePagerActivity.class, i).setup().get();
    }

    @Test
    public void bigPictureSave() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        GrowthImagePagerActivity a = openViewer(GrowthFlow.serverPost(c, "NORMAL", "", "sea"));
        click(a.findViewById(R.id.save_button));
        // Saving reports back only through a toast, so that toast is the checked result.
        waitForToast("保存成功");
    }

    @Test
    public void bigPicturePraise() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "sea");
        GrowthImagePagerActivity a = openViewer(g);
        click(a.findViewById(R.id.praise_view));
        // The praise reaches the server asynchronously, so both checks wait. The first waits for
        // the server's praise list, the second for the count shown on the same button.
        waitFor(() -> g.praises.size() == 1);
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.praise_view)).getText().toString()));
    }

    @Test
    public void bigPictureShare() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        GrowthImagePagerActivity a = openViewer(GrowthFlow.serverPost(c, "NORMAL", "", "sea"));
        click(a.findViewById(R.id.share_view));
        Intent next = shadowOf(a).getNextStartedActivity();
        // Share starts the share screen without finishing the viewer; the growth travels as a
        // serializable extra.
        assertEquals(GrowthShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((Growth) next.getSerializableExtra("growth")).getImages().size());
    }

    @Test
    public void bigPictureOpensPost() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "sea");
        GrowthImagePagerActivity a = openViewer(g);
        click(a.findViewById(R.id.detail_view));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GrowthDetailActivity.class.getName(), next.getComponent().getClassName());
        // Detail opens the detail screen for the same post, matched by server id.
        assertEquals(g.id, ((Growth) next.getSerializableExtra("growth")).getId());
    }
}
